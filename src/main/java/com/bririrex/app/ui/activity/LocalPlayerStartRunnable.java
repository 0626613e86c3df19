/*
 * Opens the LocalPlayerActivity's player view with its current stream type and a second argument
 * of 2, and does nothing when the view is absent.
 */
package com.bririrex.app.ui.activity;

class LocalPlayerStartRunnable implements Runnable {
    final LocalPlayerActivity activity;

    LocalPlayerStartRunnable(LocalPlayerActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        if (activity.playerView != null) {
            activity.playerView.open(activity.streamType, 2);
        }
    }
}
