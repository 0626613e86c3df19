/*
 * Wires the home buttons to other screens and keeps the camera section in step with whether a
 * camera is connected. showCamera reads the device manager's current camera and switches between
 * the lone connect button, shown when there is no camera, and the camera buttons. It runs at
 * creation, after every connect attempt, and from the device listener's connect and disconnect
 * callbacks. A connect attempt runs on the SDK executor and hands its result back to the UI thread
 * through the SDK handler. The activity registers as a device listener in onCreate and unregisters
 * in onDestroy.
 */
package com.bririrex.app.ui.activity.car;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.TextView;

import com.bririrex.app.R;
import com.bririrex.app.sdk.SdkClient;
import com.bririrex.app.sdk.bz.device.DeviceEventListener;
import com.bririrex.app.sdk.bz.device.model.Camera;
import com.bririrex.app.sdk.gps.track.VLocationInfo;
import com.bririrex.app.ui.activity.AccountRegistActivity;
import com.bririrex.app.ui.activity.FeedBackActivity;
import com.bririrex.app.ui.activity.LivePlayerActivity;
import com.bririrex.app.ui.activity.LocationChooseActivity;
import com.bririrex.app.ui.activity.TracksActivity;
import com.bririrex.app.ui.activity.UpdateActivity;
import com.bririrex.app.ui.activity.UserInfoActivity;
import com.bririrex.app.ui.util.ToastUtils;

/**
 * The home screen: shows the connected camera and opens the app's screens.
 */
public class MainActivity4Car extends AppCompatActivity implements DeviceEventListener {

    /**
     * Request code for the place chooser; onActivityResult acts only on results that carry this
     * code.
     */
    private static final int REQUEST_PLACE = 1;

