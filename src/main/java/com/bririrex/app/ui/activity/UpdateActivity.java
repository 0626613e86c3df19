/*
 * Drives a camera update through three status panels: download, upload and reboot. onCreate looks
 * up the camera and queries updates on a background NamedTask. When the update list comes back
 * empty, it marks the camera up to date (state 5). startUpdate branches on whether all files are
 * ready and on updateMode: missing files go through a network check to DownloadCallback, ready
 * files go to nextStep and an UploadCallback, and download-only mode ends at state 6. updateState
 * is shared by every step and drives refreshState. setUpdating(false) while in states 1 to 4 is
 * read as a failure of that step.
 */
package com.bririrex.app.ui.activity;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.bririrex.app.R;
import com.bririrex.app.sdk.SdkClient;
import com.bririrex.app.sdk.bz.device.model.Camera;
import com.bririrex.app.sdk.bz.net.NetCheckCallback;
import com.bririrex.app.sdk.bz.transfer.model.TransferProgress;
import com.bririrex.app.sdk.bz.update.service.UpdateManager;
import com.bririrex.app.sdk.utils.NamedTask;
import com.bririrex.app.ui.widget.VLoadStatusView;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;

/**
 * Updates a camera (and its slave): downloads the update files, uploads them to the camera and
 * waits for its reboot, then checks its version. Opened with the camera's "extra_uuid" and
 * "extra_bssid"; a camera not connected only gets the files downloaded.
 */
public class UpdateActivity extends AppCompatActivity {

    /**
     * Work finished on background threads is posted through this handler, as the queryUpdates
     * result is in onCreate.
     */
    final UpdateHandler handler = new UpdateHandler(this, this);

    Camera currentDevice;

    /** 0 download only, 1 firmware upload and reboot, 2 e-dog upload. */
    int updateMode;

    /** 0 ready, 1 downloading, 3 uploading, 4 waiting for the reboot, 5 up to date, 6 update ready. */
    int updateState;

    /** The cameras to upload to, the slave first. */
    final List<Camera> updateDevices = new ArrayList<Camera>();

    /**
     * This is the camera being uploaded to now. startUpdate clears it, and isUploadFinished
     * compares it with the last entry of updateDevices.
     */
    Camera uploadDevice;

    UpdateManager updateMgr;

    final DownloadListener downListener = new DownloadListener(this);

    final UploadListener upListener = new UploadListener(this);

    TransferProgress downProgress;

    TransferProgress upProgress;

    final StatusPanel downPanel = new StatusPanel(this);
    final StatusPanel upPanel = new StatusPanel(this);
    final StatusPanel rebootPanel = new StatusPanel(this);

    int normalBg = R.drawable.update_panel_bg;
    int failBg = R.drawable.update_panel_fail_bg;
    int loadingColor, activeColor, failColor, successColor;


