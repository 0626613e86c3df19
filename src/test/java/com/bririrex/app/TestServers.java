/*
 * Starts the local cloud and camera servers at most once per JVM and writes their addresses into
 * the static AppConfig, so every later test and the start command share them. disconnectAndWait
 * and waitFor are the sync helpers that tests call around this shared state.
 */
package com.bririrex.app;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.AsyncTask;
import android.os.Looper;

import com.bririrex.app.sdk.AppConfig;
import com.bririrex.app.sdk.SdkClient;
import com.bririrex.app.sdk.bz.device.model.Camera;
import com.bririrex.app.stubs.CameraServer;
import com.bririrex.app.stubs.CloudServer;

import java.io.File;
import java.io.IOException;
import java.util.concurrent.Callable;
import java.util.concurrent.ThreadPoolExecutor;

/**
 * Starts the stand-in servers of stubs/ once, for the tests and the start command, and points
 * AppConfig at them.
 */
public class TestServers {

    /**
     * Read and set under the class lock in start, so concurrent callers start the servers only
     * once.
     */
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
        // Camera files are served from the directory in system property app.camera.root, or from
        // target/camera-sd when it is unset.
        camera = new CameraServer(new File(System.getProperty("app.camera.root", "target/camera-sd")));
        try {
            // port 80 as the camera has; any free port when it cannot be had
            try {
                AppConfig.cameraPort = camera.start(AppConfig.cameraPort);
            } catch (IOException e) {
                // Port 0 asks for any free port; the port actually bound is written back so the
                // app connects to it.
                AppConfig.cameraPort = camera.start(0);
            }
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        AppConfig.cameraAddress = "127.0.0.1";
    }

    /**
     * Drops the connected camera and waits for the SDK's background work (track downloads, live
     * position, track setup), which would otherwise store through the next test's app.
     */
    public static void disconnectAndWait() throws InterruptedException {
        Camera camera = SdkClient.getInstance().deviceManager.getCurrentCamera();
        if (camera != null) {
            SdkClient.getInstance().deviceManager.onConnectionLost(camera);
        }
        ThreadPoolExecutor[] pools = {(ThreadPoolExecutor) SdkClient.getInstance().executor,
                (ThreadPoolExecutor) AsyncTask.THREAD_POOL_EXECUTOR};
        for (ThreadPoolExecutor pool : pools) {
            // Polls every 20 ms for at most 500 rounds, about ten seconds per pool, then carries
            // on without failing.
            for (int i = 0; i < 500 && pool.getActiveCount() > 0; i++) {
                Thread.sleep(20);
            }
        }
    }

    /** Runs the main looper's posted work until done holds; fails after a minute. */
    public static void waitFor(Callable<Boolean> done) throws Exception {
        long end = System.currentTimeMillis() + 60000;
        while (true) {
            // Robolectric's main looper runs only when idled, so posted UI work runs here on the
            // test thread before each check.
            shadowOf(Looper.getMainLooper()).idle();
            if (done.call()) {
                return;
            }
            // Fails once 60000 ms have passed since the call began.
            assertTrue("timed out", System.currentTimeMillis() < end);
            Thread.sleep(20);
        }
    }
}
