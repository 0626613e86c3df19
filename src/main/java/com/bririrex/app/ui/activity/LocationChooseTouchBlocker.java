/*
 * Consumes every touch event on the view it is attached to by always returning true, so none
 * reaches that view's own touch handling.
 */
package com.bririrex.app.ui.activity;

import android.view.MotionEvent;
import android.view.View;

class LocationChooseTouchBlocker implements View.OnTouchListener {
    final LocationChooseActivity activity;

    LocationChooseTouchBlocker(LocationChooseActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        return true;
    }
}
