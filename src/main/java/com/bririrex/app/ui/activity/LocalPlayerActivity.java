package com.bririrex.app.ui.activity;

import android.media.MediaMetadataRetriever;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;

import com.bririrex.app.R;
import com.bririrex.app.sdk.player.PlayerEngine;
import com.bririrex.app.sdk.player.PlayerFactory;
import com.bririrex.app.sdk.utils.video.VideoLib;
import com.bririrex.app.ui.player.LocalMediaController;
import com.bririrex.app.ui.player.PlayerView;

/**
 * Plays a local video file (extra_video_path), with the photo taken with it (extra_image_path,
 * optional): capture, report, and on leaving keep it in the local library.
 */
public class LocalPlayerActivity extends AbsPlayerActivity {

    public static final String EXTRA_VIDEO_PATH = "extra_video_path";
    public static final String EXTRA_IMAGE_PATH = "extra_image_path";

    final Handler uiHandler = new Handler(Looper.getMainLooper());
    final LocalPlayerVideoSizeCallback videoSizeCallback = new LocalPlayerVideoSizeCallback(this);
    /** The video size step, retried by videoSizeCallback. */
    final Runnable retryRunnable = new Runnable() {
        @Override
        public void run() {
            videoSizeCallback.call(fitVideoSize());
        }
    };
    PlayerView playerView;
    int streamType;
    int retryCount;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_local_player);
        bindPlayerViews();
        String path = getIntent().getStringExtra(EXTRA_VIDEO_PATH);
        setPlayUrl(path);
        playerView = (PlayerView) findViewById(R.id.player_view);
        player = PlayerFactory.create(playerView.getHolder(), this, streamType, false);
        LocalMediaController local = new LocalMediaController(this, player, findViewById(R.id.player_panel));
        local.videoFile = LocalMediaController.media(path, 4);
        local.videoFile.duration = VideoLib.getInstance().getDuration(path);
        String image = getIntent().getStringExtra(EXTRA_IMAGE_PATH);
        if (image != null) {
            local.capturedImage = LocalMediaController.media(image, 1);
        }
        controller = local;
        controller.initVisible();
        playerView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                controller.toggle(3000);
            }
        });
        uiHandler.post(new LocalPlayerStartRunnable(this));
        player.play();
    }

    /** Once the video shows, the view takes its proportions. */
    @Override
    void dispatchMessage(Message msg) {
        super.dispatchMessage(msg);
        if (msg.what == PlayerEngine.MSG_VOUT) {
            retryRunnable.run();
        }
    }

    /** Sizes the player view to the video's width and height; false while they are unknown. */
    boolean fitVideoSize() {
        String width = VideoLib.getInstance().extractMetadata(getPlayUrl(), MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH);
        String height = VideoLib.getInstance().extractMetadata(getPlayUrl(), MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT);
        if (width == null || height == null || Integer.parseInt(width) <= 0) {
            return false;
        }
        ViewGroup.LayoutParams params = playerView.getLayoutParams();
        params.height = getResources().getDisplayMetrics().widthPixels * Integer.parseInt(height) / Integer.parseInt(width);
        playerView.setLayoutParams(params);
        return true;
    }

    @Override
    public void onBackPressed() {
        ((LocalMediaController) controller).exit();
    }

    @Override
    protected void onDestroy() {
        uiHandler.removeCallbacksAndMessages(null);
        playerView.close();
        super.onDestroy();
    }
}
