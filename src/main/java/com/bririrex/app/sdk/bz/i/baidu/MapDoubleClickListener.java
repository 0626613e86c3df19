/*
 * Relays Baidu double taps to the adapter's mapDoubleClickListener as a GeoPoint, and does nothing
 * when that field is null when the event fires.
 */
package com.bririrex.app.sdk.bz.i.baidu;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.model.LatLng;
import com.bririrex.app.sdk.bz.i.overlay.GeoPoint;

class MapDoubleClickListener implements BaiduMap.OnMapDoubleClickListener {
    final BaiduMapAdapter    adapter;

    MapDoubleClickListener(BaiduMapAdapter owner) {
        adapter = owner;
    }

    @Override
    public void onMapDoubleClick(LatLng point) {
        if (adapter.mapDoubleClickListener != null)
            adapter.mapDoubleClickListener.onMapDoubleClick(new GeoPoint(point));
    }
}
