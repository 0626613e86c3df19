/*
 * Abstract base that both map adapters extend. It holds the app's event listeners in public fields
 * and fixes the lifecycle, overlay, camera, gesture and my-location calls each adapter must
 * implement. Calls only one SDK has get empty defaults. The constructor calls initMap before any
 * subclass field initializer or constructor body runs, so subclass fields are still at their
 * defaults inside initMap. MapController reaches the maps only through these methods.
 */
package com.bririrex.app.sdk.bz.map;

import android.content.Context;
import android.graphics.Point;
import android.os.Bundle;
import android.view.View;

import com.bririrex.app.sdk.bz.i.overlay.GeoPoint;
import com.bririrex.app.sdk.bz.i.overlay.MapStatusPoint;

/**
 * One map adapter contract for the Baidu and the Google map. Callers use these names; MapAdapter
 * maps them onto the Google adapter's own. Calls a map does not support do nothing.
 */
public abstract class BaseMapAdapter {
    /**
     * The app's listeners; the event wrappers read them at event time.
     */
    public MapListener mapClickListener;
    public DoubleClickListener mapDoubleClickListener;
    public MapStatusListener mapStatusChangeListener;
    public MarkerListener markerClickListener;
    /**
     * GoogleMarkerDragListener reads this at each drag event and drops the event while it is null.
     */
    public DragListener markerDragListener;

    /**
     * Nothing in this class assigns it; subclasses do.
     */
    protected MapProvider mapProvider;
    protected boolean mapAvailable;
    protected boolean inited;

    /**
     * Binds the map view at once through initMap.
     */
    public BaseMapAdapter(Context context, View mapView, Bundle bundle, boolean autoEvents) {
        initMap(context, mapView, bundle, autoEvents);
    }

    /**
     * autoEvents is passed straight from the constructor; MapAdapter names it autoShowErrorDialog.
     */
    protected abstract void initMap(Context context, View mapView, Bundle bundle, boolean autoEvents);

    public abstract void onResume();

    public abstract void onPause();

    public abstract void onDestroy();

    public abstract Object getUiSettings();

    public abstract View getMapView();

    public abstract Object addOverlay(Object options);

    public abstract void removeOverlay(Object overlay);

    /**
     * Converts a geographic point to a pixel on the map view; fromScreenPoint does the reverse.
     */
    public abstract Point toScreenPoint(GeoPoint point);

    public abstract GeoPoint fromScreenPoint(Point point);

    public abstract void clearOverlays();

    /**
     * MapController.moveTo passes a negative zoom to keep the current one.
     */
    public abstract void animateToLocation(GeoPoint point, float zoom, int animDuration);

    public abstract void animateToMapStatus(MapStatusPoint status, int animDuration);

    public abstract void setAllGesturesEnabled(boolean enable);

    public abstract void setZoomControlsVisible(boolean show);

    public abstract void setRotateGesturesEnabled(boolean enable);

    public abstract void setOverlookGesturesEnabled(boolean enable);

    public abstract void setCompassEnabled(boolean enable);

    public abstract void setMyLocationEnabled(boolean enable);

    public abstract void setMyLocationButtonEnabled(boolean enable);

    public abstract void zoomIn(int animDuration);

    public abstract boolean canZoomIn();

    /**
     * MapController.getCenter treats a null result as a map that did not load.
     */
    public abstract MapStatusPoint getMapStatus();

    public abstract void setMyLocationConfiguration(LocationMode mode, boolean enableDirect, Object locationMarker);

    public abstract void setMyLocationData(float accuracy, GeoPoint location, float direction);

    public abstract void snapshot(SnapshotCallback cb);

    // Calls only one of the two maps has.

    public void onResumeNoop() {
    }

    public void onSaveStateNoop(Bundle outState) {
    }

    /**
     * MapController.onSaveInstanceState lands here, and the default saves nothing.
     */
    public void saveInstanceState(Bundle outState) {
    }

    public void onLowMemory() {
    }

    /**
     * Null unless a subclass returns its SDK's map object; getGoogleMap works the same way.
     */
    public Object getBaiduMap() {
        return null;
    }

    public Object getGoogleMap() {
        return null;
    }

    public void setScaleControlVisible(boolean show) {
    }

    public void setIndoorEnabled(boolean enabled) {
    }

    public void showInfoWindow(View infoWindow, GeoPoint location, int yOffset) {
    }

    public void hideInfoWindow() {
    }

    public void onLocationViewAdded(View locationView, GeoPoint point, int resId) {
    }

    public void onMapIdle() {
    }
}
