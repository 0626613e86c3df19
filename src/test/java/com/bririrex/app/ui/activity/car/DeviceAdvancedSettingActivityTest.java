/*
 * Tests DeviceAdvancedSettingActivity against TestServers' camera. open connects a Camera, pushes
 * a known set of settings with setSettings, starts the screen with the camera's uuid and bssid,
 * and waits until both the storage info and the resolution text have loaded. Tests then check how
 * switches, dialogs, the storage-limit field and the format flow reflect and change
 * camera.deviceConfig, camera.sdCard and the stored CameraSettingsDao record. Other tests check
 * that a failed send reverts the switch and that destroying the screen ends a running format wait.
 */
package com.bririrex.app.ui.activity.car;

import static com.bririrex.app.TestServers.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.bririrex.app.R;
import com.bririrex.app.TestServers;
import com.bririrex.app.sdk.SdkClient;
import com.bririrex.app.sdk.bz.device.model.Camera;
import com.bririrex.app.sdk.bz.device.model.DeviceSettingRequest;
import com.bririrex.app.sdk.bz.setting.dao.CameraSettingsDao;
import com.bririrex.app.sdk.gps.track.GpsTrack;
import com.bririrex.app.sdk.location.TrackService;
import com.bririrex.app.sdk.msg.MessageListener;
import com.bririrex.app.sdk.utils.FileUtils;
import com.bririrex.app.ui.widget.dialog.FormatWaitDialog;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardCopyOption;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.stream.Collectors;

/** The camera settings screen against the camera stand-in. */
@RunWith(RobolectricTestRunner.class)
public class DeviceAdvancedSettingActivityTest {

    Camera camera;
    ActivityController<DeviceAdvancedSettingActivity> screen;
    DeviceAdvancedSettingActivity activity;

