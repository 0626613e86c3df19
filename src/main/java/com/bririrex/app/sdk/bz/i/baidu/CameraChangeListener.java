package com.bririrex.app.sdk.bz.i.baidu;

import com.google.android.gms.maps.GoogleMap.OnCameraChangeListener;
import com.google.android.gms.maps.model.CameraPosition;
import com.bririrex.app.sdk.bz.i.overlay.MapStatusPoint;

/**
 * Forwards every Google camera change to the adapter's listener as start, finish and change, each
 * with its own MapStatusPoint.
 */
class CameraChangeListener implements OnCameraChangeListener {
    final GoogleMapAdapter adapter;

    CameraChangeListener(GoogleMapAdapter adapter) {
        this.adapter = adapter;
    }

    @Override
    public void onCameraChange(CameraPosition place) {
        if(adapter.mapStatusChangeListener != null){
            adapter.mapStatusChangeListener.onMapStatusChangeStart(new MapStatusPoint(place));
            adapter.mapStatusChangeListener.onMapStatusChangeFinish(new MapStatusPoint(place));
            adapter.mapStatusChangeListener.onMapStatusChange(new MapStatusPoint(place));
        }			
    }
}
