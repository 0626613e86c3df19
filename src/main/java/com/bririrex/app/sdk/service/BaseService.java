/*
 * A common base for SDK services: it keeps the context and forwards messages to the SDK client's
 * message center.
 */
package com.bririrex.app.sdk.service;

import android.content.Context;

import com.bririrex.app.sdk.SdkClient;

/**
 * Base of the SDK's services: SdkClient creates each one and calls init() once the SDK exists. A
 * service sends its messages through the one message center.
 */
public class BaseService {
    protected Context context;

    public BaseService(Context context) {
        this.context = context;
    }

    /**
     * Does nothing by default; a subclass overrides it with its startup work.
     */
    public void init() {
    }

    /** Hands the message to the listeners registered for it on the message center. */
    public void notifyMessage(int what, Object data) {
        SdkClient.getInstance().messageCenter.dispatch(what, data);
    }
}
