/*
 * Drives UpdateActivity under Robolectric against TestServers, reaching it the way a user would,
 * through the home screen's update button. Each test starts with the cloud "updates" table holding
 * exactly one package for CC-1 and one for CC-1R, a Wi-Fi network and a connected Camera, and the
 * screen has finished its first loading. Tests click buttons or call nextStep and waitReboot, then
 * wait on updateState, the loading view and the panels' retry views. restoreCamera puts
 * TestServers.camera back to versions 1.0.3 and 1.0.1 after each test, so every setup sees the
 * same starting versions.
 */
package com.bririrex.app.ui.activity;

import static com.bririrex.app.TestServers.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.bririrex.app.R;
import com.bririrex.app.TestServers;
import com.bririrex.app.sdk.SdkClient;
import com.bririrex.app.sdk.bz.device.model.Camera;
import com.bririrex.app.sdk.utils.FileUtils;
import com.bririrex.app.stubs.CloudServer;
import com.bririrex.app.ui.activity.car.MainActivity4Car;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.stream.Collectors;

/** The firmware update screen against the cloud server and camera stand-ins. */
@RunWith(RobolectricTestRunner.class)
public class UpdateActivityTest {

    Camera camera;
    UpdateActivity activity;

    /**
     * True while the update_loading view is visible; open waits for this to turn false, so no test
     * clicks while the screen is still loading.
     */
    boolean updating() {
        return activity.findViewById(R.id.update_loading).getVisibility() == View.VISIBLE;
    }

    @Before
    public void open() throws Exception {
        TestServers.start();
        // Clearing first means the two rows below are the only packages the screen can find,
        // whatever earlier tests stored; their sizes add up to 40000 + 30000 = 70000, the figure
        // the mobile-network dialog must show.
        TestServers.cloud.table("updates").clear();
        putUpdate("CC-1", "1.0.4", 40000);
        putUpdate("CC-1R", "1.0.2", 30000);
        setNetwork(ConnectivityManager.TYPE_WIFI);
        camera = new Camera();
        // connectToDev must return 0 before the home screen is built, so its update button acts on
        // a connected camera.
        assertEquals(0, SdkClient.getInstance().deviceManager.connectToDev(camera, "", true));
        MainActivity4Car home = Robolectric.buildActivity(MainActivity4Car.class).setup().get();
        home.findViewById(R.id.camera_update_button).performClick();
        // The update screen is built from the intent the home screen started, so it gets the same
        // extras a real tap would pass.
        activity = Robolectric.buildActivity(UpdateActivity.class, shadowOf(home).getNextStartedActivity()).setup().get();
        waitFor(() -> !updating());
    }

    @After
    public void restoreCamera() throws Exception {
        // Disconnect first, then undo the full-update test, which leaves the camera at 1.0.4.
        TestServers.disconnectAndWait();
        TestServers.camera.version = "1.0.3";
        TestServers.camera.slaveVersion = "1.0.1";
    }

    /**
     * Each row gets a fresh id from the cloud, and its data is a zero-filled array, so the
     * download is exactly size bytes long.
     */
    static void putUpdate(String model, String version, int size) {
        long id = TestServers.cloud.nextId();
        TestServers.cloud.table("updates").put(id, CloudServer.map("id", id, "model", model, "version", version,
                "rebootWaitTime", 2, "manualWaitTime", 30, "data", new byte[size]));
    }

