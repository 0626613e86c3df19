/*
 * Called on the main thread; returning false lets the next listener for the same id receive the
 * message.
 */
package com.bririrex.app.sdk.msg;

/**
 * Receives global messages from the MessageCenter. Returns true when it consumed the message,
 * which then reaches no listener of lower priority.
 */
public interface MessageListener {

    boolean handleMessage(int what, Object obj);
}
