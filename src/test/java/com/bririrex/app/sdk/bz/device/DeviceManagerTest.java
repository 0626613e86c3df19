/*
 * Exercises the device manager and its transports against the local camera server. Each test
 * builds a new SdkClient on the Robolectric application and connects a fresh Camera with an empty
 * password; afterwards it disconnects and waits for background work. Events and messages are
 * captured as strings in log, so their order can be checked in one assertion. Transfers use a
 * temporary folder under target that JUnit deletes after each test.
 */
package com.bririrex.app.sdk.bz.device;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.widget.TextView;

import com.bririrex.app.R;

import com.bririrex.app.TestServers;
import com.bririrex.app.sdk.SdkClient;
import com.bririrex.app.sdk.bz.device.model.Camera;
import com.bririrex.app.sdk.bz.device.model.DeviceSettingRequest;
import com.bririrex.app.sdk.bz.device.service.DeviceManager;
import com.bririrex.app.sdk.command.CommandSender;
import com.bririrex.app.sdk.command.CommandType;
import com.bririrex.app.sdk.msg.MessageListener;
import com.bririrex.app.sdk.transport.exception.TransportError;
import com.bririrex.app.sdk.transport.exception.TransportException;
import com.bririrex.app.sdk.transport.listener.DownloadListener;
import com.bririrex.app.sdk.transport.listener.UploadProgressListener;
import com.bririrex.app.ui.activity.car.MainActivity4Car;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

