/*
 * Pages through media files in a player screen. The files are either listed from the current
 * camera or given as phone paths. onCreate ends at once when no camera is current; otherwise it
 * binds the player views, builds a player and a DevFileMediaController, and loads the list.
 * refreshFileList builds the list on the SDK executor and posts it to the handler. There showFiles
 * fills playList with video URLs and hands every file to the controller. refreshViews either
 * reloads the list or asks the controller to refresh the current file.
 */
package com.bririrex.app.ui.activity.car;

import android.os.Bundle;
import android.view.View;

import com.bririrex.app.R;
import com.bririrex.app.sdk.SdkClient;
import com.bririrex.app.sdk.bz.device.model.Camera;
import com.bririrex.app.sdk.bz.media.model.LocalMediaFile;
import com.bririrex.app.sdk.bz.media.model.MediaFile;
import com.bririrex.app.sdk.bz.thumb.ThumbPaths;
import com.bririrex.app.sdk.player.PlayerFactory;
import com.bririrex.app.sdk.utils.FileUtils;
import com.bririrex.app.ui.activity.AbsImagePagerActivity;
import com.bririrex.app.ui.player.PlayerView;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * The connected camera's videos and photos in a pager, played and deleted through
 * DevFileMediaController. Without extras it shows the camera's files; with EXTRA_FILES, those
 * phone files, deletable with EXTRA_EDITABLE.
 */
public class DevFilePlayerForActivity extends AbsImagePagerActivity {

    public static final String EXTRA_FILES = "extra_files", EXTRA_EDITABLE = "extra_editable";

    DevFileMediaController mediaController;
    Camera camera;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        camera = SdkClient.getInstance().deviceManager.getCurrentCamera();
        // This is checked before setContentView. With no current camera the screen closes, even
        // when EXTRA_FILES was given.
        if (camera == null) {
            finish();
            return;
        }
        setContentView(R.layout.activity_dev_file_player);
        bindPlayerViews();
        waitView.setVisibility(View.GONE);
        playerView = (PlayerView) findViewById(R.id.player_view);
        player = PlayerFactory.create(playerView.getHolder(), this, 2, false);
        mediaController = new DevFileMediaController(this, player, findViewById(R.id.dev_file_panel));
        // One controller is kept twice: as the base class's controller and as mediaController, for
        // the methods only it has.
        controller = mediaController;
        controller.initVisible();
        controller.showNow();
        refreshFileList(false);
    }

    /** Loads the list again; with keepPosition the pager stays on its page. */
    void refreshFileList(final boolean keepPosition) {
        // The extra is read on the calling thread and captured. A null array selects the camera's
        // files.
        final String[] paths = getIntent().getStringArrayExtra(EXTRA_FILES);
        SdkClient.getInstance().executor.submit(new Runnable() {
            @Override
            public void run() {
                final List<MediaFile> files = paths != null ? phoneFiles(paths) : cameraFiles();
                SdkClient.getInstance().handler.post(new Runnable() {
                    @Override
                    public void run() {
                        // A result that arrives after the screen started finishing is dropped.
                        if (!isFinishing()) {
                            showFiles(files, keepPosition);
                        }
                    }
                });
            }
        });
    }

    @Override
    public void refreshViews(boolean reload, boolean keepPosition) {
        if (reload) {
            refreshFileList(keepPosition);
        } else {
            mediaController.refreshCurrent();
        }
    }

    private void showFiles(List<MediaFile> files, boolean keepPosition) {
        // playList holds only the videos, in list order. With files [video, photo, video],
        // playList has two entries, so its indices differ from the file list's.
        playList.clear();
        for (MediaFile f : files) {
            if (f.isVideo()) {
                // Phone files play from a local URL built from filePath. Camera files play from a
                // URL the camera builds from the name.
                playList.add(f.isLocal ? LocalMediaFile.toLocalUrl(f.filePath) : camera.getFileUrl(f.name));
            }
        }
        // The position is the current media's index in the new list. If that file is gone, -1 is
        // passed on.
        int position = keepPosition ? files.indexOf(mediaController.currentMedia) : 0;
        mediaController.setMediaList(files, position, getIntent().getBooleanExtra(EXTRA_EDITABLE, false));
    }

    private List<MediaFile> cameraFiles() {
        List<MediaFile> files = new ArrayList<MediaFile>();
        // Videos are listed before photos. fileIndex restarts at 0 for each type, so it is the
        // position within that type's list.
        for (String type : new String[] {"video", "photo"}) {
            List<String> names = SdkClient.getInstance().deviceManager.listFiles(camera, type);
            // A null name list for a type adds nothing.
            for (int i = 0; names != null && i < names.size(); i++) {
                LocalMediaFile f = new LocalMediaFile();
                f.remotePath = names.get(i);
                f.name = FileUtils.getFileName(f.remotePath);
                f.fileIndex = i;
                files.add(f);
            }
        }
        return files;
    }

    private List<MediaFile> phoneFiles(String[] paths) {
        List<MediaFile> files = new ArrayList<MediaFile>();
        for (int i = 0; i < paths.length; i++) {
            // Paths whose file no longer exists are skipped, but fileIndex keeps the position in
            // the extra array. For paths [a, missing, c], the indices are 0 and 2.
            if (new File(paths[i]).exists()) {
                LocalMediaFile f = new LocalMediaFile();
                f.filePath = paths[i];
                f.name = FileUtils.getFileName(f.filePath);
                f.thumbPath = ThumbPaths.getCoverPath(f.filePath);
                f.isLocal = true;
                f.fileIndex = i;
                files.add(f);
            }
        }
        return files;
    }

    View getWaitingView() {
        return waitView;
    }

    View getVideoView() {
        return playerView;
    }

    /** The playback stopped, or started; with a rotate mode the next one has started already. */
    void setPlaying(boolean playing) {
        // With a nonzero rotateMode the views stay in their playing state even when playback
        // stops.
        boolean on = playing || mediaController.rotateMode != 0;
        mediaController.updatePlayView(on);
        mediaController.updateLiveView(on);
    }

    /** Before another file plays: the current one stops, its error goes. */
    void prepareSwitch() {
        player.stop();
        setStatus(0);
    }
}
