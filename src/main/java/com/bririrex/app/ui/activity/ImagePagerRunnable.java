/*
 * Posted work that refreshes the image pager activity's views, passing true for both flags.
 */
package com.bririrex.app.ui.activity;

class ImagePagerRunnable implements Runnable {

    final AbsImagePagerActivity activity;
    ImagePagerRunnable(AbsImagePagerActivity activity){
        this.activity = activity;
    }
    @Override
    public void run() {
        activity.refreshViews(true, true);
    }
}
