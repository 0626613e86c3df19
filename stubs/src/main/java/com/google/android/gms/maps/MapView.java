// Stand-in for Google Maps Android API v2 (com.google.android.gms.maps): the map view. Its map exists from onCreate on. Touches give clicks,
// marker clicks, marker drags, pans and double-tap zoom, as on the device.
package com.google.android.gms.maps;

import android.content.Context;
import android.graphics.Point;
import android.os.Bundle;
import android.view.MotionEvent;
import android.widget.FrameLayout;

import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;

public class MapView extends FrameLayout {
    private GoogleMap map;
    private Marker pressed;
    private boolean moved;
    private float lastX, lastY;
    private long lastUpTime = -1000;

    public MapView(Context context) {
        super(context);
    }

    /** Creates the map, back at the camera a saved state holds. */
    public void onCreate(Bundle savedState) {
        map = new GoogleMap(this);
        if (savedState != null && savedState.containsKey("map_zoom")) {
            map.moveCamera(CameraUpdateFactory.newCameraPosition(new CameraPosition(
                    new LatLng(savedState.getDouble("map_lat"), savedState.getDouble("map_lng")),
                    savedState.getFloat("map_zoom"), 0, 0)));
        }
    }

    public GoogleMap getMap() {
        return map;
    }

    /**
     * Empty in this stub, unlike the real MapView, which forwards onResume, onPause and
     * onLowMemory to the map it hosts.
     */
    public void onResume() {
    }

    public void onPause() {
    }

    public void onDestroy() {
        if (map != null) {
            map.clear();
        }
    }

    public void onLowMemory() {
    }

    public void onSaveInstanceState(Bundle outState) {
        if (map != null) {
            CameraPosition camera = map.getCameraPosition();
            outState.putDouble("map_lat", camera.target.latitude);
            outState.putDouble("map_lng", camera.target.longitude);
            outState.putFloat("map_zoom", camera.zoom);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent e) {
        if (map == null) {
            return false;
        }
        Projection projection = map.getProjection();
        switch (e.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                pressed = map.markerAt(e.getX(), e.getY());
                moved = false;
                break;
            case MotionEvent.ACTION_MOVE:
                if (!map.uiSettings.allGestures) {
                    break;
                }
                if (pressed != null) {
                    // Any pressed marker is dragged on the first move here, unlike the real map,
                    // where only a marker set draggable is dragged, and only after a long press.
                    if (!moved && map.markerDragListener != null) {
                        map.markerDragListener.onMarkerDragStart(pressed);
                    }
                    pressed.setPosition(projection.fromScreenLocation(new Point((int) e.getX(), (int) e.getY())));
                    if (map.markerDragListener != null) {
                        map.markerDragListener.onMarkerDrag(pressed);
                    }
                } else {
                    Point centre = new Point((int) (getWidth() / 2 - (e.getX() - lastX)),
                            (int) (getHeight() / 2 - (e.getY() - lastY)));
                    map.moveCamera(CameraUpdateFactory.newLatLng(projection.fromScreenLocation(centre)));
                }
                moved = true;
                break;
            case MotionEvent.ACTION_UP:
                if (moved) {
                    if (pressed != null && map.markerDragListener != null) {
                        map.markerDragListener.onMarkerDragEnd(pressed);
                    }
                } else if (pressed != null) {
                    if (map.markerClickListener != null) {
                        // The listener's return value is ignored here; in the real API, returning
                        // false also lets the map centre on the marker and open its info window.
                        map.markerClickListener.onMarkerClick(pressed);
                    }
                } else if (e.getEventTime() - lastUpTime < 300) {
                    map.moveCamera(CameraUpdateFactory.zoomIn());
                } else if (map.clickListener != null) {
                    map.clickListener.onMapClick(projection.fromScreenLocation(new Point((int) e.getX(), (int) e.getY())));
                }
                lastUpTime = e.getEventTime();
                pressed = null;
                break;
            default:
                break;
        }
        lastX = e.getX();
        lastY = e.getY();
        return true;
    }
}
