/*
 * Shows a map the user moves to pick a place, with the address at the centre and nearby addresses
 * listed below. onCreate builds the map, shows the loading view and runs LocationChooseInitTask to
 * find the starting point. The confirm button geocodes the map's centre with
 * LocationChooseGeocodeTask. The handler, runnables and tasks all receive this activity and write
 * back through its package-private fields and methods, such as applyGeoPoint, applyLocation and
 * updateView. isAlive lets them skip their work once the screen is going away.
 */
package com.bririrex.app.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.bririrex.app.R;
import com.bririrex.app.sdk.AppConfig;
import com.bririrex.app.sdk.SdkClient;
import com.bririrex.app.sdk.bz.i.overlay.GeoPoint;
import com.bririrex.app.sdk.bz.map.MapController;
import com.bririrex.app.sdk.gps.track.VLocationInfo;
import com.bririrex.app.sdk.location.BdLocationService;
import com.bririrex.app.sdk.utils.AsyncUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * Picks a place on the map. A caller may pass its place as EXTRA_PATH_TEMPLATE; the place chosen
 * with the confirm button comes back as the result, in the same extras.
 */
public class LocationChooseActivity extends AbsActionbarActivity implements View.OnClickListener {
    public static final String EXTRA_PATH_TEMPLATE = "path_template";
    public static final String EXTRA_CITY_CODE = "city_code";
    public static final String EXTRA_LATITUDE = "latitude";
    public static final String EXTRA_LONGITUDE = "longitude";
    public static final String EXTRA_GPS_TYPE = "gps_type";

    MapController mapHelper;
    /**
     * Released in onDestroy, before the map is destroyed.
     */
    final LocationChooseHandler handler = new LocationChooseHandler(this, this);
    final Runnable loadRunnable = new LocationChooseLoadRunnable(this);
    int retryCount;
    boolean addressValid;
    String pathTemplate;
    int cityCode;
    double latitude;
    double longitude;
    int gpsType;
    final BdLocationService locationProvider = SdkClient.getInstance().locationManager;
    boolean latLngReady;
    boolean trackReady;
    /**
     * The ArrayAdapter wraps this list directly, so changes to it appear once the adapter is
     * notified.
     */
    final List<String> addresses = new ArrayList<>();
    BaseAdapter adapter;
    View loadingView;
    TextView addressText;
    private boolean destroyed;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_location_choose);
        pathTemplate = getIntent().getStringExtra(EXTRA_PATH_TEMPLATE);
        View mapView = AppConfig.isGoogleMap ? new com.google.android.gms.maps.MapView(this)
                : new com.baidu.mapapi.map.MapView(this);
        ((FrameLayout) findViewById(R.id.location_map_container)).addView(mapView);
        mapHelper = new MapController(this, mapView, savedInstanceState);
        mapHelper.adapter.mapClickListener = new LocationChooseMapListener(this);
        addressText = (TextView) findViewById(R.id.location_address);
        loadingView = findViewById(R.id.location_loading);
        // the views above the map keep their touches from it
        loadingView.setOnTouchListener(new LocationChooseMapTouchBlocker(this));
        findViewById(R.id.location_panel).setOnTouchListener(new LocationChooseMapTouchBlocker(this));
        adapter = new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, addresses);
        ((ListView) findViewById(R.id.location_address_list)).setAdapter(adapter);
        findViewById(R.id.location_confirm).setOnClickListener(this);
        initData();
    }

    private void initData() {
        loadingView.setVisibility(View.VISIBLE);
        AsyncUtils.execute(new LocationChooseInitTask(this));
    }

    @Override
    public void onClick(View v) {
        // When the map gives no centre, the click does nothing.
        GeoPoint center = mapHelper.getCenter();
        if (center != null) {
            loadingView.setVisibility(View.VISIBLE);
            AsyncUtils.execute(new LocationChooseGeocodeTask(this, center));
        }
    }

    /** Centres the map on the starting point. */
    void applyGeoPoint(GeoPoint point) {
        // latLngReady is set before the move, so anything the move triggers already sees the
        // starting point as known.
        latLngReady = true;
        mapHelper.moveTo(point, 16, 1);
        // With no template, the address line starts empty; otherwise it shows the place the caller
        // passed.
        addressText.setText(pathTemplate == null ? "" : new VLocationInfo(pathTemplate).getFullAddress());
    }

    /** The map was moved: its address is looked up again. */
    void refreshAddress() {
        // Marks the shown address as out of date and replaces it with the loading text.
        addressValid = false;
        addressText.setText(R.string.location_choose_loading);
    }

    void applyLocation(VLocationInfo info) {
        gpsType = info.gpsType;
    }

    /** Shows the address found and lists the addresses near it. */
    void updateView() {
        addressText.setText(new VLocationInfo(pathTemplate).getFullAddress());
        // The nearby search runs in the background after the address line is filled.
        AsyncUtils.execute(new LocationChooseSearchTask(this));
    }

    boolean isAlive() {
        // Also false while finishing, so tasks that end after finish() but before onDestroy stop
        // as well.
        return !destroyed && !isFinishing();
    }

    @Override
    public void finish() {
        // Every exit through this override returns RESULT_OK with the current fields. Fields never
        // set go back as 0, and the template as null.
        setResult(RESULT_OK, new Intent().putExtra(EXTRA_PATH_TEMPLATE, pathTemplate).putExtra(EXTRA_CITY_CODE, cityCode)
                .putExtra(EXTRA_LATITUDE, latitude).putExtra(EXTRA_LONGITUDE, longitude).putExtra(EXTRA_GPS_TYPE, gpsType));
        super.finish();
    }

    @Override
    public void onBackPressed() {
        // leaving without confirming returns no place
        super.finish();
    }

    @Override
    protected void onResume() {
        super.onResume();
        mapHelper.onResume();
    }

    @Override
    protected void onPause() {
        mapHelper.onPause();
        super.onPause();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // The map saves its own state into the same bundle.
        mapHelper.onSaveInstanceState(outState);
    }

    @Override
    protected void onDestroy() {
        // destroyed is set first, so isAlive is already false while the handler and the map are
        // torn down.
        destroyed = true;
        handler.release();
        mapHelper.onDestroy();
        super.onDestroy();
    }
}
