// Stand-in for the Baidu map SDK (com.baidu.mapapi.map): the map view. Touches give clicks, double clicks (which zoom in),
// marker clicks, marker drags and pans, as on the device.
package com.baidu.mapapi.map;

import android.content.Context;
import android.graphics.Point;
import android.view.MotionEvent;
import android.widget.FrameLayout;

public class MapView extends FrameLayout {
    private final BaiduMap map = new BaiduMap(this);
    private boolean scaleControl = true, zoomControls = true;
    private Marker pressed;
    private boolean moved;
    private float lastX, lastY;
    private long lastUpTime = -1000;

    public MapView(Context context) {
        super(context);
    }

    public BaiduMap getMap() {
        return map;
    }

    /**
     * onResume and onPause do nothing here, while the SDK's MapView resumes and pauses its map
     * rendering in them.
     */
    public void onResume() {
    }

    public void onPause() {
    }

    public void onDestroy() {
        map.clear();
    }

    /**
     * The scale and zoom control flags are only stored and no control is drawn, whereas the SDK
     * shows or hides these controls.
     */
    public void showScaleControl(boolean show) {
        scaleControl = show;
    }

    public void showZoomControls(boolean show) {
        zoomControls = show;
    }

    @Override
    public boolean onTouchEvent(MotionEvent e) {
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
                    map.animateMapStatus(MapStatusUpdateFactory.newLatLng(projection.fromScreenLocation(centre)), 1);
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
                        map.markerClickListener.onMarkerClick(pressed);
                    }
                } else if (e.getEventTime() - lastUpTime < 300) {
                    if (map.doubleClickListener != null) {
                        map.doubleClickListener.onMapDoubleClick(
                                projection.fromScreenLocation(new Point((int) e.getX(), (int) e.getY())));
                    }
                    map.animateMapStatus(MapStatusUpdateFactory.zoomIn(), 1);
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
