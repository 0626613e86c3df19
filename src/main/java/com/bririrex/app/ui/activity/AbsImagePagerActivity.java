/*
 * Declares refreshViews for subclasses and, on every restart, posts an ImagePagerRunnable for this
 * screen to uiHandler.
 */
package com.bririrex.app.ui.activity;

/**
 * A player screen over a pager of images and videos. When the screen comes back, the pager is
 * redrawn once the screen is up again (ImagePagerRunnable), as the files may have changed.
 */
public abstract class AbsImagePagerActivity extends LocalPlayerActivity {

    /** Redraws the pager: reload reads the files again, keepPosition stays on the current page. */
    public abstract void refreshViews(boolean reload, boolean keepPosition);

    @Override
    protected void onRestart() {
        super.onRestart();
        // The runnable is posted rather than run directly, so it runs in a later pass of the main
        // loop after onRestart returns.
        uiHandler.post(new ImagePagerRunnable(this));
    }
}
