/*
 * Adapts the Baidu map SDK to the BaseMapAdapter interface. initMap takes the MapView and caches
 * its BaiduMap and UiSettings. Only after it marks the adapter inited does it register the five
 * Baidu listener classes, which read this adapter's own listener fields each time an event fires.
 * Most other methods turn an SDK-neutral call (GeoPoint, MapStatusPoint, Object overlays) into the
 * Baidu equivalent and quietly do nothing when baiduMap is null. Lifecycle calls are passed on to
 * the MapView, and snapshot hands off to SnapshotTask, which chains several runnables before the
 * bitmap reaches the caller.
 */
package com.bririrex.app.sdk.bz.i.baidu;

import android.content.Context;
import android.graphics.Point;
import android.os.Bundle;
import android.view.View;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.InfoWindow;
import com.baidu.mapapi.map.MapStatusUpdate;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.MyLocationConfiguration;
import com.baidu.mapapi.map.MyLocationData;
import com.baidu.mapapi.map.Overlay;
import com.baidu.mapapi.map.OverlayOptions;
import com.baidu.mapapi.map.Projection;
import com.baidu.mapapi.map.UiSettings;
import com.baidu.mapapi.model.LatLng;
import com.bririrex.app.sdk.bz.map.BaseMapAdapter;
import com.bririrex.app.sdk.bz.map.LocationMode;
import com.bririrex.app.sdk.bz.map.MapProvider;
import com.bririrex.app.sdk.bz.map.SnapshotCallback;
import com.bririrex.app.sdk.bz.i.exception.SdkException;
import com.bririrex.app.sdk.bz.i.overlay.GeoPoint;
import com.bririrex.app.sdk.bz.i.overlay.MapStatusPoint;
import com.bririrex.app.sdk.utils.Logger;
import com.bririrex.app.sdk.utils.NamedTask;

/**
 * 百度地图适配器
 */
public class BaiduMapAdapter extends BaseMapAdapter {
    /**
     * Not final; SnapshotDelayRunnable also logs under this tag.
     */
    static String TAG            = "BaiduMapAdapter";
    /**
     * Package-private so the listener and snapshot helper classes in this package can reach the
     * map directly; it stays null when initMap fails, which turns most methods below into no-ops.
     */
    BaiduMap      baiduMap;
    MapView       mapView;
    /**
     * Only set by a successful initMap, so the gesture and compass setters do nothing otherwise.
     */
    private UiSettings    uiSettings;

    public BaiduMapAdapter(Context context, View mapView, Bundle bundle, boolean autoEvents) {
        super(context, mapView, bundle, autoEvents);
    }

    @Override
    protected void initMap(Context context, View mapView, Bundle bundle, boolean autoEvents) {
        // A view that is not a MapView returns before mapProvider, mapAvailable or inited are
        // touched.
        if (mapView == null || !(mapView instanceof MapView)) {
            Logger.error(TAG, "initbuMap invalid error");
            return;
        }
        mapProvider = MapProvider.Baidu;

        this.mapView = (MapView) mapView;
        baiduMap = this.mapView.getMap();
        // At this point mapProvider is already Baidu but inited stays false, so checkMapReady will
        // keep throwing.
        if (baiduMap == null) {
            mapAvailable = false;
            Logger.error(TAG, "get baiduMap is null by mapView");
            return;
        }

        mapAvailable = true;
        uiSettings = baiduMap.getUiSettings();
        // inited must be true before initListeners runs; otherwise its checkMapReady guard throws
        // and no listener is registered.
        inited = true;
        initListeners();
    }

    /**
     * 注册地图监听
     */
    private void initListeners() {
        try {
            // A failed check is swallowed here, because checkMapReady has already logged it.
            checkMapReady();
        } catch (SdkException sdkException) {
            return;
        }
        // Each wrapper keeps a reference to this adapter and reads the matching listener field
        // when the event fires, so callers may set or replace those fields after registration.
        baiduMap.setOnMapDoubleClickListener(new MapDoubleClickListener(this));
        baiduMap.setOnMapStatusChangeListener(new MapStatusChangeListener(this));

        baiduMap.setOnMapClickListener(new MapClickListener(this));
        baiduMap.setOnMarkerClickListener(new MarkerClickListener(this));
        baiduMap.setOnMarkerDragListener(new MarkerDragListener(this));
    }

    @Override
    public void onResume() {
        if (mapView != null)
            mapView.onResume();
    }


    @Override
    public void onResumeNoop() {
    }

    @Override
    public void onPause() {
        if (mapView != null)
            mapView.onPause();
    }


    @Override
    public void onSaveStateNoop(Bundle outState) {
    }

