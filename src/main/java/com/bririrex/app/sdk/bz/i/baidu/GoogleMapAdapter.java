/*
 * Puts a Google Maps MapView behind the MapAdapter interface, so the rest of the SDK can drive a
 * map without touching Google types. initialize checks Google Play services, binds the view, takes
 * its GoogleMap and registers the event listeners. After that, lifecycle, overlay, camera and UI
 * calls are forwarded to the map, MapView or UiSettings, and each does nothing while those are
 * null. setMyLocationData and setMapMode share myLocation and mapMode: each stores its part and
 * then calls updateMyLocation, which recenters the camera for the current mode.
 */
package com.bririrex.app.sdk.bz.i.baidu;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Point;
import android.location.Location;
import android.os.Bundle;
import android.view.View;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesUtil;
import com.google.android.gms.maps.CameraUpdate;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapView;
import com.google.android.gms.maps.MapsInitializer;
import com.google.android.gms.maps.Projection;
import com.google.android.gms.maps.UiSettings;
import com.google.android.gms.maps.model.Circle;
import com.google.android.gms.maps.model.CircleOptions;
import com.google.android.gms.maps.model.GroundOverlay;
import com.google.android.gms.maps.model.GroundOverlayOptions;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.maps.model.Polygon;
import com.google.android.gms.maps.model.PolygonOptions;
import com.google.android.gms.maps.model.Polyline;
import com.google.android.gms.maps.model.PolylineOptions;
import com.google.android.gms.maps.model.TileOverlay;
import com.google.android.gms.maps.model.TileOverlayOptions;
import com.bririrex.app.sdk.bz.map.LocationMode;
import com.bririrex.app.sdk.bz.map.MapAdapter;
import com.bririrex.app.sdk.bz.map.MapProvider;
import com.bririrex.app.sdk.bz.map.SnapshotCallback;
import com.bririrex.app.sdk.bz.i.exception.SdkException;
import com.bririrex.app.sdk.bz.i.location.MapLocationSource;
import com.bririrex.app.sdk.bz.i.overlay.GeoPoint;
import com.bririrex.app.sdk.bz.i.overlay.MapStatusPoint;
import com.bririrex.app.sdk.utils.Logger;

/**
 * Google地图支持类
 *
 */
public class GoogleMapAdapter extends MapAdapter{
    private static String TAG = "GoogleMapAdapter";

    MapView mapView;
    /**
     * Stays null unless initialize succeeds; nearly every method below checks it and then does
     * nothing or returns null or false.
     */
    GoogleMap googleMap;

    /**
     * Set only on a successful initialize, so the UI toggles below are no-ops until then.
     */
    private UiSettings uiSettings;
    /**
     * Created by setMyLocationEnabled, paused and resumed with the host lifecycle, and dropped in
     * onDestroy.
     */
    private MapLocationSource locationSource;

    /**
     * Kept so that a later initialize can dismiss the dialog from an earlier failed check before
     * checking again.
     */
    private Dialog errorDialog;

    /**
     * In NORMAL mode updateMyLocation records the location but never moves the camera.
     */
    private LocationMode mapMode = LocationMode.NORMAL;

    public GoogleMapAdapter(Context context, View mapView, Bundle savedInstanceState, boolean autoShowErrorDialog) {
        super(context, mapView, savedInstanceState, autoShowErrorDialog);
    }

    @Override
    protected void initialize(Context context, View googleMapView, Bundle savedInstanceState, boolean autoShowErrorDialog) {
        // Any view that is not a Google MapView is only logged, and the adapter's fields are left
        // as they were.
        if(googleMapView != null && googleMapView instanceof MapView){
            if(errorDialog != null){
                errorDialog.dismiss();
                errorDialog = null;
            }

            // Play services are checked before the MapView is touched; on failure the map is
            // marked unavailable and, if asked, an error dialog with request code 10 is shown,
            // which needs the context to be an Activity.
            int code = GooglePlayServicesUtil.isGooglePlayServicesAvailable(context);
            if(code != ConnectionResult.SUCCESS){
                mapAvailable = false;
                if(autoShowErrorDialog){
                    errorDialog = GooglePlayServicesUtil.getErrorDialog(code, (Activity)context, 10);
                    errorDialog.show();
                }
            }else{
                mapProvider = MapProvider.Google;
                mapView = (MapView) googleMapView;
                // onCreate must reach the MapView before getMap is called, and it restores the
                // saved map state from the bundle.
                mapView.onCreate(savedInstanceState);
                googleMap = mapView.getMap();
                if(googleMap == null){
                    Logger.error(TAG, "get googleMap is null by mapView");
                    mapAvailable = false;
                }else{
                    mapAvailable = true;
                    // Prepares the Maps factories, such as CameraUpdateFactory used by the animate
                    // methods.
                    MapsInitializer.initialize(context);
                    uiSettings = googleMap.getUiSettings();
                    // inited must be true before setupListeners runs, because its checkInited call
                    // would otherwise throw and skip the listener setup.
                    inited = true;
                    setupListeners();
                }
            }		
        }else{
            Logger.error(TAG, "initgoogleMap invalid error");
        }
    }

