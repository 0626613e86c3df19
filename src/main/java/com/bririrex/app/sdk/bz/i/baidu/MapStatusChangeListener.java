/*
 * Relays the start, progress and end of each Baidu map status change to the adapter's
 * mapStatusChangeListener. Every MapStatus is wrapped in a new MapStatusPoint before it is passed
 * on. Each of the three callbacks checks the field on its own, so an event arriving while it is
 * null is simply dropped, and a listener set midway receives only the later callbacks.
 */
package com.bririrex.app.sdk.bz.i.baidu;

import com.baidu.mapapi.map.BaiduMap.OnMapStatusChangeListener;
import com.baidu.mapapi.map.MapStatus;
import com.bririrex.app.sdk.bz.i.overlay.MapStatusPoint;

class MapStatusChangeListener implements OnMapStatusChangeListener {
    final BaiduMapAdapter    adapter;

    MapStatusChangeListener(BaiduMapAdapter owner) {
        adapter = owner;
    }

    @Override
    public void onMapStatusChangeStart(MapStatus mapStatus) {
        if (adapter.mapStatusChangeListener != null) {
            adapter.mapStatusChangeListener.onMapStatusChangeStart(new MapStatusPoint(mapStatus));
        }
    }

    @Override
    public void onMapStatusChangeFinish(MapStatus mapStatus) {
        if (adapter.mapStatusChangeListener != null) {
            adapter.mapStatusChangeListener.onMapStatusChangeFinish(new MapStatusPoint(mapStatus));
        }
    }

    @Override
    public void onMapStatusChange(MapStatus mapStatus) {
        if (adapter.mapStatusChangeListener != null) {
            adapter.mapStatusChangeListener.onMapStatusChange(new MapStatusPoint(mapStatus));
        }
    }
}