    @Override
    public void onDestroy() {
        if (mapView != null)
            mapView.onDestroy();
    }


    /**
     * Returned as Object, so callers must cast it to BaiduMap; it is null until initMap succeeds.
     */
    @Override
    public Object getBaiduMap() {
        return baiduMap;
    }

    @Override
    public Object getUiSettings() {
        return uiSettings;
    }

    @Override
    public View getMapView() {
        return mapView;
    }

    @Override
    public Object addOverlay(Object mapOverlay) {
        if (mapOverlay == null)
            return null;
        Object overlay = null;
        // Only OverlayOptions are accepted. Other types are logged and yield null, while a missing
        // map yields null without a log.
        if (baiduMap != null) {
            if (mapOverlay instanceof OverlayOptions)
                overlay = baiduMap.addOverlay((OverlayOptions) mapOverlay);
            else{
                Logger.error(TAG, "baidu map addOverlay fail");
            }
        }
        return overlay;
    }

    @Override
    public void removeOverlay(Object overlay) {
        if (overlay == null)
            return;
        // Anything that is not a Baidu Overlay is ignored, including the OverlayOptions given to
        // addOverlay; pass the object that addOverlay returned.
        if (overlay instanceof Overlay)
            ((Overlay) overlay).remove();
    }

    /**
     * Returns null for null input, no map, or when no projection is available. The point is converted with
     * toBaiduLatLng first.
     */
    @Override
    public Point toScreenPoint(GeoPoint geoPoint) {
        Point res = null;
        if (geoPoint == null || baiduMap == null)
            return res;
        Projection project = baiduMap.getProjection();
        if(project == null) {
            Logger.error(TAG, "toScreenLocation fail : bdMap.getProjection == null");
            return res;
        }

        res = project.toScreenLocation(geoPoint.toBaiduLatLng());
        return res;
    }


    @Override
    public GeoPoint fromScreenPoint(Point point) {
        GeoPoint res = null;
        if (point == null || baiduMap == null)
            return res;

        Projection project = baiduMap.getProjection();
        if(project == null) {
            Logger.error(TAG, "fromScreenLocation fail : bdMap.getProjection == null");
            return res;
        }

        // The LatLng is wrapped exactly as the projection returns it, with no conversion, whereas
        // toScreenPoint converts its input with toBaiduLatLng.
        LatLng location = project.fromScreenLocation(point);
        res = new GeoPoint(location);
        return res;
    }

    @Override
    public void clearOverlays() {
        if (baiduMap != null)
            baiduMap.clear();
    }

    /**
     * 检查地图是否已初始化
     *
     * @throws SdkException 地图未初始化
     */
    public void checkMapReady() throws SdkException {
        if (!inited || baiduMap == null) {
            String log = "BaiduMap is not been inited!";
            Logger.error(TAG, log);
            throw new SdkException(log);
        }
    }


    /**
     * A negative zoom moves the center and keeps the current zoom; a null point zooms in place.
     */
    @Override
    public void animateToLocation(GeoPoint geoPoint, float zoom, int animDuration) {
        if (baiduMap == null)
            return;
        MapStatusUpdate update = null;
        if (geoPoint != null) {
            if (zoom < 0) {
                update = MapStatusUpdateFactory.newLatLng(geoPoint.toBaiduLatLng());
            } else {
                update = MapStatusUpdateFactory.newLatLngZoom(geoPoint.toBaiduLatLng(), zoom);
            }
        } else {
            update = MapStatusUpdateFactory.zoomTo(zoom);
        }
        if(update != null) {
            // Durations below 1 are raised to 1, so both 0 and -300 become a 1 ms animation
            // instead of reaching the SDK as they are.
            animDuration = (animDuration < 1) ? 1 : animDuration;
            baiduMap.animateMapStatus(update, animDuration);
        }
    }

    @Override
    public void animateToMapStatus(MapStatusPoint mapStatus, int animDuration) {
        if (mapStatus == null || baiduMap == null) return;
        MapStatusUpdate update = null;
        // The whole status, converted by toBaiduMapStatus, replaces the current one in a single
        // animated update; the duration gets the same minimum of 1 as in animateToLocation.
        update = MapStatusUpdateFactory.newMapStatus(mapStatus.toBaiduMapStatus());
        if(update != null) {
            animDuration = (animDuration < 1) ? 1 : animDuration;
            baiduMap.animateMapStatus(update, animDuration);
        }
    }

    @Override
    public void setAllGesturesEnabled(boolean enable) {
        if (uiSettings != null)
            uiSettings.setAllGesturesEnabled(enable);
    }

