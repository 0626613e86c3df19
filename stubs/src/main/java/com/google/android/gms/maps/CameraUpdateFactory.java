// Stand-in for Google Maps Android API v2 (com.google.android.gms.maps): builds camera changes.
package com.google.android.gms.maps;

import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;

/**
 * These work without a map; in Google Maps, calling them before a map or MapsInitializer has set
 * the factory up throws.
 */
public class CameraUpdateFactory {

    public static CameraUpdate newLatLng(final LatLng target) {
        return new CameraUpdate() {
            CameraPosition apply(CameraPosition p) {
                return new CameraPosition(target, p.zoom, p.tilt, p.bearing);
            }
        };
    }

    public static CameraUpdate newLatLngZoom(final LatLng target, final float zoom) {
        return new CameraUpdate() {
            CameraPosition apply(CameraPosition p) {
                return new CameraPosition(target, zoom, p.tilt, p.bearing);
            }
        };
    }

    public static CameraUpdate zoomTo(final float zoom) {
        return new CameraUpdate() {
            CameraPosition apply(CameraPosition p) {
                return new CameraPosition(p.target, zoom, p.tilt, p.bearing);
            }
        };
    }

    public static CameraUpdate zoomIn() {
        return new CameraUpdate() {
            CameraPosition apply(CameraPosition p) {
                return new CameraPosition(p.target, p.zoom + 1, p.tilt, p.bearing);
            }
        };
    }

    public static CameraUpdate newCameraPosition(final CameraPosition position) {
        return new CameraUpdate() {
            CameraPosition apply(CameraPosition p) {
                return position;
            }
        };
    }
}
