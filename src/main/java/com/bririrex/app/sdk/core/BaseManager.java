package com.bririrex.app.sdk.core;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Base of the SDK's managers: SdkClient creates each one, then calls init(). dispatch() hands a
 * message to the manager's listeners on the main thread.
 */
public class BaseManager {

    protected final String TAG = getClass().getSimpleName();

    protected final Context context;

    private final List<MessageListener> listeners = new CopyOnWriteArrayList<MessageListener>();

    private final Handler handler = new Handler(Looper.getMainLooper());

    public BaseManager(Context context) {
        this.context = context;
    }

    public void init() {
    }

    public void addListener(MessageListener listener) {
        listeners.add(listener);
    }

    public void removeListener(MessageListener listener) {
        listeners.remove(listener);
    }

    public void dispatch(final int msgId, final Object arg) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                for (MessageListener listener : listeners) {
                    listener.handleMessage(msgId, arg);
                }
            }
        });
    }
}
