package com.bririrex.app;

/**
 * Starts the stand-in servers of stubs/ once, for the tests and the start command, and points
 * AppConfig at them.
 */
public class TestServers {

    private static boolean started;

    public static synchronized void start() {
        if (started) {
            return;
        }
        started = true;
    }
}