    /**
     * Each listener is given this adapter so it can pass Google map events on to the adapter's own
     * listeners, as CameraChangeListener does for camera changes.
     */
    private void setupListeners(){
        try {
            checkInited();
        } catch (SdkException e) {
            // checkInited has already logged the problem, so the listeners are simply left
            // unregistered.
            return;
        }
        //地图监听事件
        googleMap.setOnCameraChangeListener(new CameraChangeListener(this));
        googleMap.setOnMapClickListener(new GoogleMapClickListener(this));
        googleMap.setOnMarkerClickListener(new GoogleMarkerClickListener(this));
        googleMap.setOnMarkerDragListener(new GoogleMarkerDragListener(this));
    }

    @Override
    public void onResume() {
        // MapView lifecycle calls are forwarded only after a successful initialize; the location
        // source is resumed independently of the map.
        if(mapView != null && googleMap != null){
            mapView.onResume();
        }
        if(locationSource != null){
            locationSource.resume();
        }
    }

    @Override
    public void onPause() {
        if(mapView != null && googleMap != null){
            mapView.onPause();
        }
        if(locationSource != null){
            locationSource.pause();
        }
    }

    @Override
    public void onDestroy() {
        if(mapView != null && googleMap != null){
            mapView.onDestroy();
        }
        // A later setMyLocationEnabled(true) creates a fresh source only if the map reports that
        // my-location is currently off.
        locationSource = null;
    }

    @Override
    public Object getGoogleMap() {
        return googleMap;
    }

    @Override
    public View getMapView() {
        return mapView;
    }

    @Override
    public Object getUiSettings() {
        return uiSettings;
    }

    @Override
    public Object addOverlay(Object overlayOptions) {
        // Returns the Google object created for the given options type, for example a Circle for
        // CircleOptions. An unknown type is logged and gives null, as do a null argument and a
        // missing map.
        Object result = null;
        if(overlayOptions != null && googleMap != null){
            if(overlayOptions instanceof CircleOptions){
                result = googleMap.addCircle((CircleOptions)overlayOptions);
            }else if(overlayOptions instanceof MarkerOptions){
                result = googleMap.addMarker((MarkerOptions)overlayOptions);
            }else if(overlayOptions instanceof GroundOverlayOptions){
                result = googleMap.addGroundOverlay((GroundOverlayOptions)overlayOptions);
            }else if(overlayOptions instanceof PolygonOptions){
                result = googleMap.addPolygon((PolygonOptions)overlayOptions);
            }else if(overlayOptions instanceof PolylineOptions){
                result = googleMap.addPolyline((PolylineOptions)overlayOptions);
            }else if(overlayOptions instanceof TileOverlayOptions){
                result = googleMap.addTileOverlay((TileOverlayOptions)overlayOptions);
            }else{
                Logger.error(TAG, "google map addOverlay fail");
            }
        }
        return result;
    }

    @Override
    public void removeOverlay(Object overlay) {
        // Mirrors addOverlay: the result of addOverlay can be passed here, and any other type is
        // ignored without a log.
        if(overlay != null && googleMap != null){
            if(overlay instanceof Circle){
                ((Circle)overlay).remove();
            }else if(overlay instanceof Marker){
                ((Marker)overlay).remove();
            }else if(overlay instanceof GroundOverlay){
                ((GroundOverlay)overlay).remove();
            }else if(overlay instanceof Polygon){
                ((Polygon)overlay).remove();
            }else if(overlay instanceof Polyline){
                ((Polyline)overlay).remove();
            }else if(overlay instanceof TileOverlay){
                ((TileOverlay)overlay).remove();
            }
        }
    }

