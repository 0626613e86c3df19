/*
 * Adds to PlayerEngine a list of segments and a decode mode that callers set; playback itself is
 * inherited unchanged.
 */
package com.bririrex.app.sdk.player;

import android.os.Handler;
import android.view.SurfaceHolder;

import com.bririrex.app.sdk.bz.playback.model.PlaybackSegment;

import java.util.ArrayList;
import java.util.List;

/**
 * Plays the camera's recorded segments one file at a time.
 */
public class SegmentPlayer extends PlayerEngine {

    public List<PlaybackSegment> segments = new ArrayList<PlaybackSegment>();

    public int decodeMode;

    public SegmentPlayer(SurfaceHolder display, Handler handler) {
        super(display, handler);
    }

    public void setSegments(List<PlaybackSegment> segments) {
        // Keeps the caller's list object rather than a copy, so later changes to that list show
        // here.
        this.segments = segments;
    }

    public void setDecodeMode(int decodeMode) {
        this.decodeMode = decodeMode;
    }
}
