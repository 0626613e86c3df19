/*
 * A single callback that receives a map double-click's point as a GeoPoint.
 */
package com.bririrex.app.sdk.bz.map;

import com.bririrex.app.sdk.bz.i.overlay.GeoPoint;

public interface DoubleClickListener {
    void onMapDoubleClick(GeoPoint point);
}
