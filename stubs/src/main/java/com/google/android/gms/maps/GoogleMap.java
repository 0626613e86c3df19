// Stand-in for Google Maps Android API v2 (com.google.android.gms.maps): the map of a MapView. It keeps shapes, the camera, the listeners
// and my-location; it draws no tiles. Camera changes apply at once.
package com.google.android.gms.maps;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Point;
import android.location.Location;

import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.Circle;
import com.google.android.gms.maps.model.CircleOptions;
import com.google.android.gms.maps.model.GroundOverlay;
import com.google.android.gms.maps.model.GroundOverlayOptions;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.maps.model.Polygon;
import com.google.android.gms.maps.model.PolygonOptions;
import com.google.android.gms.maps.model.Polyline;
import com.google.android.gms.maps.model.PolylineOptions;
import com.google.android.gms.maps.model.TileOverlay;
import com.google.android.gms.maps.model.TileOverlayOptions;

import java.util.ArrayList;
import java.util.List;

public class GoogleMap {

    public interface OnCameraChangeListener {
        void onCameraChange(CameraPosition position);
    }

    public interface OnMapClickListener {
        void onMapClick(LatLng point);
    }

    public interface OnMarkerClickListener {
        boolean onMarkerClick(Marker marker);
    }

    public interface OnMarkerDragListener {
        void onMarkerDragStart(Marker marker);

        void onMarkerDrag(Marker marker);

        void onMarkerDragEnd(Marker marker);
    }

    public interface SnapshotReadyCallback {
        void onSnapshotReady(Bitmap bitmap);
    }

    /** Taken by animateCamera, which the app calls without one. */
    public interface CancelableCallback {
    }

    private final MapView view;
    final List<Object> shapes = new ArrayList<>();
    final UiSettings uiSettings = new UiSettings();
    private CameraPosition camera = new CameraPosition(new LatLng(0, 0), 2, 0, 0);
    private OnCameraChangeListener cameraListener;
    OnMapClickListener clickListener;
    OnMarkerClickListener markerClickListener;
    OnMarkerDragListener markerDragListener;
    private LocationSource locationSource;
    private boolean myLocationEnabled;
    private Location myLocation;

    GoogleMap(MapView view) {
        this.view = view;
    }

    public UiSettings getUiSettings() {
        return uiSettings;
    }

    public void setOnCameraChangeListener(OnCameraChangeListener l) {
        cameraListener = l;
    }

    public void setOnMapClickListener(OnMapClickListener l) {
        clickListener = l;
    }

    public void setOnMarkerClickListener(OnMarkerClickListener l) {
        markerClickListener = l;
    }

    public void setOnMarkerDragListener(OnMarkerDragListener l) {
        markerDragListener = l;
    }

    private <T> T add(T shape) {
        shapes.add(shape);
        return shape;
    }

    /**
     * Circles, ground overlays, polygons, polylines and tile overlays ignore their options here;
     * in the Maps API these options set the shape's geometry and style.
     */
    public Circle addCircle(CircleOptions options) {
        return add(new Circle(shapes));
    }

    public Marker addMarker(MarkerOptions options) {
        return add(new Marker(shapes, options));
    }

    public GroundOverlay addGroundOverlay(GroundOverlayOptions options) {
        return add(new GroundOverlay(shapes));
    }

    public Polygon addPolygon(PolygonOptions options) {
        return add(new Polygon(shapes));
    }

    public Polyline addPolyline(PolylineOptions options) {
        return add(new Polyline(shapes));
    }

    public TileOverlay addTileOverlay(TileOverlayOptions options) {
        return add(new TileOverlay(shapes));
    }

    public void clear() {
        for (Object shape : new ArrayList<>(shapes)) {
            ((com.google.android.gms.maps.model.MapObject) shape).remove();
        }
    }

    public Projection getProjection() {
        return new Projection(camera, view.getWidth(), view.getHeight());
    }

    public CameraPosition getCameraPosition() {
        return camera;
    }

    public float getMaxZoomLevel() {
        return 21;
    }

    public float getMinZoomLevel() {
        return 2;
    }

    public void moveCamera(CameraUpdate update) {
        CameraPosition next = update.apply(camera);
        float zoom = Math.max(getMinZoomLevel(), Math.min(getMaxZoomLevel(), next.zoom));
        camera = new CameraPosition(next.target, zoom, next.tilt, next.bearing);
        if (cameraListener != null) {
            cameraListener.onCameraChange(camera);
        }
    }

    /**
     * Applies the change at once and ignores the duration and callback; the Maps API animates over
     * time and then calls onFinish or onCancel, which this interface lacks.
     */
    public void animateCamera(CameraUpdate update, int durationMs, CancelableCallback callback) {
        moveCamera(update);
    }

    public boolean isMyLocationEnabled() {
        return myLocationEnabled;
    }

    public void setLocationSource(LocationSource source) {
        locationSource = source;
    }

    /** Enabling activates the location source, whose fixes become the map's location. */
    public void setMyLocationEnabled(boolean enabled) {
        if (enabled == myLocationEnabled) {
            return;
        }
        myLocationEnabled = enabled;
        // With no source set, no fixes arrive and getMyLocation stays null, whereas the Maps API
        // then uses its own location provider.
        if (locationSource == null) {
            return;
        }
        if (enabled) {
            locationSource.activate(new LocationSource.OnLocationChangedListener() {
                @Override
                public void onLocationChanged(Location location) {
                    myLocation = location;
                }
            });
        } else {
            locationSource.deactivate();
        }
    }

    public Location getMyLocation() {
        return myLocation;
    }

    /** Draws the map view into a bitmap of its size. */
    public void snapshot(SnapshotReadyCallback callback) {
        // The view is drawn at once and the callback runs before snapshot returns; the Maps API
        // renders the map and calls back later.
        Bitmap bitmap = Bitmap.createBitmap(Math.max(1, view.getWidth()), Math.max(1, view.getHeight()),
                Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        callback.onSnapshotReady(bitmap);
    }

    /** The topmost marker within 40 px of the screen point, or null. */
    Marker markerAt(float x, float y) {
        Projection projection = getProjection();
        for (int i = shapes.size() - 1; i >= 0; i--) {
            if (shapes.get(i) instanceof Marker) {
                Point p = projection.toScreenLocation(((Marker) shapes.get(i)).getPosition());
                if (Math.hypot(p.x - x, p.y - y) < 40) {
                    return (Marker) shapes.get(i);
                }
            }
        }
        return null;
    }
}
