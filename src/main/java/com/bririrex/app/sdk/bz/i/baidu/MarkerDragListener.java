/*
 * Relays drag start, drag progress and drag end of Baidu markers to the adapter's
 * markerDragListener. Unlike MarkerClickListener, it passes the raw Baidu Marker without a
 * wrapper, so the receiver works with the Baidu type directly.
 */
package com.bririrex.app.sdk.bz.i.baidu;

import com.baidu.mapapi.map.BaiduMap.OnMarkerDragListener;
import com.baidu.mapapi.map.Marker;

class MarkerDragListener implements OnMarkerDragListener {
    final BaiduMapAdapter    adapter;

    MarkerDragListener(BaiduMapAdapter owner) {
        adapter = owner;
    }

    @Override
    public void onMarkerDragStart(Marker marker) {
        if (adapter.markerDragListener != null)
            adapter.markerDragListener.onMarkerDragStart(marker);
    }

    @Override
    public void onMarkerDragEnd(Marker marker) {
        if (adapter.markerDragListener != null)
            adapter.markerDragListener.onMarkerDragEnd(marker);
    }

    @Override
    public void onMarkerDrag(Marker marker) {
        if (adapter.markerDragListener != null)
            adapter.markerDragListener.onMarkerDrag(marker);
    }
}