    @Override
    public Point toScreenLocation(GeoPoint point) {
        Point screenPoint = null;
        // The GeoPoint is converted with toGoogleLatLng. The result is null when the point or map
        // is null or the projection is unavailable.
        if(point != null && googleMap != null){
            Projection proj = googleMap.getProjection();
            if(proj == null){
                Logger.error(TAG, "toScreenLocation fail : ggMap.getProjection == null");
            }else{
                screenPoint = proj.toScreenLocation(point.toGoogleLatLng());
            }
        }
        return screenPoint;
    }

    @Override
    public GeoPoint fromScreenLocation(Point point) {
        GeoPoint location = null;
        // Inverse of toScreenLocation; the LatLng from the projection is wrapped in a new
        // GeoPoint, and the same null cases apply.
        if(point != null && googleMap != null){
            Projection proj = googleMap.getProjection();
            if(proj == null){
                Logger.error(TAG, "fromScreenLocation fail : ggMap.getProjection == null");
            }else{
                location = new GeoPoint(proj.fromScreenLocation(point));
            }
        }
        return location;
    }

    @Override
    public void clear() {
        if(googleMap != null){
            googleMap.clear();
        }
    }

    public void checkInited() throws SdkException{
        // Both flags are required: inited is set only together with a non-null map in initialize.
        if(!inited || googleMap == null){
            Logger.error(TAG, "GoogleMap is not been inited!");
            throw new SdkException("GoogleMap is not been inited!");
        }
    }

    /**
     * Zoom below 2 means keep the current zoom and only recenter. For example, zoom 0 pans to the
     * point, while zoom 15 pans and zooms. A null location zooms in place.
     */
    @Override
    public void animateToLocation(GeoPoint location, float zoom, int duration) {
        if(googleMap != null){
            CameraUpdate newPositionUpdate = null;
            if(location == null){
                // With no target, the map keeps its centre and only changes zoom, for example
                // zoomTo(12).
                newPositionUpdate = CameraUpdateFactory.zoomTo(zoom);
            }else{
                if(zoom < 2.0f){
                    newPositionUpdate = CameraUpdateFactory.newLatLng(location.toGoogleLatLng());
                }else{
                    newPositionUpdate = CameraUpdateFactory
                            .newLatLngZoom(location.toGoogleLatLng(), zoom);
                }
            }
            if(newPositionUpdate != null){
                // animateCamera needs a strictly positive duration, so 0 or negative values become
                // 1 ms, which makes the move practically instant.
                duration = duration >= 1?duration:1;
                googleMap.animateCamera(newPositionUpdate, duration, null);
            }
        }	
    }

    @Override
    public void animateToMapStatus(MapStatusPoint mapStatus, int duration) {
        if(mapStatus != null && googleMap != null){
            CameraUpdate newPositionUpdate = CameraUpdateFactory
                    .newCameraPosition(mapStatus.toGoogleCameraPosition());
            if(newPositionUpdate != null){
                // The same clamp as animateToLocation: a duration of -5 becomes 1.
                duration = duration < 1?1:duration;
                googleMap.animateCamera(newPositionUpdate, duration, null);
            }
        }
    }

    @Override
    public void setGesturesEnabled(boolean enabled) {
        if(uiSettings != null){
            uiSettings.setAllGesturesEnabled(enabled);
        }
    }

    /**
     * Indoor maps are not toggled through this adapter, so the call has no effect.
     */
    @Override
    public void setIndoorEnabled(boolean enabled) {
        //do nothing
    }

    @Override
    public void setZoomControlsVisible(boolean enabled) {
        if(uiSettings != null){
            uiSettings.setZoomControlsEnabled(enabled);
        }
    }

    @Override
    public void setRotateGesturesEnabled(boolean enabled) {
        if(uiSettings != null){
            uiSettings.setRotateGesturesEnabled(enabled);
        }
    }

    @Override
    public void setTiltGesturesEnabled(boolean enabled) {
        if(uiSettings != null){
            uiSettings.setTiltGesturesEnabled(enabled);
        }
    }

    @Override
    public void setCompassEnabled(boolean enabled) {
        if(uiSettings != null){
            uiSettings.setCompassEnabled(enabled);
        }
    }

    @Override
    public void setMyLocationEnabled(boolean enabled) {
        if(googleMap != null){
            // A new location source is installed only when switching from off to on, so repeated
            // enable calls keep the existing source and its updates.
            if(!googleMap.isMyLocationEnabled() && enabled){
                locationSource = new MapLocationSource();
                googleMap.setLocationSource(locationSource);
            }
            googleMap.setMyLocationEnabled(enabled);
        }
    }

