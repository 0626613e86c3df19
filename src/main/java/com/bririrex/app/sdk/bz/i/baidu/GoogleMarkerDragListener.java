/*
 * Forwards the Google map's marker drag start, move and end events to the adapter's
 * markerDragListener. The field is read anew at each event, so a listener set or cleared later
 * takes effect at once, and the raw Marker is passed on.
 */
package com.bririrex.app.sdk.bz.i.baidu;

import com.google.android.gms.maps.GoogleMap.OnMarkerDragListener;
import com.google.android.gms.maps.model.Marker;

/**
 * Passes drag events with the raw Google Marker, whereas clicks are wrapped in MarkerWrapper.
 * Events are dropped while no drag listener is set.
 */
class GoogleMarkerDragListener implements OnMarkerDragListener {
    /**
     * Its markerDragListener field is read on every event and never cached here.
     */
    final GoogleMapAdapter adapter;

    GoogleMarkerDragListener(GoogleMapAdapter adapter) {
        this.adapter = adapter;
    }

    @Override
    public void onMarkerDragStart(Marker marker) {
        if(adapter.markerDragListener != null){
            adapter.markerDragListener.onMarkerDragStart(marker);
        }	
    }

    @Override
    public void onMarkerDragEnd(Marker marker) {
        if(adapter.markerDragListener != null){
            adapter.markerDragListener.onMarkerDragEnd(marker);
        }	
    }

    @Override
    public void onMarkerDrag(Marker marker) {
        if(adapter.markerDragListener != null){
            adapter.markerDragListener.onMarkerDrag(marker);
        }	
    }
}
