/*
 * Forwards Google map clicks to the adapter's mapClickListener as GeoPoints. The field is read on
 * every click, so setting or clearing it on the adapter takes effect at once.
 */
package com.bririrex.app.sdk.bz.i.baidu;

import com.google.android.gms.maps.GoogleMap.OnMapClickListener;
import com.google.android.gms.maps.model.LatLng;
import com.bririrex.app.sdk.bz.i.overlay.GeoPoint;

/**
 * Converts the clicked LatLng into a GeoPoint before passing it on. Clicks are ignored while no
 * listener is set.
 */
class GoogleMapClickListener implements OnMapClickListener {
    final GoogleMapAdapter adapter;

    GoogleMapClickListener(GoogleMapAdapter adapter) {
        this.adapter = adapter;
    }

    @Override
    public void onMapClick(LatLng latLng){
        if(adapter.mapClickListener != null){
            adapter.mapClickListener.onMapClick(new GeoPoint(latLng));
        }
    }
}