    @Override
    public void setScaleControlVisible(boolean show) {
        if (mapView != null)
            mapView.showScaleControl(show);
    }

    @Override
    public void setZoomControlsVisible(boolean show) {
        if (mapView != null)
            mapView.showZoomControls(show);
    }

    @Override
    public void setRotateGesturesEnabled(boolean enable) {
        if (uiSettings != null)
            uiSettings.setRotateGesturesEnabled(enable);
    }


    @Override
    public void setMyLocationButtonEnabled(boolean enable) {
    }


    @Override
    public void setOverlookGesturesEnabled(boolean enable) {
        if (uiSettings != null)
            uiSettings.setOverlookingGesturesEnabled(enable);
    }

    @Override
    public void setCompassEnabled(boolean enable) {
        if (uiSettings != null)
            uiSettings.setCompassEnabled(enable);
    }

    @Override
    public void zoomIn(int animDuration) {
        if (baiduMap == null) return;
        animDuration = (animDuration < 1) ? 1 : animDuration;
        baiduMap.animateMapStatus(MapStatusUpdateFactory.zoomIn(), animDuration);
    }

    @Override
    public boolean canZoomIn() {
        // Returns false without a map. Otherwise it is true only while the current zoom is
        // strictly below the SDK maximum, so at the maximum level it returns false.
        if (baiduMap == null)
            return false;
        else
            return (baiduMap.getMaxZoomLevel() > baiduMap.getMapStatus().zoom);
    }


    /**
     * 得到地图状态
     */
    @Override
    public MapStatusPoint getMapStatus() {
        if (baiduMap == null)
            return null;
        // A new wrapper on every call; null without a map.
        return new MapStatusPoint(baiduMap.getMapStatus());
    }



    @Override
    public void setMyLocationConfiguration(LocationMode mode, boolean enableDirect, Object locationMarker) {

        if (baiduMap != null) {
            // NORMAL is the fallback for any other mode, null included, so only FOLLOWING and
            // COMPASS change it.
            MyLocationConfiguration.LocationMode bdLocType = MyLocationConfiguration.LocationMode.NORMAL;
            if (mode == LocationMode.FOLLOWING)
                bdLocType = MyLocationConfiguration.LocationMode.FOLLOWING;
            else if (mode == LocationMode.COMPASS)
                bdLocType = MyLocationConfiguration.LocationMode.COMPASS;

            // A non-null marker must be a BitmapDescriptor, or the cast throws ClassCastException.
            if (locationMarker == null)
                baiduMap.setMyLocationConfigeration(new MyLocationConfiguration(bdLocType, enableDirect, null));
            else
                baiduMap.setMyLocationConfigeration(new MyLocationConfiguration(bdLocType, enableDirect, (BitmapDescriptor) locationMarker));
        }
    }

    @Override
    public void setMyLocationEnabled(boolean enable) {
        if (baiduMap != null)
            baiduMap.setMyLocationEnabled(enable);
    }


    @Override
    public void setMyLocationData(float accuracy, GeoPoint location, float direction) {
        if (baiduMap !=null) {
            // location must not be null, because it is dereferenced as soon as the map exists.
            LatLng loc = location.toBaiduLatLng();
            // accuracy and direction pass through unchanged, together with the latitude and
            // longitude of the converted point.
            MyLocationData locationData = new MyLocationData.Builder().accuracy(accuracy)
                // 此处设置获取到的方向信息
                .direction(direction).
                    latitude(loc.latitude).longitude(loc.longitude).build();
            baiduMap.setMyLocationData(locationData);
        }
    }

    @Override
    public void showInfoWindow(View infoWindow, GeoPoint location, int yOffSet) {
        if (baiduMap == null)
            return;
        // location must not be null; yOffSet is handed to the InfoWindow as its vertical offset.
        InfoWindow entity = new InfoWindow(infoWindow, location.toBaiduLatLng(), yOffSet);
        baiduMap.showInfoWindow(entity);
    }


    @Override
    public void hideInfoWindow() {
        if (baiduMap != null)
            baiduMap.hideInfoWindow();
    }

    @Override
    public void snapshot(SnapshotCallback cb) {
        // With no map or no callback nothing happens and the callback is never called, not even
        // onSnapshotStart.
        if (baiduMap == null || cb == null)
            return;
        // The task runs SnapshotTask, SnapshotPostRunnable, SnapshotDelayRunnable and
        // SnapshotReadyListener in turn, so the callback sees onSnapshotStart and then
        // onSnapshotReady.
        NamedTask task = new SnapshotTask(this, "snapshot", cb);
        task.startTask();
    }
}
