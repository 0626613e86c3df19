/*
 * Holds the state the player screens share: the engine and control panel, the overlay views, the
 * URL being played and two handlers. Player messages reach the controller's own handler through
 * dispatchMessage. bindPlayerViews must run after setContentView and before setStatus, which
 * writes to the bound views. onDestroy tears all of this down.
 */
package com.bririrex.app.ui.activity;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bririrex.app.R;
import com.bririrex.app.sdk.handler.WeakHandler;
import com.bririrex.app.sdk.player.PlayerEngine;
import com.bririrex.app.ui.player.BasePlayerController;

/**
 * Base of the player screens: the player engine, whose messages reach handler, the cover, wait
 * view and status text over the video, and the control panel.
 */
public abstract class AbsPlayerActivity extends AbsActionbarActivity {

    /** The player's messages; see AbsPlayerMessageHandler. */
    public final WeakHandler<AbsPlayerActivity> handler = new AbsPlayerMessageHandler(this, this);

    /** Runs the screen's own work on the main thread; cleared when the screen is destroyed. */
    final Handler uiHandler = new Handler(Looper.getMainLooper());

    public PlayerEngine player;
    public BasePlayerController controller;
    boolean destroyed;
    boolean buffering;
    ImageView coverView;
    protected View waitView;
    TextView statusText;
    private String playUrl;

    /** Finds the views over the video, after setContentView. */
    protected void bindPlayerViews() {
        coverView = (ImageView) findViewById(R.id.player_cover);
        waitView = findViewById(R.id.player_wait);
        statusText = (TextView) findViewById(R.id.player_status);
    }

    public String getPlayUrl() {
        return playUrl;
    }

    public void setPlayUrl(String url) {
        playUrl = url;
    }

    /** -1 shows the status text as an error in place of the wait view; 0 hides it. */
    public void setStatus(int status) {
        // Any negative status shows the error text and hides the wait view. Zero or a positive
        // status only hides the text and leaves the wait view as it was.
        statusText.setVisibility(status < 0 ? View.VISIBLE : View.GONE);
        if (status < 0) {
            waitView.setVisibility(View.GONE);
        }
    }

    /** The stream broke: plays it again. */
    void reconnect() {
        player.play();
    }

    /** Every player message, after the views over the video were updated; the panel gets it. */
    void dispatchMessage(Message msg) {
        // Without a controller, the message is dropped.
        if (controller != null) {
            controller.handler.handleMessage(msg);
        }
    }

    @Override
    protected void onDestroy() {
        // The destroyed flag is set before anything is released. removeCallbacksAndMessages(null)
        // drops every pending runnable and message on uiHandler, so none of them runs after the
        // screen is gone. The player and panel are released only after the handlers are cleared.
        destroyed = true;
        handler.release();
        uiHandler.removeCallbacksAndMessages(null);
        if (player != null) {
            player.stop();
        }
        if (controller != null) {
            controller.release();
        }
        super.onDestroy();
    }
}