    @Override
    public void setMyLocationButtonEnabled(boolean enabled) {
        if(uiSettings != null){
            uiSettings.setMyLocationButtonEnabled(enabled);
        }
    }

    @Override
    public void zoomIn(int duration) {
        if(googleMap != null){
            duration = duration < 1?1:duration;
            googleMap.animateCamera(CameraUpdateFactory.zoomIn(), duration, null);
        }
    }

    @Override
    public boolean canZoomIn() {
        boolean result = false;
        if(googleMap != null){
            // For example, a max zoom of 21 and a current zoom of 20.5 gives true; at exactly 21
            // it gives false.
            result = googleMap.getMaxZoomLevel() > googleMap.getCameraPosition().zoom;
        }
        return result;
    }

    @Override
    public MapStatusPoint getCameraPosition() {
        // Wraps a snapshot of the current camera; later camera moves do not change the returned
        // value.
        return googleMap == null?null : new MapStatusPoint(googleMap.getCameraPosition());
    }

    @Override
    public void setMapMode(LocationMode locationMode, boolean enabaledMyLocation,
            Object parameter) {
        // A null mode is ignored. Otherwise the mode is stored and applied at once, so switching
        // to FOLLOWING recenters immediately.
        if(googleMap != null && locationMode != null){
            mapMode = locationMode;
            updateMyLocation(enabaledMyLocation, parameter);
        }
    }

    /**
     * The last location from setMyLocationData, or the camera target if none has been received
     * yet.
     */
    private GeoPoint myLocation;

    private void updateMyLocation(boolean enabledMyLocation, Object parameter){
        if(googleMap != null){
            // Falling back to the camera target means that, before any location data arrives, the
            // recentering below leaves the view where it is.
            if(myLocation == null){
                myLocation = new GeoPoint(googleMap.getCameraPosition().target);
            }
            Logger.error(TAG, "updateMyLocation mLocationLatlng = "+myLocation.toString()
                    + ", mLocationLatlng.getGoogle() = "+myLocation.toGoogleLatLng());
            // FOLLOWING and COMPASS both jump the camera to myLocation without animation and keep
            // the current zoom.
            if(mapMode == LocationMode.FOLLOWING){
                CameraUpdate cameraUpdate = CameraUpdateFactory.newLatLng(myLocation.toGoogleLatLng());
                googleMap.moveCamera(cameraUpdate);
            }else if(mapMode == LocationMode.COMPASS){
                CameraUpdate cameraUpdate = CameraUpdateFactory.newLatLng(myLocation.toGoogleLatLng());
                googleMap.moveCamera(cameraUpdate);
            }else if(mapMode == LocationMode.COMPASS){
            }	
        }
    }

    @Override
    public void setMyLocationData(float radius, GeoPoint location, float direction) {
        // myLocation is stored even when no location source exists; the accuracy circle is drawn
        // only if setMyLocationEnabled(true) has installed one.
        if(googleMap != null && location != null){
            myLocation = location;
            // The radius becomes the Location accuracy in metres; the string only names the
            // provider.
            Location l = new Location("setMyLocationData");
            l.setLatitude(location.latitude);
            l.setLongitude(location.longitude);
            l.setAccuracy(radius);
            if(locationSource != null){
                locationSource.dispatchLocation(l);
            }
            // Recenters the camera according to mapMode using the location just stored.
            updateMyLocation(false, null);
        }	
    }

    @Override
    public void onLocationViewAdded(View locationView, GeoPoint geoPoint, int resId) {
    }

    @Override
    public void onMapIdle() {
    }

    @Override
    public void saveInstanceState(Bundle savedInstanceState) {
        // Forwarded only after a successful initialize, matching the other lifecycle calls.
        if(mapView != null && googleMap != null){
            mapView.onSaveInstanceState(savedInstanceState);
        }	
    }

    @Override
    public void onLowMemory() {
        if(mapView != null && googleMap != null){
            mapView.onLowMemory();
        }	
    }

    @Override
    public void takeSnapshot(SnapshotCallback callback) {
        if(googleMap != null && callback != null){
            // Without a map or a callback nothing starts, so the callback is never called.
            GoogleSnapshotTask task = new GoogleSnapshotTask(this,"snapshot", callback);
            task.startTask();
        }
    }
}
