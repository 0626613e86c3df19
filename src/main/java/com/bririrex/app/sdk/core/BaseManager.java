package com.bririrex.app.sdk.core;

import android.content.Context;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Base of the SDK's managers: SdkClient creates each one and calls init(). A manager dispatches
 * its messages to the listeners registered on it.
 */
public class BaseManager {
    protected final String TAG = getClass().getSimpleName();
    protected final Context context;
    private final Map<Integer, List<MessageListener>> listeners = new HashMap<Integer, List<MessageListener>>();

    public BaseManager(Context context) {
        this.context = context;
    }

    public void init() {
    }

    public synchronized void register(int messageId, MessageListener listener) {
        if (!listeners.containsKey(messageId)) {
            listeners.put(messageId, new ArrayList<MessageListener>());
        }
        listeners.get(messageId).add(listener);
    }

    /** Hands the message to its listeners in the order they registered, until one handles it. */
    public void dispatch(int messageId, Object arg) {
        List<MessageListener> copy;
        synchronized (this) {
            List<MessageListener> list = listeners.get(messageId);
            if (list == null) {
                return;
            }
            copy = new ArrayList<MessageListener>(list);
        }
        for (MessageListener listener : copy) {
            if (listener.handleMessage(messageId, arg)) {
                break;
            }
        }
    }
}
