package com.bririrex.app.sdk.core;

/**
 * Receives the messages a manager dispatches. Returns true when it has handled the message.
 */
public interface MessageListener {
    boolean handleMessage(int messageId, Object obj);
}