    @Before
    public void open() throws Exception {
        TestServers.start();
        camera = new Camera();
        assertEquals(0, SdkClient.getInstance().deviceManager.connectToDev(camera, "", true));
        // Params are sent as strings. The checks that follow expect resolution 2 to show as
        // "1296P", record_audio 1 to check its switch, and this parking_mode to leave the parking
        // switch off with its sub-settings and impact detection hidden.
        DeviceSettingRequest known = new DeviceSettingRequest();
        known.params.put("resolution", "2");
        known.params.put("record_audio", "1");
        known.params.put("parking_mode", "2");
        known.params.put("parking_sub_mode", "1");
        known.params.put("impact_detection", "0");
        assertTrue(SdkClient.getInstance().deviceManager.setSettings(camera, known));
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), DeviceAdvancedSettingActivity.class)
                .putExtra("extra_uuid", camera.devUuid).putExtra("extra_bssid", camera.bssid);
        screen = Robolectric.buildActivity(DeviceAdvancedSettingActivity.class, intent).setup();
        activity = screen.get();
        // Both conditions must hold before tests read either the storage views or the setting
        // texts.
        waitFor(() -> activity.storageInfo.getTotalSize() > 0 && "1296P".equals(activity.resolutionText.getText().toString()));
    }

    /**
     * Adds up every track's git and gpx files, iterating inside a block synchronized on
     * tracks.tracks so the count is taken while that lock is held.
     */
    static int segments(TrackService tracks) {
        int n = 0;
        synchronized (tracks.tracks) {
            for (GpsTrack t : tracks.tracks) {
                n += t.gitFiles.size() + t.gpxFiles.size();
            }
        }
        return n;
    }

    @Test
    public void showsAndChangesTheCameraSettings() throws Exception {
        // The delay text stays empty while the parking switch is off.
        assertEquals("", activity.delayText.getText().toString());
        assertTrue(activity.recordAudioSwitch.isChecked());
        assertTrue(activity.findViewById(R.id.parking_monitor_setting).isShown());
        assertFalse(activity.parkingModeSwitch.isChecked());
        assertEquals(View.GONE, activity.parkingSubLayout.getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.impact_detection_setting).getVisibility());
        assertEquals(FileUtils.formatSize(camera.sdCard.getTotalSize()),
                ((TextView) activity.findViewById(R.id.total_size_text)).getText().toString());

        activity.recordAudioSwitch.performClick();
        // The click is sent to the camera, and the wait ends when the camera's own config holds 0.
        waitFor(() -> camera.deviceConfig.recordAudio == 0);
        assertFalse(activity.recordAudioSwitch.isChecked());
        // parking mode on shows its sub-setting
        activity.parkingModeSwitch.performClick();
        waitFor(() -> activity.parkingSubLayout.getVisibility() == View.VISIBLE);
        assertEquals(1, camera.deviceConfig.parkingMode);
        activity.delayText.performClick();
        // Item 2 of the delay dialog shows as "10 s" once the camera accepts it.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(2);
        waitFor(() -> "10 s".equals(activity.delayText.getText().toString()));

        // Dispatching message 265218 with the camera must show the
        // device_association_success_unknow_device toast once the looper runs.
        SdkClient.getInstance().messageCenter.dispatch(265218, camera);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(activity.getString(R.string.device_association_success_unknow_device), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void storageLimitIsCheckedClampedAndSavedOnBack() {
        EditText edit = (EditText) activity.findViewById(R.id.space_limit_setting_edit);
        long before = activity.sdCardSettings.config.storageLimit;
        edit.setText("49");
        // "49" is rejected and the stored limit stays as it was.
        activity.saveStorageLimit();
        assertEquals(before, activity.sdCardSettings.config.storageLimit);
        long totalMB = camera.sdCard.getTotalSize() / 1024 / 1024;
        edit.setText(String.valueOf(totalMB + 1));
        activity.saveStorageLimit();
        // A value over the card size is clamped to the card's size in MB; with a 1024 MB card,
        // 1025 is rewritten as 1024.
        assertEquals(String.valueOf(totalMB), edit.getText().toString());
        edit.setText("50");
        // Leaving saves the field's value, so the CameraSettingsDao record holds 50.
        activity.onBackPressed();
        assertEquals(50, new CameraSettingsDao(activity).query().storageLimit);
        assertTrue(activity.isFinishing());
    }

    @Test
    public void failedSendRevertsTheSwitchAndBackGoesHome() throws Exception {
        // Port 1 makes every send fail: the switch flips off at once and goes back to checked when
        // the send fails.
        camera.port = 1;
        activity.recordAudioSwitch.performClick();
        assertFalse(activity.recordAudioSwitch.isChecked());
        waitFor(() -> activity.recordAudioSwitch.isChecked());
        // the camera is gone: back opens the home screen
        activity.onBackPressed();
        // With the camera unreachable, back opens MainActivity4Car instead of simply closing.
        assertEquals(MainActivity4Car.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void leavingWhileTheCardFormatsEndsItsWait() throws Exception {
        // the camera reports a format: the wait shows at once and stays through the next update
        activity.sdCard.formatting = true;
        activity.checkStorageFormat();
        FormatWaitDialog wait = activity.formatWaitDialog;
        assertTrue(wait.isShowing());
        // A second check while the card is still formatting keeps the same dialog instead of
        // opening another.
        activity.checkStorageFormat();
        assertSame(wait, activity.formatWaitDialog);
        screen.destroy();
        assertFalse(wait.isShowing());
        // Destroying the screen hides the dialog, and the test waits until no thread named
        // format_storage_timer is left.
        waitFor(() -> Thread.getAllStackTraces().keySet().stream().noneMatch(t -> t.getName().equals("format_storage_timer")));
    }

    @Test
    public void formatsTheSdCardWithItsWaitDialog() throws Exception {
        // The card's files live under app.camera.root, or target/camera-sd if unset. They are
        // copied into a temp folder first, because formatting removes them and the finally block
        // restores them.
        Path card = new File(System.getProperty("app.camera.root", "target/camera-sd")).toPath();
        Path saved = Files.createTempDirectory(activity.getCacheDir().toPath(), "sd");
        List<Path> files = Files.walk(card).filter(Files::isRegularFile).collect(Collectors.toList());
        for (Path f : files) {
            Files.createDirectories(saved.resolve(card.relativize(f)).getParent());
            Files.copy(f, saved.resolve(card.relativize(f)));
        }
        TrackService tracks = SdkClient.getInstance().trackService;
        // Waits until some track segments exist, so clearing them can be seen.
        waitFor(() -> segments(tracks) > 0);
        // the track downloads' listener comes first: when these arrive, it has handled them
        List<String> sdMessages = new ArrayList<String>();
        // Records each message code, followed by the segment count for 263169 and by the card's
        // formatting flag for any other code.
        MessageListener format = (what, obj) -> sdMessages.add(what + (what == 263169 ? ":" + segments(tracks)
                : ":" + camera.sdCard.formatting));
        // Both registrations are removed in finally, so later tests do not feed this list.
        SdkClient.getInstance().messageCenter.register(263169, format);
        SdkClient.getInstance().messageCenter.register(263171, format);
        try {
            activity.findViewById(R.id.device_format_text).performClick();
            ShadowDialog.getLatestDialog().findViewById(android.R.id.button1).performClick();
            waitFor(() -> activity.formatWaitDialog != null && activity.formatWaitDialog.isShowing());
            // Done once the dialog has closed and both messages have arrived.
            waitFor(() -> !activity.formatWaitDialog.isShowing() && sdMessages.size() == 2);
            assertTrue(activity.formatProgress == 0 && !camera.sdCard.formatting);
            // After the format the card reports all of its space free.
            assertEquals(camera.sdCard.getTotalSize(), camera.sdCard.freeSize);
            // segments cleared when the camera took the format, re-queried once it ended
            assertEquals(Arrays.asList("263169:0", "263171:false"), sdMessages);
        } finally {
            SdkClient.getInstance().messageCenter.unregister(format);
            // Parent folders are recreated and files replaced, because the format may have removed
            // either.
            for (Path f : files) {
                Files.createDirectories(f.getParent());
                Files.copy(saved.resolve(card.relativize(f)), f, StandardCopyOption.REPLACE_EXISTING);
            }
        }
    }
}
