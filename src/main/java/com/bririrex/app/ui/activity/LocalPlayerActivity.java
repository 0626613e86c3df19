/*
 * Base for file players. Subclasses set player, playerView and the play URL in onCreate, and
 * onPostCreate then posts retryRunnable to the main thread. When the engine reports MSG_VOUT,
 * videoSizeCallback learns whether the view has a size yet. playIndex marks the current entry of
 * playList; setPlayUrl keeps it in line, and prev and next move it.
 */
package com.bririrex.app.ui.activity;

import android.os.Bundle;
import android.os.Message;

import com.bririrex.app.sdk.player.PlayerEngine;
import com.bririrex.app.ui.player.PlayerView;

import java.util.ArrayList;
import java.util.List;

/**
 * A player screen for files: opens the player view as a local stream once created, retries while
 * the view has no size when the video comes out, and steps through its play list.
 */
public abstract class LocalPlayerActivity extends AbsPlayerActivity {

    final Runnable retryRunnable = new LocalPlayerStartRunnable(this);
    final LocalPlayerVideoSizeCallback videoSizeCallback = new LocalPlayerVideoSizeCallback(this);
    protected PlayerView playerView;
    int streamType;
    int retryCount;
    /** The URLs prev and next step through. */
    protected final List<String> playList = new ArrayList<String>();
    private int playIndex;

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        uiHandler.post(retryRunnable);
    }

    /** The URL before the one playing; the first stays the first. */
    public String getPrevFilePath() {
        // The index is moved and stored in one step, and at 0 it stays 0. With an empty list the
        // current URL is returned unchanged.
        return playList.isEmpty() ? getPlayUrl() : playList.get(playIndex = Math.max(0, playIndex - 1));
    }

    /** The URL after the one playing; the last stays the last. */
    public String getNextFilePath() {
        // For example, with three entries and playIndex 2, min(2, 3) keeps 2, so the last URL is
        // returned again.
        return playList.isEmpty() ? getPlayUrl() : playList.get(playIndex = Math.min(playList.size() - 1, playIndex + 1));
    }

    @Override
    public void setPlayUrl(String url) {
        super.setPlayUrl(url);
        // A URL that is not in the list leaves playIndex where it was.
        if (playList.indexOf(url) >= 0) {
            playIndex = playList.indexOf(url);
        }
    }

    @Override
    void dispatchMessage(Message msg) {
        super.dispatchMessage(msg);
        if (msg.what == PlayerEngine.MSG_VOUT && playerView != null) {
            videoSizeCallback.call(playerView.getWidth() > 0 && playerView.getHeight() > 0);
        }
    }
}