/** The camera layer against the camera stand-in. */
@RunWith(RobolectricTestRunner.class)
public class DeviceManagerTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder(new File("target"));

    DeviceManager dm;
    Camera camera;
    final List<String> log = new ArrayList<String>();

    @Before
    public void connect() {
        TestServers.start();
        dm = SdkClient.create(RuntimeEnvironment.getApplication()).deviceManager;
        camera = new Camera();
        // A return of 0 is success, as every connect in this class expects.
        assertEquals(0, dm.connectToDev(camera, "", true));
    }

    @After
    public void trackSetupEnds() throws Exception {
        TestServers.disconnectAndWait();
    }

    @Test
    public void connectsAndLogsIn() {
        assertSame(camera, dm.getCurrentCamera());
        // getDevice finds the same object by the identifier string even with a null first
        // argument.
        assertSame(camera, dm.getDevice(null, "02:00:00:00:00:01"));
        assertEquals("Car Camera", camera.getName());
        assertEquals("2.1", camera.eDogVersion);
        assertEquals("1.0.1", camera.getSlaveDev().version);
        assertTrue(camera.getSlaveDev().isSlave());
        // A wrong password is refused and the empty one accepted, after which connectState is 1.
        assertFalse(dm.login(camera, 1, "wrong"));
        assertTrue(dm.login(camera, 1, ""));
        assertEquals(1, camera.connectState);
        // the device table keeps the camera and its slave
        Camera stored = null;
        // Reads the stored copy back from devDao, keeping the last entry equal to the camera, and
        // checks that it carries the slave's version as well.
        for (Camera c : dm.devDao.queryAll()) {
            stored = camera.equals(c) ? c : stored;
        }
        assertEquals("1.0.3", stored.version);
        assertEquals("1.0.1", stored.getSlaveDev().version);
    }

    @Test
    public void homeShowsTheConnectedCamera() {
        MainActivity4Car home = Robolectric.buildActivity(MainActivity4Car.class).setup().get();
        dm = SdkClient.getInstance().deviceManager;
        assertEquals(0, dm.connectToDev(new Camera(), "", false));
        // Idling the main looper delivers the connect notifications to home before its views are
        // checked.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("Car Camera", ((TextView) home.findViewById(R.id.camera_name_text)).getText().toString());
        assertFalse(home.findViewById(R.id.camera_connect_button).isShown());
    }

    @Test
    public void eventsAndMessagesReachListeners() {
        DeviceEventListener listener = new DeviceEventListener() {
            public void onDeviceConnected(Camera d) { log.add("connected"); }
            public void onDeviceOnline(Camera d) { log.add("online"); }
            public void onDeviceDisconnected(Camera d) { log.add("disconnected"); }
            public void onDeviceOffline(Camera d) { log.add("offline"); }
        };
        MessageListener first = message("first", true);
        MessageListener second = message("second", false);
        dm.addDeviceListener(listener);
        // 327936 gets one listener with no priority argument; 262145 gets two, the one at priority
        // 10 consuming and the one at priority 0 not.
        SdkClient.getInstance().messageCenter.register(327936, message("online msg", false));
        SdkClient.getInstance().messageCenter.register(262145, 0, second);
        SdkClient.getInstance().messageCenter.register(262145, 10, first);
        try {
            assertEquals(0, dm.connectToDev(new Camera(), "", false));
            shadowOf(Looper.getMainLooper()).idle();
            assertEquals("[connected, online, online msg]", log.toString());
            // a camera that stops answering is disconnected and offline; the higher priority
            // listener consumes the message
            log.clear();
            Camera lost = dm.getCurrentCamera();
            // Nothing listens on port 1, so the next command fails with -1 and the manager treats
            // the camera as lost.
            lost.port = 1;
            assertEquals(-1, CommandSender.send(lost, CommandType.GPS_STATE_QUERY, null).code);
            shadowOf(Looper.getMainLooper()).idle();
            // Only "first" is logged for the message: the priority 10 listener runs first and
            // returns true, so the priority 0 listener is skipped.
            assertEquals("[disconnected, offline, first]", log.toString());
            assertEquals(null, dm.getCurrentCamera());
        } finally {
            // Removed in finally so that a failed assertion does not leave them registered for
            // later tests.
            dm.removeDeviceListener(listener);
            SdkClient.getInstance().messageCenter.unregister(first);
            SdkClient.getInstance().messageCenter.unregister(second);
        }
    }

    /**
     * Builds a listener that logs name for every message and returns consume, which decides
     * whether lower-priority listeners still see it.
     */
    MessageListener message(final String name, final boolean consume) {
        return new MessageListener() {
            public boolean handleMessage(int what, Object obj) {
                log.add(name);
                return consume;
            }
        };
    }

    @Test
    public void commandsRoundTrip() {
        // A code of 0 is success, and the reply updates dm.state, giving gpsState 7 with the
        // sensor on.
        assertEquals(0, CommandSender.send(camera, CommandType.GPS_STATE_QUERY, null).code);
        assertEquals(7, dm.state.gpsState.value);
        assertTrue(dm.state.gpsSensorOn);
        DeviceSettingRequest request = new DeviceSettingRequest();
        // Settings go out as string parameters; afterwards the camera's config holds 3 as an int.
        request.params.put("resolution", "3");
        assertTrue(dm.setSettings(camera, request));
        assertEquals(3, camera.deviceConfig.resolution);
        assertTrue(camera.sdCard.getTotalSize() > camera.sdCard.freeSize);
        assertTrue(dm.listFiles(camera, "gps").contains("GPS/current.gpx"));
        assertEquals(2, SdkClient.getInstance().playbackService.getSegments(camera).size());
    }

    @Test
    public void downloadsAndUploadsWithProgress() throws Exception {
        File local = new File(tmp.getRoot(), "v.mp4");
        // a partial file is fetched again whole
        FileOutputStream out = new FileOutputStream(local);
        // 1000 zero bytes form an incomplete local copy.
        out.write(new byte[1000]);
        out.close();
        Progress p = new Progress();
        camera.getTransport(Camera.TRANSPORT_FILE).download("20260101120000.mp4", local, p, camera.getDownloadOption());
        // The file ends up exactly 65536 bytes long, not 66536, so the old bytes were not kept in
        // front of the new data; the last progress report equals the full size.
        assertEquals(65536, local.length());
        assertEquals(65536, p.last);
        assertEquals(local.getPath(), p.done);
        // Offset 1001 lies past the old bytes, and (byte) 1001 wraps to -23, the value the content
        // must hold there.
        assertEquals((byte) 1001, java.nio.file.Files.readAllBytes(local.toPath())[1001]);

        final List<Long> sent = new ArrayList<Long>();
        camera.getTransport(Camera.TRANSPORT_FILE).upload(local, "upload/fw.bin", new UploadProgressListener() {
            // Start is logged as the negated total and finish as 0, so the first entry is -65536
            // and the entry before the final 0 is the last size reported.
            public void onStart(long total) { sent.add(-total); }
            public void onUploadSize(long size) { sent.add(size); }
            public void onFinish(String file) { sent.add(0L); }
            public void onUpError(Exception ex) { fail(); }
        });
        assertEquals(Long.valueOf(-65536), sent.get(0));
        assertEquals(Long.valueOf(65536), sent.get(sent.size() - 2));
        File back = new File(tmp.getRoot(), "back.bin");
        // Reading the upload back with no listener or option checks that the server stored all
        // 65536 bytes.
        camera.getTransport(Camera.TRANSPORT_FILE).download("upload/fw.bin", back, null, null);
        assertEquals(65536, back.length());

        Progress missing = new Progress();
        try {
            camera.getTransport(Camera.TRANSPORT_FILE).download("none.mp4", back, missing, null);
            fail();
        } catch (TransportException e) {
            // A missing file ends in a TransportException carrying 404, and the listener's onError
            // also received an error.
            assertEquals(404, e.error.code);
            assertNotNull(missing.error);
        }
    }

    /**
     * Records the last progress, the finished path and any error; isCancelled always returns
     * false, so it never stops a download.
     */
    static class Progress implements DownloadListener {
        long last;
        String done;
        TransportError error;

        public void onStart(String filePath) { }
        public void onProgress(long progress) { last = progress; }
        public boolean isCancelled(long responseCode) { return false; }
        public void onError(TransportError e) { error = e; }
        public void onDownloaded(String filePath) { done = filePath; }
    }
}
