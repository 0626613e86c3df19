/*
 * Relays Baidu map taps and POI taps to the adapter's mapClickListener, converting the tap LatLng
 * to a GeoPoint; the field is read again on every event.
 */
package com.bririrex.app.sdk.bz.i.baidu;

import com.baidu.mapapi.map.BaiduMap.OnMapClickListener;
import com.baidu.mapapi.map.MapPoi;
import com.baidu.mapapi.model.LatLng;
import com.bririrex.app.sdk.bz.i.overlay.GeoPoint;

class MapClickListener implements OnMapClickListener {
    final BaiduMapAdapter    adapter;

    MapClickListener(BaiduMapAdapter owner) {
        adapter = owner;
    }

    @Override
    public boolean onMapPoiClick(MapPoi mapPoi) {
        // With no listener set, a POI tap reports false and stays unhandled.
        if (adapter.mapClickListener != null)
            return adapter.mapClickListener.onMapPoiClick(mapPoi);
        return false;
    }

    @Override
    public void onMapClick(LatLng point) {
        if (adapter.mapClickListener != null)
            adapter.mapClickListener.onMapClick(new GeoPoint(point));
    }
}
