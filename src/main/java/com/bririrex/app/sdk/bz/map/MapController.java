/*
 * Screen-facing wrapper around one BaseMapAdapter. It forwards lifecycle calls and overlays, and
 * turns moves into animateToLocation calls. Every track line added through setPolyline or
 * addPolyline is remembered, so setPolyline can remove them all before drawing a new one. The
 * adapter is chosen once in the constructor and never changes.
 */
package com.bririrex.app.sdk.bz.map;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.View;

import com.bririrex.app.sdk.AppConfig;
import com.bririrex.app.sdk.bz.i.baidu.BaiduMapAdapter;
import com.bririrex.app.sdk.bz.i.baidu.GoogleMapAdapter;
import com.bririrex.app.sdk.bz.i.overlay.GeoPoint;
import com.bririrex.app.sdk.bz.i.overlay.MapStatusPoint;
import com.bririrex.app.sdk.gps.track.GpsRmcPoint;

import java.util.ArrayList;
import java.util.List;

/**
 * The map the screens use. It binds the Google or the Baidu adapter, as AppConfig.isGoogleMap
 * says, to the screen's map view, and keeps the track lines it was given.
 */
public class MapController {
    public final BaseMapAdapter adapter;
    /**
     * Handles of track lines only. Overlays added through addOverlay directly are not listed and
     * survive setPolyline.
     */
    private final List<Object> polylines = new ArrayList<>();

    /**
     * The Google map shows its Play services error dialog only when context is an Activity.
     */
    public MapController(Context context, View mapView, Bundle savedState) {
        // The Baidu adapter always gets true.
        if (AppConfig.isGoogleMap)
            adapter = new GoogleMapAdapter(context, mapView, savedState, context instanceof Activity);
        else
            adapter = new BaiduMapAdapter(context, mapView, savedState, true);
    }

    public void onResume() {
        adapter.onResume();
    }

    public void onPause() {
        adapter.onPause();
    }

    public void onDestroy() {
        adapter.onDestroy();
    }

    /**
     * Goes to saveInstanceState, which saves nothing unless the adapter overrides it.
     */
    public void onSaveInstanceState(Bundle outState) {
        adapter.saveInstanceState(outState);
    }

    public Object addOverlay(Object options) {
        return adapter.addOverlay(options);
    }

    public void removeOverlay(Object overlay) {
        adapter.removeOverlay(overlay);
    }

    /**
     * A negative zoom keeps the current zoom.
     */
    public void moveTo(GeoPoint point, float zoom, int animDuration) {
        adapter.animateToLocation(point, zoom, animDuration);
    }

    /**
     * Pans to the point and keeps the zoom.
     */
    public void moveTo(GeoPoint point, int animDuration) {
        moveTo(point, -1, animDuration);
    }

    public void setCenter(GeoPoint point) {
        // Animation duration 1 with the zoom kept.
        moveTo(point, 1);
    }

    /**
     * Null when the map did not load.
     */
    public GeoPoint getCenter() {
        MapStatusPoint status = adapter.getMapStatus();
        return status == null ? null : status.target;
    }

    /**
     * Replaces the track lines drawn so far with this one; null only removes them.
     */
    public void setPolyline(Object options) {
        // Each handle is removed from the map before the list is cleared, so no listed line stays
        // drawn once forgotten.
        for (Object line : polylines)
            adapter.removeOverlay(line);
        polylines.clear();
        // Goes through addPolyline, so a null handle from the adapter is never stored.
        addPolyline(options);
    }

    /**
     * Adds one more track line, e.g. a live segment.
     */
    public void addPolyline(Object options) {
        Object line = adapter.addOverlay(options);
        // Keeping nulls out means the removal loop never passes null to removeOverlay.
        if (line != null)
            polylines.add(line);
    }

    /**
     * Shows the camera's GPS position as the map's location; an invalid fix is skipped.
     */
    public void updatePoint(GpsRmcPoint point) {
        GeoPoint location = point.toGpsInfo();
        // The location layer is switched on only when a valid fix arrives. Accuracy and direction
        // are sent as 0.
        if (location.isValid()) {
            adapter.setMyLocationEnabled(true);
            adapter.setMyLocationData(0, location, 0);
        }
    }
}
