/*
 * Passes Google marker clicks to the adapter's markerClickListener and returns the listener's
 * answer, where true means the click was handled.
 */
package com.bririrex.app.sdk.bz.i.baidu;

import com.google.android.gms.maps.GoogleMap.OnMarkerClickListener;
import com.google.android.gms.maps.model.Marker;
import com.bririrex.app.sdk.bz.i.overlay.MarkerWrapper;

class GoogleMarkerClickListener implements OnMarkerClickListener {
    final GoogleMapAdapter adapter;

    GoogleMarkerClickListener(GoogleMapAdapter adapter) {
        this.adapter = adapter;
    }

    @Override
    public boolean onMarkerClick(Marker marker){
        if(adapter.markerClickListener != null){
            // A new wrapper is made on every click, so the listener never receives the same
            // wrapper object twice.
            MarkerWrapper markerWrapper = new MarkerWrapper(marker);
            return adapter.markerClickListener.onMarkerClick(markerWrapper);
        }
        // Returning false with no listener set lets the map apply its default marker click
        // behavior.
        return false;
    }
}
