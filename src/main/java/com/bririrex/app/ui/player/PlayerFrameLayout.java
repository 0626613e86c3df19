/*
 * A frame whose background colour reports a GPS state. update may be called from any thread and
 * posts the state through the layout's PlayerFrameHandler; updateFrame picks the background from
 * it.
 */
package com.bririrex.app.ui.player;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import com.bririrex.app.R;
import com.bririrex.app.sdk.gps.track.IntHolder;

/**
 * The frame around the player that shows the camera's GPS state: its colour tells a fix (the
 * number of satellites above 0) from none; without a state it shows no frame.
 */
public class PlayerFrameLayout extends FrameLayout {

    private final PlayerFrameHandler handler = new PlayerFrameHandler(this, this);

    public PlayerFrameLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** May be called from any thread; the frame is redrawn on the main thread. */
    public void update(IntHolder state) {
        handler.post(new PlayerFrameRunnable(this, state));
    }

    void updateFrame(IntHolder state) {
        if (state == null) {
            // Resource 0 clears the background, so no frame shows.
            setBackgroundResource(0);
        } else {
            // A value of 0 or below counts as no fix.
            setBackgroundResource(state.value > 0 ? R.color.gps_frame_fixed : R.color.gps_frame_none);
        }
    }
}
