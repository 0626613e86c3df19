package com.bririrex.app.sdk.core;

/**
 * Receives the messages a manager dispatches.
 */
public interface MessageListener {

    boolean handleMessage(int messageId, Object obj);
}
