/*
 * Base for device screens, with defaults that subclasses override. getDevice returns null here, so
 * isDeviceReady stays false until a subclass supplies a connected Camera. onHorizontalSlide
 * reports every slide as unhandled.
 */
package com.bririrex.app.ui.activity;

import android.content.Context;

import com.bririrex.app.sdk.bz.device.DeviceEventListener;
import com.bririrex.app.sdk.bz.device.model.Camera;

/**
 * Base of the screens that work on one camera: its device, whether it is ready, and back.
 */
public class DeviceAssociationActivity extends AbsActionbarActivity implements DeviceEventListener {

    public Context getActivityContext() {
        return this;
    }

    /** Sets up the action bar; showHome shows its back arrow. */
    protected void initBaseView(boolean showHome) {
        // getSupportActionBar returns null when the theme has no action bar, and the call is
        // skipped then.
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(showHome);
        }
    }

    public void onBack() {
        finish();
    }

    /** A horizontal slide; true when it was handled. */
    public boolean onHorizontalSlide(boolean left, int index) {
        return false;
    }

    protected boolean isDeviceReady() {
        return getDevice() != null && getDevice().isConnected;
    }

    public Camera getDevice() {
        return null;
    }
}
