/*
 * Keeps one list of (id, priority, listener) entries, sorted by descending priority, under the
 * center's lock. dispatch always posts to the main thread, even when called there, so delivery is
 * never synchronous. A delivery walks a copy of the list, and a listener that returns true stops
 * the walk.
 */
package com.bririrex.app.sdk.msg;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

/**
 * The app's one message center: global messages by id reach every listener registered for that
 * id, on the main thread, higher priority first.
 */
public class MessageCenter {

    public final NetworkState networkState;

    private final Handler handler = new Handler(Looper.getMainLooper());

    private final List<Entry> entries = new ArrayList<Entry>();

    public MessageCenter(Context context) {
        this.networkState = new NetworkState(context);
    }

    public void register(int what, MessageListener listener) {
        register(what, 0, listener);
    }

    public synchronized void register(int what, int priority, MessageListener listener) {
        int i = 0;
        // The new entry goes after every entry of equal or higher priority, so equal priorities
        // keep registration order. With priorities [5,0,0], adding 3 lands at index 1 and adding 0
        // lands at index 3.
        while (i < entries.size() && entries.get(i).priority >= priority) {
            i++;
        }
        // Duplicates are not checked: a listener registered twice for an id is called twice unless
        // it consumes the message.
        entries.add(i, new Entry(what, priority, listener));
    }

    /**
     * Removes the listener from every id it was registered for, walking backwards so that removals
     * do not shift unvisited entries.
     */
    public synchronized void unregister(MessageListener listener) {
        for (int i = entries.size() - 1; i >= 0; i--) {
            if (entries.get(i).listener == listener) {
                entries.remove(i);
            }
        }
    }

    public void dispatch(final int what, final Object obj) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                deliver(what, obj);
            }
        });
    }

    private void deliver(int what, Object obj) {
        List<Entry> copy;
        synchronized (this) {
            // Copying under the lock lets listeners register or unregister while being called, and
            // those changes take effect from the next message on.
            copy = new ArrayList<Entry>(entries);
        }
        for (Entry e : copy) {
            if (e.what == what && e.listener.handleMessage(what, obj)) {
                return;
            }
        }
    }

    private static class Entry {
        final int what;
        final int priority;
        final MessageListener listener;

        Entry(int what, int priority, MessageListener listener) {
            this.what = what;
            this.priority = priority;
            this.listener = listener;
        }
    }
}
