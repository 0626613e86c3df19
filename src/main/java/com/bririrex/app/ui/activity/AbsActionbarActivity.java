package com.bririrex.app.ui.activity;

import android.support.v7.app.AppCompatActivity;

/**
 * Base of the app's screens that have an action bar.
 */
public class AbsActionbarActivity extends AppCompatActivity {
}
