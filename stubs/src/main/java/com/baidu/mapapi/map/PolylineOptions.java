// Stand-in for the Baidu map SDK (com.baidu.mapapi.map): the options of a polyline.
package com.baidu.mapapi.map;

import com.baidu.mapapi.model.LatLng;

import java.util.List;

/**
 * The inherited create() ignores these options, whereas the SDK draws the polyline.
 */
public class PolylineOptions extends OverlayOptions {
    private List<LatLng> points;
    private int color, width;
    private boolean visible = true;

    public PolylineOptions points(List<LatLng> points) {
        this.points = points;
        return this;
    }

    public List<LatLng> getPoints() {
        return points;
    }

    public PolylineOptions color(int color) {
        this.color = color;
        return this;
    }

    public PolylineOptions width(int width) {
        this.width = width;
        return this;
    }

    public PolylineOptions visible(boolean visible) {
        this.visible = visible;
        return this;
    }
}
