/*
 * Touch listener that consumes every touch event by returning true, so the view it is set on gets
 * no further handling of those events.
 */
package com.bririrex.app.ui.activity;

import android.view.MotionEvent;
import android.view.View;

class LocationChooseMapTouchBlocker implements View.OnTouchListener {
    final LocationChooseActivity activity;

    LocationChooseMapTouchBlocker(LocationChooseActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        return true;
    }
}
