/*
 * Relays Baidu marker taps to the adapter's markerClickListener, wrapped in a MarkerWrapper, and
 * returns that listener's answer.
 */
package com.bririrex.app.sdk.bz.i.baidu;

import com.baidu.mapapi.map.BaiduMap.OnMarkerClickListener;
import com.baidu.mapapi.map.Marker;
import com.bririrex.app.sdk.bz.i.overlay.MarkerWrapper;

class MarkerClickListener implements OnMarkerClickListener {
    final BaiduMapAdapter    adapter;

    MarkerClickListener(BaiduMapAdapter owner) {
        adapter = owner;
    }

    @Override
    public boolean onMarkerClick(Marker marker) {
        if (adapter.markerClickListener != null)
            return adapter.markerClickListener.onMarkerClick(new MarkerWrapper(marker));
        // Returns false when no listener is set, so the tap is reported as unhandled.
        return false;
    }
}
