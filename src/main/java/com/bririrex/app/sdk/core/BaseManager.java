/*
 * Keeps the context each manager is built with. init() does nothing here, so a subclass overrides
 * it for its setup. dispatch goes through the message center, so delivery is asynchronous on the
 * main thread.
 */
package com.bririrex.app.sdk.core;

import android.content.Context;

import com.bririrex.app.sdk.SdkClient;

/**
 * Base of the SDK's managers: SdkClient creates each one and calls init(). A manager dispatches
 * its messages through the one message center.
 */
public class BaseManager {
    /**
     * The tag is the runtime subclass's simple name, not "BaseManager".
     */
    protected final String TAG = getClass().getSimpleName();
    protected final Context context;

    public BaseManager(Context context) {
        this.context = context;
    }

    public void init() {
    }

    /** Hands the message to the listeners registered for it on the message center. */
    public void dispatch(int messageId, Object arg) {
        SdkClient.getInstance().messageCenter.dispatch(messageId, arg);
    }
}
