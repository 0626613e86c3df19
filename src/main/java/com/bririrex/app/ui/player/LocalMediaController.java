/*
 * Extends the base panel with two buttons. Capture takes the position at the tap and runs
 * saveCapture on the SDK executor; report starts an ExtractThumbTask on this controller. The
 * isCapturing and isReporting flags drop repeated taps while a job runs. exit decides whether
 * leaving needs the keep-video dialog. videoFile must be set before a capture or exit, as both
 * read its localPath.
 */
package com.bririrex.app.ui.player;

import android.view.View;

import com.bririrex.app.R;
import com.bririrex.app.sdk.SdkClient;
import com.bririrex.app.sdk.bz.paiyouq.model.UploadInfo;
import com.bririrex.app.sdk.bz.storage.config.StorageConfig;
import com.bririrex.app.sdk.player.PlayerEngine;
import com.bririrex.app.sdk.utils.video.VideoLib;
import com.bririrex.app.ui.activity.AbsActionbarActivity;
import com.bririrex.app.ui.widget.dialog.ConfirmDialog;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Controller of a local video: captures the frame shown as a photo, prepares a report of the video
 * and, on leaving, keeps the video in the local library.
 */
public class LocalMediaController extends BasePlayerController {

    /** The video played (localPath, duration). */
    public UploadInfo videoFile;
    /** The photo captured with or from the video, null without one. */
    public UploadInfo capturedImage;
    /** A frame is being captured in the background. */
    public boolean isCapturing;
    /** The report's images are being prepared. */
    public boolean isReporting;
    /**
     * Read on the UI thread at the tap, so the frame matches what was on screen rather than where
     * playback is when the background job runs.
     */
    private long captureTime;

    public LocalMediaController(AbsActionbarActivity activity, PlayerEngine player, View v) {
        super(activity, player, v);
    }

    @Override
    public void initViews() {
        view.findViewById(R.id.player_capture).setOnClickListener(this);
        view.findViewById(R.id.player_report).setOnClickListener(this);
    }

    /**
     * Builds an UploadInfo carrying only a local path and a resType.
     */
    public static UploadInfo media(String path, int resType) {
        UploadInfo media = new UploadInfo();
        media.localPath = path;
        media.resType = resType;
        return media;
    }

    @Override
    public void onClick(View v) {
        // The base handles the lock and play buttons first; their ids match no case in this
        // switch.
        super.onClick(v);
        switch (v.getId()) {
        case R.id.player_capture:
            // The flag is set on the UI thread before the job is submitted, so another tap while
            // the job is pending or running is ignored.
            if (!isCapturing) {
                isCapturing = true;
                captureTime = player.getCurrentPosition();
                SdkClient.getInstance().executor.submit(new Runnable() {
                    @Override
                    public void run() {
                        saveCapture();
                    }
                });
            }
            break;
        case R.id.player_report:
            if (!isReporting) {
                isReporting = true;
                new ExtractThumbTask(this).execute();
            }
            break;
        }
    }

    /** Writes the captured frame as a photo into the library; nothing when no capture runs. */
    public synchronized void saveCapture() {
        // Returns early if the flag was cleared before the job ran.
        if (!isCapturing) {
            return;
        }
        // The name comes from the current time to the second; Locale.US keeps the digits ASCII
        // whatever the device locale.
        String path = StorageConfig.getSaveDir(null, 2) + "IMG_"
                + new SimpleDateFormat("yyyyMMddHHmmss", Locale.US).format(new Date()) + ".jpg";
        // The position goes to seconds as a float, so 12500 becomes 12.5. A result of 0 counts as
        // success, and only then is the photo recorded and added to the library.
        if (VideoLib.getInstance().extractImgFromVideo(videoFile.localPath, path, path + ".tmp",
                captureTime / 1000f) == 0) {
            capturedImage = media(path, 1);
            SdkClient.getInstance().localResService.addFile(new File(path), false, null);
        }
        // Cleared whatever the outcome, so a failed extraction allows a new tap.
        isCapturing = false;
    }

    /**
     * Leaving asks whether to keep the video in the local library, unless it is there and no
     * capture runs; cancel leaves without it.
     */
    public void exit() {
        // Leaves at once only when the video is already in the library and no capture runs;
        // otherwise the dialog asks.
        if (!isCapturing && SdkClient.getInstance().localResService.contains(videoFile.localPath)) {
            activity.finish();
            return;
        }
        ConfirmDialog dialog = new ConfirmDialog(activity, activity.getString(R.string.video_capture_keep));
        // OK goes to an ExitClickListener built from this controller, the path and the dialog;
        // cancel only finishes the activity.
        dialog.setConfirmListener(new ExitClickListener(this, videoFile.localPath, dialog));
        dialog.setCancelListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                activity.finish();
            }
        });
        dialog.show();
    }
}
