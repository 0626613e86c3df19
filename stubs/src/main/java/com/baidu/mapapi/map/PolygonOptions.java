// Stand-in for the Baidu map SDK (com.baidu.mapapi.map): the options of a polygon.
package com.baidu.mapapi.map;

import com.baidu.mapapi.model.LatLng;

import java.util.List;

/**
 * The inherited create() ignores these options, whereas the SDK draws the polygon.
 */
public class PolygonOptions extends OverlayOptions {
    private List<LatLng> points;
    private int fillColor, zIndex;
    private boolean visible = true;

    public PolygonOptions points(List<LatLng> points) {
        this.points = points;
        return this;
    }

    public PolygonOptions fillColor(int fillColor) {
        this.fillColor = fillColor;
        return this;
    }

    public PolygonOptions visible(boolean visible) {
        this.visible = visible;
        return this;
    }

    public PolygonOptions zIndex(int zIndex) {
        this.zIndex = zIndex;
        return this;
    }
}
