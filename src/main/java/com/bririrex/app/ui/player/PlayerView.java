/*
 * A SurfaceView that keeps an active flag and a PlayMode. open sets the flag and ignores its
 * stream and mode arguments, and close clears it. setMode stores the mode and can force a new
 * layout pass and a redraw through refresh.
 */
package com.bririrex.app.ui.player;

import android.content.Context;
import android.util.AttributeSet;
import android.view.SurfaceView;

import com.bririrex.app.sdk.bz.media.model.PlayMode;

/**
 * The surface the player engine draws the video on. It is active from open() until close().
 */
public class PlayerView extends SurfaceView {

    /**
     * Live until setMode is called.
     */
    public PlayMode mode = PlayMode.live;

    private boolean active;

    public PlayerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void open(int streamType, int openMode) {
        active = true;
    }

    public void close() {
        active = false;
    }

    public boolean isActive() {
        return active;
    }

    public void refresh() {
        // Asks for a new layout pass as well as a redraw.
        requestLayout();
        invalidate();
    }

    /** Live view or playback; refresh redraws the view at once. */
    public void setMode(PlayMode mode, boolean refresh) {
        this.mode = mode;
        if (refresh) {
            refresh();
        }
    }
}
