/*
 * Called by a BlockTask whose download fails while it is still running.
 */
package com.bririrex.app.sdk.player.download;

/**
 * Told when a download for the player fails.
 */
public interface PlayerListener {

    void onPlayerEvent();
}
