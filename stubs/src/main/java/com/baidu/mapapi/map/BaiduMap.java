// Stand-in for the Baidu map SDK (com.baidu.mapapi.map): the map of a MapView. It keeps overlays, the camera state, the
// listeners, my-location and the info window; it draws no tiles. Camera changes apply at once.
package com.baidu.mapapi.map;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Point;

import com.baidu.mapapi.model.LatLng;

import java.util.ArrayList;
import java.util.List;

public class BaiduMap {

    public interface OnMapClickListener {
        void onMapClick(LatLng point);

        boolean onMapPoiClick(MapPoi poi);
    }

    public interface OnMapDoubleClickListener {
        void onMapDoubleClick(LatLng point);
    }

    public interface OnMapStatusChangeListener {
        void onMapStatusChangeStart(MapStatus status);

        void onMapStatusChange(MapStatus status);

        void onMapStatusChangeFinish(MapStatus status);
    }

    public interface OnMarkerClickListener {
        boolean onMarkerClick(Marker marker);
    }

    public interface OnMarkerDragListener {
        void onMarkerDrag(Marker marker);

        void onMarkerDragEnd(Marker marker);

        void onMarkerDragStart(Marker marker);
    }

    public interface SnapshotReadyCallback {
        void onSnapshotReady(Bitmap bitmap);
    }

    private final MapView view;
    final List<Overlay> overlays = new ArrayList<>();
    final UiSettings uiSettings = new UiSettings();
    private MapStatus status = new MapStatus.Builder().build();
    OnMapClickListener clickListener;
    OnMapDoubleClickListener doubleClickListener;
    private OnMapStatusChangeListener statusListener;
    OnMarkerClickListener markerClickListener;
    OnMarkerDragListener markerDragListener;
    private MyLocationConfiguration locationConfig;
    private MyLocationData locationData;
    private boolean myLocationEnabled;

    BaiduMap(MapView view) {
        this.view = view;
    }

    public UiSettings getUiSettings() {
        return uiSettings;
    }

    public void setOnMapClickListener(OnMapClickListener l) {
        clickListener = l;
    }

    public void setOnMapDoubleClickListener(OnMapDoubleClickListener l) {
        doubleClickListener = l;
    }

    public void setOnMapStatusChangeListener(OnMapStatusChangeListener l) {
        statusListener = l;
    }

    public void setOnMarkerClickListener(OnMarkerClickListener l) {
        markerClickListener = l;
    }

    public void setOnMarkerDragListener(OnMarkerDragListener l) {
        markerDragListener = l;
    }

    public Overlay addOverlay(OverlayOptions options) {
        Overlay overlay = options.create();
        overlay.map = this;
        overlays.add(overlay);
        return overlay;
    }

    public void clear() {
        for (Overlay overlay : overlays) {
            overlay.map = null;
        }
        overlays.clear();
        hideInfoWindow();
    }

    public Projection getProjection() {
        return new Projection(status, view.getWidth(), view.getHeight());
    }

    public MapStatus getMapStatus() {
        return status;
    }

    public float getMaxZoomLevel() {
        return 21;
    }

    public float getMinZoomLevel() {
        return 3;
    }

    /** Applies the change at once and reports start, change and finish to the status listener. */
    public void animateMapStatus(MapStatusUpdate update, int durationMs) {
        MapStatus next = update.apply(status);
        float zoom = Math.max(getMinZoomLevel(), Math.min(getMaxZoomLevel(), next.zoom));
        if (statusListener != null) {
            statusListener.onMapStatusChangeStart(status);
        }
        status = new MapStatus(next.target, zoom, next.rotate, next.overlook);
        if (statusListener != null) {
            statusListener.onMapStatusChange(status);
            statusListener.onMapStatusChangeFinish(status);
        }
    }

    public void setMyLocationConfigeration(MyLocationConfiguration config) {
        locationConfig = config;
    }

    public void setMyLocationEnabled(boolean enabled) {
        myLocationEnabled = enabled;
    }

    /** In FOLLOWING and COMPASS modes the map centres on the fix. */
    public void setMyLocationData(MyLocationData data) {
        locationData = data;
        if (myLocationEnabled && locationConfig != null
                && locationConfig.mode != MyLocationConfiguration.LocationMode.NORMAL) {
            animateMapStatus(MapStatusUpdateFactory.newLatLng(new LatLng(data.latitude, data.longitude)), 1);
        }
    }

    public MyLocationData getLocationData() {
        return locationData;
    }

    /** Shows the window's view in the map view, at its position raised by the offset. */
    public void showInfoWindow(InfoWindow window) {
        hideInfoWindow();
        Point p = getProjection().toScreenLocation(window.position);
        // The view's top-left corner is placed at the projected point here, whereas the SDK
        // anchors the window's bottom centre above its position.
        window.view.setTranslationX(p.x);
        window.view.setTranslationY(p.y - window.yOffset);
        view.addView(window.view);
    }

    public void hideInfoWindow() {
        // Every child view of the map view is removed, not only the info window, unlike the SDK,
        // which hides just the window.
        view.removeAllViews();
    }

    /** Draws the map view into a bitmap of its size. */
    public void snapshot(SnapshotReadyCallback callback) {
        Bitmap bitmap = Bitmap.createBitmap(Math.max(1, view.getWidth()), Math.max(1, view.getHeight()),
                Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        callback.onSnapshotReady(bitmap);
    }

    /** The topmost marker within 40 px of the screen point, or null. */
    Marker markerAt(float x, float y) {
        Projection projection = getProjection();
        for (int i = overlays.size() - 1; i >= 0; i--) {
            if (overlays.get(i) instanceof Marker) {
                Point p = projection.toScreenLocation(((Marker) overlays.get(i)).getPosition());
                if (Math.hypot(p.x - x, p.y - y) < 40) {
                    return (Marker) overlays.get(i);
                }
            }
        }
        return null;
    }
}