    private TextView cameraText;
    private View connectButton;
    private View settingsButton;
    private View updateButton;
    private View liveButton;
    private View filesButton;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main_car);
        openOnClick(R.id.home_regist, AccountRegistActivity.class);
        openOnClick(R.id.home_user_info, UserInfoActivity.class);
        openOnClick(R.id.home_feedback, FeedBackActivity.class);
        openOnClick(R.id.home_trips, TracksActivity.class);
        findViewById(R.id.home_location_choose).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivityForResult(new Intent(MainActivity4Car.this, LocationChooseActivity.class), REQUEST_PLACE);
            }
        });
        cameraText = (TextView) findViewById(R.id.camera_name_text);
        connectButton = findViewById(R.id.camera_connect_button);
        connectButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Disabled so a second tap cannot start another connect while one runs; showCamera
                // enables it again whatever the outcome.
                connectButton.setEnabled(false);
                // Connect and login block on the network, so both run off the UI thread on the SDK
                // executor.
                SdkClient.getInstance().executor.submit(new Runnable() {
                    @Override
                    public void run() {
                        Camera camera = new Camera();
                        // A non-zero result from connectToDev counts as failure; login is tried
                        // only when it returned 0.
                        if (SdkClient.getInstance().deviceManager.connectToDev(camera, camera.connParam, false) != 0) {
                            ToastUtils.show(R.string.net_error);
                        } else if (!SdkClient.getInstance().deviceManager.login(camera, 1, "")) {
                            // a camera that refuses the login is left unconnected
                            SdkClient.getInstance().deviceManager.onConnectionLost(camera);
                            ToastUtils.show(R.string.camera_login_failed);
                        }
                        // View changes must happen on the UI thread, so showCamera is posted
                        // through the SDK handler after every attempt, success or failure.
                        SdkClient.getInstance().handler.post(new Runnable() {
                            @Override
                            public void run() {
                                showCamera();
                            }
                        });
                    }
                });
            }
        });
        settingsButton = findViewById(R.id.camera_settings_button);
        settingsButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Settings needs a current camera; with none the tap does nothing. The camera's
                // devUuid and bssid go along as extras.
                Camera camera = SdkClient.getInstance().deviceManager.getCurrentCamera();
                if (camera != null) {
                    startActivity(new Intent(MainActivity4Car.this, DeviceAdvancedSettingActivity.class)
                            .putExtra("extra_uuid", camera.devUuid).putExtra("extra_bssid", camera.bssid));
                }
            }
        });
        updateButton = findViewById(R.id.camera_update_button);
        updateButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Camera camera = SdkClient.getInstance().deviceManager.getCurrentCamera();
                // Same rule as the settings button: no current camera, no screen; the same two
                // extras are passed.
                if (camera != null) {
                    startActivity(new Intent(MainActivity4Car.this, UpdateActivity.class)
                            .putExtra("extra_uuid", camera.devUuid).putExtra("extra_bssid", camera.bssid));
                }
            }
        });
        // openOnClick returns the button so showCamera can toggle its visibility later.
        liveButton = openOnClick(R.id.camera_live_button, LivePlayerActivity.class);
        filesButton = openOnClick(R.id.camera_files_button, DevFilePlayerForActivity.class);
        // From here on the device callbacks call showCamera; the matching removal is in onDestroy.
        SdkClient.getInstance().deviceManager.addDeviceListener(this);
        // Sets the initial state, since no connect callback may arrive for a camera that is
        // already current.
        showCamera();
    }

    /** The button opens the screen, which needs no extras. */
    private View openOnClick(int buttonId, final Class<?> screen) {
        // Both the listener and the returned view use this one lookup; the target screen is
        // captured as a final parameter.
        View button = findViewById(buttonId);
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(MainActivity4Car.this, screen));
            }
        });
        return button;
    }

    /** Shows the address of the place the chooser returns; a cancelled chooser shows nothing. */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Both checks are needed: other request codes and a RESULT_CANCELED return are ignored.
        if (requestCode == REQUEST_PLACE && resultCode == RESULT_OK) {
            // The string the chooser returns under EXTRA_PATH_TEMPLATE is wrapped in
            // VLocationInfo, and its full address is shown as a toast.
            ToastUtils.show(new VLocationInfo(data.getStringExtra(LocationChooseActivity.EXTRA_PATH_TEMPLATE)).getFullAddress());
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The profile and the feedback open once a user is signed in.
        int signedIn = SdkClient.getInstance().accountMgr.getCurrentUser() != null ? View.VISIBLE : View.GONE;
        // Done in onResume rather than onCreate so the sign-in state is read again each time the
        // screen returns, for example after the registration screen.
        findViewById(R.id.home_user_info).setVisibility(signedIn);
        findViewById(R.id.home_feedback).setVisibility(signedIn);
    }

    /**
     * Single place that maps the current camera to the UI: null shows the camera_none text and
     * only the connect button; otherwise it shows the camera's name and the four camera buttons.
     */
    void showCamera() {
        Camera camera = SdkClient.getInstance().deviceManager.getCurrentCamera();
        cameraText.setText(camera == null ? getString(R.string.camera_none) : camera.getName());
        // Re-enables the connect button that a connect attempt disabled.
        connectButton.setEnabled(true);
        connectButton.setVisibility(camera == null ? View.VISIBLE : View.GONE);
        settingsButton.setVisibility(camera == null ? View.GONE : View.VISIBLE);
        updateButton.setVisibility(camera == null ? View.GONE : View.VISIBLE);
        liveButton.setVisibility(camera == null ? View.GONE : View.VISIBLE);
        filesButton.setVisibility(camera == null ? View.GONE : View.VISIBLE);
    }

    /**
     * showCamera reads the current camera again from the device manager; the device argument is
     * not used.
     */
    @Override
    public void onDeviceConnected(Camera device) {
        showCamera();
    }

    /**
     * Same as connect: the view is rebuilt from the device manager's current camera, so a lost
     * camera brings back the connect button.
     */
    @Override
    public void onDeviceDisconnected(Camera device) {
        showCamera();
    }

    @Override
    protected void onDestroy() {
        // Unregistering before super.onDestroy stops the device manager from calling showCamera on
        // this destroyed activity.
        SdkClient.getInstance().deviceManager.removeDeviceListener(this);
        super.onDestroy();
    }
}
