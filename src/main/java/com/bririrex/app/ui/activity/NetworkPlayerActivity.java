/*
 * Same set-up as the local player but without a play list. It takes the URL from the intent,
 * creates the player with the factory's 0 mode on the view's surface, and adds a
 * NetworkMediaController panel. A tap on the video toggles the panel, and playback starts at once.
 */
package com.bririrex.app.ui.activity;

import android.os.Bundle;
import android.view.View;

import com.bririrex.app.R;
import com.bririrex.app.sdk.player.PlayerFactory;
import com.bririrex.app.ui.player.NetworkMediaController;
import com.bririrex.app.ui.player.PlayerView;

/**
 * Plays a video URL (extra_url), with a button that saves it into the local library.
 */
public class NetworkPlayerActivity extends AbsPlayerActivity {

    public static final String EXTRA_URL = "extra_url";

    PlayerView playerView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_network_player);
        bindPlayerViews();
        // The URL is set before the player is created, so it is in place when play() runs.
        setPlayUrl(getIntent().getStringExtra(EXTRA_URL));
        playerView = (PlayerView) findViewById(R.id.player_view);
        player = PlayerFactory.create(playerView.getHolder(), this, 0, false);
        controller = new NetworkMediaController(this, player, findViewById(R.id.player_panel));
        controller.initVisible();
        playerView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                controller.toggle(3000);
            }
        });
        player.play();
    }
}
