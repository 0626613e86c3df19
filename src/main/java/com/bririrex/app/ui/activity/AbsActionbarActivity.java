/*
 * Base screen that records whether it is in the foreground: the flag turns on after super.onResume
 * and off before super.onPause, and isActivityShowing reads it.
 */
package com.bririrex.app.ui.activity;

import android.support.v7.app.AppCompatActivity;

/**
 * Base of the app's screens that have an action bar.
 */
public class AbsActionbarActivity extends AppCompatActivity {

    private boolean showing;

    /** True while the screen is in front (between onResume and onPause). */
    public boolean isActivityShowing() {
        return showing;
    }

    @Override
    protected void onResume() {
        super.onResume();
        showing = true;
    }

    @Override
    protected void onPause() {
        showing = false;
        super.onPause();
    }
}