    private Timer rebootTimer;
    private View updateButton;
    private View loadingView;
    private TextView resultText;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        currentDevice = SdkClient.getInstance().deviceManager.getDevice(
                getIntent().getStringExtra("extra_uuid"), getIntent().getStringExtra("extra_bssid"));
        // An unknown uuid and bssid pair closes the screen before any view is set. onDestroy still
        // runs on that path, which is why it checks updateMgr for null.
        if (currentDevice == null) {
            finish();
            return;
        }
        setContentView(R.layout.activity_update);
        updateMgr = SdkClient.getInstance().updateManager;
        // Only 0 or 1 is chosen here. An unconnected camera can only have its files downloaded.
        updateMode = currentDevice.isConnected ? 1 : 0;
        loadingColor = getResources().getColor(R.color.update_loading);
        activeColor = getResources().getColor(R.color.update_active);
        failColor = getResources().getColor(R.color.update_fail);
        successColor = getResources().getColor(R.color.update_success);
        initPanel(downPanel, R.id.update_down_panel);
        initPanel(upPanel, R.id.update_up_panel);
        initPanel(rebootPanel, R.id.update_reboot_panel);
        ((TextView) findViewById(R.id.update_device_text)).setText(currentDevice.getName() + " " + currentDevice.version);
        resultText = (TextView) findViewById(R.id.update_result_text);
        loadingView = findViewById(R.id.update_loading);
        updateButton = findViewById(R.id.update_button);
        updateButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startUpdate(false);
            }
        });
        // The button is disabled and the spinner shown until the query returns. At state 0 the
        // later setUpdating(false) marks no failure.
        setUpdating(true);
        new NamedTask("updateMgr_queryUpdates") {
            @Override
            public void execute() {
                updateMgr.queryUpdates();
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        // An empty getUpdateList(true) means nothing needs updating. State 5 shows
                        // the latest-version text and keeps the button disabled from then on.
                        if (updateMgr.getUpdateList(true).isEmpty()) {
                            updateState = 5;
                            showResult();
                        }
                        setUpdating(false);
                    }
                });
            }
        }.startTask();
    }

    private void initPanel(StatusPanel panel, int id) {
        panel.root = findViewById(id);
        panel.loadStatusView = (VLoadStatusView) panel.root.findViewById(R.id.update_status_view);
        panel.titleView = (TextView) panel.root.findViewById(R.id.update_status_title);
        panel.retryView = panel.root.findViewById(R.id.update_status_retry);
        panel.progressBar = (ProgressBar) panel.root.findViewById(R.id.update_status_progress);
        panel.progressText = (TextView) panel.root.findViewById(R.id.update_status_progress_text);
        panel.retryView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startUpdate(true);
            }
        });
        // Every panel starts at load state 0, waiting.
        panel.setLoadState(0);
    }

    /** Downloads what is missing, or else goes on to the upload; isTap: the user asked again. */
    void startUpdate(boolean isTap) {
        setUpdating(true);
        // uploadDevice is cleared so a retry begins with no camera chosen for upload.
        uploadDevice = null;
        // Mode 1 with every file present skips the download and goes to nextStep(true, true). Mode
        // 0 with files present only reports them ready (6).
        if (!updateMgr.isAllUpdateFileReady()) {
            checkNet(isTap, new DownloadCallback(this));
        } else if (updateMode != 0) {
            nextStep(true, true);
        } else {
            updateState = 6;
            showResult();
            setUpdating(false);
        }
    }

    /** Tells the callback whether there is a network and whether it is a mobile one. */
    void checkNet(boolean isTap, NetCheckCallback callback) {
        NetworkInfo info = ((ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE)).getActiveNetworkInfo();
        boolean connected = info != null && info.isConnected();
        // No network counts as not mobile, so onConfirm then gets connected false and a second
        // flag of true.
        boolean mobile = connected && info.getType() == ConnectivityManager.TYPE_MOBILE;
        // A true from onCheck stops here. Otherwise, unless the callback is cancelled, onConfirm
        // gets whether there is a network and whether it is not a mobile one.
        if (!callback.onCheck(isTap, mobile) && !callback.isCancel()) {
            callback.onConfirm(connected, !mobile);
        }
    }

    /** Goes on to an upload, or after the reboot to the version check. */
    void nextStep(boolean needUpload, boolean afterDownload) {
        // Only right after a download does the state move to uploading (3). That marks the
        // download panel done and the upload panel running.
        if (afterDownload) {
            updateState = 3;
            refreshState(false);
        }
        checkNet(false, new UploadCallback(this, needUpload));
    }

    void setUpdating(boolean updating) {
        loadingView.setVisibility(updating ? View.VISIBLE : View.GONE);
        // The button stays disabled in state 5 even when idle, since there is nothing to update.
        updateButton.setEnabled(!updating && updateState != 5);
        // ended within a step: that step failed
        if (!updating && updateState >= 1 && updateState <= 4) {
            refreshState(true);
        }
    }

    /** Shows each panel's state: steps before the current one done, later ones waiting. */
    void refreshState(boolean fail) {
        refreshPanel(downPanel, 1, fail);
        refreshPanel(upPanel, 3, fail);
        refreshPanel(rebootPanel, 4, fail);
    }

    private void refreshPanel(StatusPanel panel, int step, boolean fail) {
        // With updateState 3 and fail false, the download panel (step 1) gets 3, upload (step 3)
        // gets 1 and reboot (step 4) gets 0. With fail true, upload gets 2 instead. In states 5
        // and 6 all three panels get 3.
        panel.setLoadState(updateState < step ? 0 : updateState > step ? 3 : fail ? 2 : 1);
    }

    void showProgressView(boolean show, boolean download) {
        if (download) {
            downPanel.setRootVisible(show);
        } else {
            upPanel.setRootVisible(show);
            // uploadDevice must be set before a call with download false, because its name goes
            // into the text.
            upPanel.updateProgressAndText(0, getString(R.string.version_update_uploading) + " " + uploadDevice.getName(), "");
        }
    }

    /** The slave first, then the camera, each only when it needs an update. */
    void prepareUpload() {
        // The list is rebuilt on each call. If neither the slave nor the camera has an update, it
        // stays empty.
        updateDevices.clear();
        Camera slave = currentDevice.getSlaveDev();
        if (slave != null && updateMgr.hasUpdate(slave)) {
            updateDevices.add(slave);
        }
        if (updateMgr.hasUpdate(currentDevice)) {
            updateDevices.add(currentDevice);
        }
    }

    void showResult() {
        resultText.setText(updateState == 5 ? getString(R.string.version_update_latest, currentDevice.version)
                : getString(R.string.version_update_ready));
        resultText.setTextColor(successColor);
        refreshState(false);
    }

    boolean isSingleDevice() {
        return currentDevice.getSlaveDev() == null;
    }

    boolean isUploadFinished() {
        // With no slave, the upload counts as finished at once. With a slave, it is finished only
        // when the camera being uploaded is the last in updateDevices, which is the main camera
        // whenever it needs an update.
        return isSingleDevice() || uploadDevice == updateDevices.get(updateDevices.size() - 1);
    }

    /** The app can tell a connected camera to reboot; else it is restarted by hand. */
    boolean canReboot() {
        return currentDevice.isConnected;
    }

    /** Reboots the camera when it can, and counts the seconds down. */
    void waitReboot(long seconds) {
        rebootPanel.setRootVisible(true);
        rebootPanel.updateProgressAndText(0, getString(R.string.version_update_rebooting), "");
        // The reboot command goes to the executor so the UI thread does not wait on it. An
        // unconnected camera is sent no command, and its countdown still runs.
        if (canReboot()) {
            final Camera camera = currentDevice;
            SdkClient.getInstance().executor.submit(new Runnable() {
                @Override
                public void run() {
                    SdkClient.getInstance().deviceManager.reboot(camera);
                }
            });
        }
        // Any earlier countdown is cancelled so only one Timer ticks.
        stopUpdate();
        rebootTimer = new Timer("update_reboot");
        // The first tick comes after one second and then one comes every second. CountdownTask
        // receives the total seconds.
        rebootTimer.scheduleAtFixedRate(new CountdownTask(this, seconds), 1000, 1000);
    }

    /** The countdown is over: it stops; a camera not back by now did not restart. */
    void onRebootTimeout() {
        stopUpdate();
        // A camera that reconnected within the countdown keeps its panel text unchanged.
        if (!currentDevice.isConnected) {
            rebootPanel.updateProgressAndText(0, getString(R.string.version_update_reboot_timeout), "");
        }
    }

    void stopUpdate() {
        if (rebootTimer != null) {
            rebootTimer.cancel();
            rebootTimer = null;
        }
    }

    @Override
    protected void onDestroy() {
        stopUpdate();
        if (updateMgr != null) {
            // Clears the manager's download listener field so the manager stops reporting to it
            // once the screen is destroyed.
            updateMgr.downListener = null;
        }
        super.onDestroy();
    }
}
