/*
 * Messages are handled on the main looper whatever thread built the handler. dispatchMessage is
 * the one gate: it also runs posted runnables, so the owner check covers both.
 */
package com.bririrex.app.sdk.handler;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import java.lang.ref.WeakReference;

/**
 * A main-thread Handler that holds its owner weakly, so pending messages do not keep the owner
 * alive. Once the owner is gone or cleared, messages and posted runnables are dropped.
 */
public class WeakHandler<T> extends Handler {

    private final WeakReference<T> reference;

    public WeakHandler(T owner) {
        super(Looper.getMainLooper());
        this.reference = new WeakReference<T>(owner);
    }

    /** Drops the reference to the owner; later messages are not handled. */
    public void clear() {
        reference.clear();
    }

    /** Removes all pending messages and runnables, then drops the reference to the owner. */
    public void release() {
        // A null token matches every pending message and runnable of this handler.
        removeCallbacksAndMessages(null);
        clear();
    }

    @Override
    public void dispatchMessage(Message msg) {
        // Messages already queued before clear() are skipped when they arrive, not removed.
        if (reference.get() != null) {
            super.dispatchMessage(msg);
        }
    }
}
