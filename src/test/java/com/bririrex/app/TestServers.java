package com.bririrex.app;

import com.bririrex.app.sdk.AppConfig;
import com.bririrex.app.server.CloudServer;

/**
 * Starts the stand-in servers of stubs/ once, for the tests and the start command, and points
 * AppConfig at them.
 */
public class TestServers {

    private static boolean started;

    public static CloudServer cloud;

    public static synchronized void start() {
        if (started) {
            return;
        }
        started = true;
        try {
            cloud = new CloudServer();
            AppConfig.serverUrl = cloud.start();
        } catch (java.io.IOException e) {
            throw new IllegalStateException(e);
        }
    }
}
