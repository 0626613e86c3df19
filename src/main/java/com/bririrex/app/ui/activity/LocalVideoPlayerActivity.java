/*
 * Sets the file as the play URL before the player is made. It then creates the player on the
 * view's surface and builds a LocalMediaController that knows the video, its length and the
 * optional image. Playback starts at once. Back goes to the controller's exit instead of a plain
 * finish.
 */
package com.bririrex.app.ui.activity;

import android.os.Bundle;
import android.view.View;

import com.bririrex.app.R;
import com.bririrex.app.sdk.player.PlayerFactory;
import com.bririrex.app.sdk.utils.video.VideoLib;
import com.bririrex.app.ui.player.LocalMediaController;
import com.bririrex.app.ui.player.PlayerView;

/**
 * Plays a local video file (extra_video_path), with the photo taken with it (extra_image_path,
 * optional): capture, report, and on leaving keep it in the local library.
 */
public class LocalVideoPlayerActivity extends LocalPlayerActivity {

    public static final String EXTRA_VIDEO_PATH = "extra_video_path";
    public static final String EXTRA_IMAGE_PATH = "extra_image_path";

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
        // The length is read from the file itself through VideoLib, not from any extra.
        local.videoFile.duration = VideoLib.getInstance().getDuration(path);
        String image = getIntent().getStringExtra(EXTRA_IMAGE_PATH);
        if (image != null) {
            // Without the extra, the controller gets no captured image.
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
        player.play();
    }

    /**
     * super.onBackPressed is not called, so the screen closes only if exit() closes it.
     */
    @Override
    public void onBackPressed() {
        ((LocalMediaController) controller).exit();
    }
}
