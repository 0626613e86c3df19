/*
 * A Timer whose thread has the given name and runs as a daemon, so it never keeps the JVM alive.
 */
package com.bririrex.app.sdk.utils;

import java.util.Timer;

/**
 * A java.util.Timer on a named daemon thread, so a forgotten timer does not keep the process
 * alive.
 */
public class TaskTimer extends Timer {

    public TaskTimer(String name) {
        super(name, true);
    }
}
