/*
 * Drives the home screen against the local servers. Each test starts them and builds the home
 * activity; afterwards it disconnects and waits for background work so the next test starts clean.
 * Connection failures are forced either by pointing the camera port at a closed port or by giving
 * the camera a password, and both tests undo their change in a finally block. The location test
 * checks the activity-result path of the place chooser.
 */
package com.bririrex.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.bririrex.app.sdk.AppConfig;
import com.bririrex.app.sdk.SdkClient;
import com.bririrex.app.ui.activity.LocationChooseActivity;
import com.bririrex.app.ui.activity.car.MainActivity4Car;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.net.ServerSocket;

@RunWith(RobolectricTestRunner.class)
public class AppStartTest {

    MainActivity4Car home;

    @Before
    public void openHome() {
        TestServers.start();
        home = Robolectric.buildActivity(MainActivity4Car.class).setup().get();
    }

    @After
    public void disconnect() throws Exception {
        TestServers.disconnectAndWait();
    }

    @Test
    public void appStartsAtHomeScreen() {
        // The SDK client holds the same context object that VApplication exposes.
        assertSame(VApplication.getContext(), SdkClient.getInstance().context);
        assertTrue(home.findViewById(R.id.camera_connect_button).isShown());
        assertFalse(home.findViewById(R.id.home_feedback).isShown());
    }

    /** Clicks connect and waits until home has its answer; the camera then is not connected. */
    void connectFails(int message) throws Exception {
        View connect = home.findViewById(R.id.camera_connect_button);
        connect.performClick();
        // the message comes after the camera is dropped; the button is enabled again after both
        TestServers.waitFor(() -> connect.isEnabled() && home.getString(message).equals(ShadowToast.getTextOfLatestToast()));
        // After a failure no current camera remains, home falls back to the no-camera name, and
        // only the connect button is visible.
        assertNull(SdkClient.getInstance().deviceManager.getCurrentCamera());
        assertEquals(home.getString(R.string.camera_none), ((TextView) home.findViewById(R.id.camera_name_text)).getText().toString());
        assertTrue(connect.isShown());
        assertFalse(home.findViewById(R.id.camera_settings_button).isShown());
        assertFalse(home.findViewById(R.id.camera_live_button).isShown());
    }

    @Test
    public void unreachableCameraShowsNetError() throws Exception {
        int port = AppConfig.cameraPort;
        // Binding port 0 gets a free port; closing it at once leaves a port nothing listens on, so
        // connecting there is refused.
        try (ServerSocket closed = new ServerSocket(0)) {
            AppConfig.cameraPort = closed.getLocalPort();
        }
        try {
            connectFails(R.string.net_error);
        } finally {
            // Restored even when the test fails, because AppConfig is static and shared with every
            // later test.
            AppConfig.cameraPort = port;
        }
    }

    @Test
    public void refusedLoginLeavesCameraUnconnected() throws Exception {
        // Giving the camera server a password makes the login during connect fail; it is reset to
        // empty, the password the other tests log in with.
        TestServers.camera.password = "secret";
        try {
            connectFails(R.string.camera_login_failed);
        } finally {
            TestServers.camera.password = "";
        }
    }

    @Test
    public void chosenPlaceIsShownAtHome() {
        home.findViewById(R.id.home_location_choose).performClick();
        ShadowActivity.IntentForResult chooser = shadowOf(home).getNextStartedActivityForResult();
        assertEquals(LocationChooseActivity.class.getName(), chooser.intent.getComponent().getClassName());
        // A cancelled result must show no toast at all.
        shadowOf(home).receiveResult(chooser.intent, Activity.RESULT_CANCELED, null);
        assertEquals(0, ShadowToast.shownToastCount());
        shadowOf(home).receiveResult(chooser.intent, Activity.RESULT_OK, new Intent()
                .putExtra(LocationChooseActivity.EXTRA_PATH_TEMPLATE, "Guangdong/Shenzhen/Nanshan/Keyuan Rd/1"));
        // The toast shows the chosen path with its separators removed.
        assertEquals("GuangdongShenzhenNanshanKeyuan Rd1", ShadowToast.getTextOfLatestToast());
    }
}