    static void setNetwork(int type) {
        // Robolectric's ConnectivityManager shadow then reports a connected network of the given
        // type as the active one, which the screen reads when the update button is clicked.
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, type, 0, true, NetworkInfo.State.CONNECTED));
    }

    /**
     * A panel counts as failed when its retry view is shown.
     */
    static boolean failed(StatusPanel panel) {
        return panel.retryView.getVisibility() == View.VISIBLE;
    }

    @Test
    public void downloadsUploadsToBothCamerasOnceAndWaitsForTheReboot() throws Exception {
        // Cleared so the final assertion sees only this test's uploads and reboot.
        TestServers.camera.requests.clear();
        activity.findViewById(R.id.update_button).performClick();
        String downloading = activity.getString(R.string.version_update_downloading);
        List<String> titles = new ArrayList<>(Arrays.asList(activity.downPanel.titleView.getText().toString()));
        // both files downloaded before the main thread takes the first finish, then its messages one by one
        long end = System.currentTimeMillis() + 60000;
        // Polls every 20 ms for at most 60 s without running the main looper, so the screen's
        // title updates stay queued until the loop below.
        while (!activity.updateMgr.isAllUpdateFileReady()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            Thread.sleep(20);
        }
        ShadowLooper looper = shadowOf(Looper.getMainLooper());
        // Runs the queued main-thread tasks one by one and records the title each time it changes,
        // giving the sequence of titles a user would see.
        while (!looper.isIdle()) {
            looper.runOneTask();
            String title = activity.downPanel.titleView.getText().toString();
            if (!title.equals(titles.get(titles.size() - 1))) {
                titles.add(title);
            }
        }
        // The first entry is the title read right after the click, so the screen must already show
        // (1/2) at that point, and the only later change is to (2/2).
        assertEquals(Arrays.asList(downloading + "(1/2)", downloading + "(2/2)"), titles);
        waitFor(() -> activity.updateState == 4);
        assertEquals(2, activity.updateDevices.size());
        // The slave camera comes first in the list of devices to update.
        assertTrue(activity.updateDevices.get(0).isSlave());
        waitFor(() -> activity.updateState == 5 && !updating());
        assertEquals("1.0.4", TestServers.camera.version);
        assertEquals(activity.getString(R.string.version_update_latest, "1.0.4"),
                ((TextView) activity.findViewById(R.id.update_result_text)).getText().toString());
        assertFalse(failed(activity.rebootPanel));
        Camera stored = SdkClient.getInstance().deviceManager.devDao.queryAll().get(0);
        // The stored row may be the main camera or its slave; either way, the slave's version must
        // now read 1.0.2.
        assertEquals("1.0.2", (stored.isSlave() ? stored : stored.getSlaveDev()).version);
        // one upload each, the slave first, and one reboot
        assertEquals(Arrays.asList("PUT /update/CC-1R_1.0.2.bin", "PUT /update/CC-1_1.0.4.bin", "GET /cmd?name=REBOOT"),
                new ArrayList<>(TestServers.camera.requests).stream().filter(r -> r.startsWith("PUT") || r.contains("REBOOT")).collect(Collectors.toList()));
    }

    @Test
    public void asksWithTheSizeOnAMobileNetwork() throws Exception {
        setNetwork(ConnectivityManager.TYPE_MOBILE);
        activity.findViewById(R.id.update_button).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        // The message view is found two levels up from the positive button, and its first child
        // must hold formatSize(70000), the size of both packages together.
        ViewGroup content = (ViewGroup) dialog.findViewById(android.R.id.button1).getParent().getParent();
        assertTrue(((TextView) content.getChildAt(0)).getText().toString().contains(FileUtils.formatSize(70000)));
        // The negative button turns the update down, so nothing loads and the state stays 0.
        dialog.findViewById(android.R.id.button2).performClick();
        assertFalse(updating());
        assertEquals(0, activity.updateState);

        // download only: the files are kept for a later upload
        activity.updateMode = 0;
        // With updateMode set to 0, confirming moves the state to 1 at once and ends at 6, with
        // every file ready and the progress bar at 100.
        activity.findViewById(R.id.update_button).performClick();
        ShadowDialog.getLatestDialog().findViewById(android.R.id.button1).performClick();
        assertEquals(1, activity.updateState);
        waitFor(() -> activity.updateState == 6 && !updating());
        assertTrue(activity.updateMgr.isAllUpdateFileReady());
        assertEquals(100, activity.downPanel.progressBar.getProgress());
    }

    @Test
    public void aCameraThatDoesNotAnswerFailsTheConnectAndTheRebootWait() throws Exception {
        // Marking the device unconnected and pointing connParam at port 1 on the local host makes
        // nextStep's connect attempt fail.
        activity.currentDevice.isConnected = false;
        activity.currentDevice.connParam = "127.0.0.1:1";
        activity.nextStep(true, true);
        waitFor(() -> failed(activity.upPanel) && !updating());

        // The state is set to 4 by hand, so that waitReboot runs against the same unreachable
        // camera and ends with the reboot panel failed and its timeout title.
        activity.updateState = 4;
        activity.waitReboot(1);
        waitFor(() -> failed(activity.rebootPanel) && activity.rebootPanel.titleView.getText().toString()
                .equals(activity.getString(R.string.version_update_reboot_timeout)));
    }

    @Test
    public void anUploadErrorFailsTheUploadStep() throws Exception {
        // nothing downloaded yet: the upload finds no file
        activity.nextStep(true, true);
        waitFor(() -> failed(activity.upPanel) && !updating());
        // The upload step leaves the state at 3 when it fails.
        assertEquals(3, activity.updateState);
    }
}
