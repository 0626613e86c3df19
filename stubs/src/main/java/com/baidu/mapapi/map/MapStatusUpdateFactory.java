// Stand-in for the Baidu map SDK (com.baidu.mapapi.map): builds camera changes.
package com.baidu.mapapi.map;

import com.baidu.mapapi.model.LatLng;

public class MapStatusUpdateFactory {

    public static MapStatusUpdate newLatLng(final LatLng target) {
        return new MapStatusUpdate() {
            MapStatus apply(MapStatus s) {
                return new MapStatus(target, s.zoom, s.rotate, s.overlook);
            }
        };
    }

    public static MapStatusUpdate newLatLngZoom(final LatLng target, final float zoom) {
        return new MapStatusUpdate() {
            MapStatus apply(MapStatus s) {
                return new MapStatus(target, zoom, s.rotate, s.overlook);
            }
        };
    }

    public static MapStatusUpdate zoomTo(final float zoom) {
        return new MapStatusUpdate() {
            MapStatus apply(MapStatus s) {
                return new MapStatus(s.target, zoom, s.rotate, s.overlook);
            }
        };
    }

    public static MapStatusUpdate zoomIn() {
        return new MapStatusUpdate() {
            MapStatus apply(MapStatus s) {
                return new MapStatus(s.target, s.zoom + 1, s.rotate, s.overlook);
            }
        };
    }

    public static MapStatusUpdate newMapStatus(final MapStatus status) {
        return new MapStatusUpdate() {
            MapStatus apply(MapStatus s) {
                return status;
            }
        };
    }
}
