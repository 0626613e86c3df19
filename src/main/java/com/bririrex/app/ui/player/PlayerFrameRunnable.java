/*
 * Runnable that calls updateFrame on a layout with the IntHolder given at construction, so the
 * update can be posted to run later.
 */
package com.bririrex.app.ui.player;

import com.bririrex.app.sdk.gps.track.IntHolder;

class PlayerFrameRunnable implements Runnable {
	final PlayerFrameLayout layout;
	final IntHolder data;

	PlayerFrameRunnable(PlayerFrameLayout layout,IntHolder data) {
		this.layout = layout;
		this.data = data;
	}

	public void run() {
		this.layout.updateFrame(this.data);
	}
}
