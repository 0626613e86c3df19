/*
 * Moves the LocationChooseActivity map center to a tapped point, or, when not in Google Maps mode,
 * to a tapped POI. It then refreshes the address display and defers a full address lookup by
 * reposting loadRunnable 500 ms ahead.
 */
package com.bririrex.app.ui.activity;

import com.baidu.mapapi.map.MapPoi;
import com.bririrex.app.sdk.AppConfig;
import com.bririrex.app.sdk.bz.map.MapListener;
import com.bririrex.app.sdk.bz.i.overlay.GeoPoint;

class LocationChooseMapListener implements MapListener {
    final LocationChooseActivity activity;

    LocationChooseMapListener(LocationChooseActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean onMapPoiClick(Object poi) {
        // POI taps are handled only when AppConfig.isGoogleMap is false, because the object is
        // cast to the Baidu MapPoi type.
        if (!AppConfig.isGoogleMap && activity.mapHelper != null) {
            MapPoi mapPoi = (MapPoi) poi;
            activity.mapHelper.setCenter(new GeoPoint(mapPoi.getPosition()));
            activity.refreshAddress();
            // Removing the pending runnable first means quick successive taps lead to a single
            // lookup, 500 ms after the last tap.
            activity.handler.removeCallbacks(activity.loadRunnable);
            activity.handler.postDelayed(activity.loadRunnable, 500);
        }
        return false;
    }

    @Override
    public void onMapClick(GeoPoint point) {
        if (activity.mapHelper != null) {
            activity.mapHelper.setCenter(point);
            activity.refreshAddress();
            activity.handler.removeCallbacks(activity.loadRunnable);
            activity.handler.postDelayed(activity.loadRunnable, 500);
        }
    }
}
