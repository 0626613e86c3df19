package com.bririrex.app;

import com.bririrex.app.sdk.AppConfig;
import com.bririrex.app.stubs.CameraServer;
import com.bririrex.app.stubs.CloudServer;

import java.io.File;
import java.io.IOException;

/**
 * Starts the stand-in servers of stubs/ once, for the tests and the start command, and points
 * AppConfig at them.
 */
public class TestServers {

    private static boolean started;

    public static CloudServer cloud;

    public static CameraServer camera;

    public static synchronized void start() {
        if (started) {
            return;
        }
        started = true;
        try {
            cloud = new CloudServer();
            AppConfig.serverUrl = cloud.start();
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        camera = new CameraServer(new File(System.getProperty("app.camera.root", "target/camera-sd")));
        try {
            // port 80 as the camera has; any free port when it cannot be had
            try {
                AppConfig.cameraPort = camera.start(AppConfig.cameraPort);
            } catch (IOException e) {
                AppConfig.cameraPort = camera.start(0);
            }
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        AppConfig.cameraAddress = "127.0.0.1";
    }
}
