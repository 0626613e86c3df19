/*
 * Forwards locations pushed through dispatchLocation to the map's listener, which the map sets on
 * activate and clears on deactivate. pause and resume gate delivery without dropping the listener,
 * so fixes sent while paused are discarded, not queued.
 */
package com.bririrex.app.sdk.bz.i.location;

import android.location.Location;

import com.google.android.gms.maps.LocationSource;

public class MapLocationSource implements LocationSource {

    private OnLocationChangedListener listener;
    private boolean paused;

    @Override
    public void activate(OnLocationChangedListener listener) {
        this.listener = listener;
    }

    @Override
    public void deactivate() {
        listener = null;
    }

    public void pause() {
        paused = true;
    }

    public void resume() {
        paused = false;
    }

    public void dispatchLocation(Location location) {
        if (listener != null && !paused) {
            listener.onLocationChanged(location);
        }
    }
}
