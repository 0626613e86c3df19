/*
 * Picks a PlayerEngine subclass from the stream type and wires it to the activity's handler and
 * play URL. Callers then only call play().
 */
package com.bririrex.app.sdk.player;

import android.view.SurfaceHolder;

import com.bririrex.app.ui.activity.AbsPlayerActivity;

/**
 * Makes the player engine for a stream type: 4 the live main stream, 5 the live sub-stream (both
 * streams of the camera), 1 the camera's recordings; others play a file or URL.
 */
public class PlayerFactory {

    /** The engine plays into display, sends its messages to the activity and opens its URL. */
    public static PlayerEngine create(SurfaceHolder display, AbsPlayerActivity activity, int type,
            boolean reconnect) {
        PlayerEngine player;
        // Types 4 and 5 share StreamPlayer, and only they use the reconnect flag; the other types
        // ignore it.
        if (type == 4 || type == 5) {
            player = new StreamPlayer(display, activity.handler, reconnect);
        } else if (type == 1) {
            player = new SegmentPlayer(display, activity.handler);
        } else {
            player = new PlayerEngine(display, activity.handler);
        }
        // Only the URL is set here; nothing plays until the caller calls play().
        player.url = activity.getPlayUrl();
        return player;
    }
}
