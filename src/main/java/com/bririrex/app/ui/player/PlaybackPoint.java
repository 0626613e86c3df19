/*
 * Segment file name and seek offset that findPoint produces for PlaySwitcher.
 */
package com.bririrex.app.ui.player;

class PlaybackPoint {

    public String url;

    public long offset;

    public String toString() {

        return "url:" + url + ",offset:" + offset;
    }
}
