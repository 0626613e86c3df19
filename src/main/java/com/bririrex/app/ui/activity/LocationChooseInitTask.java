/*
 * Loads the last stored location in the background. If LocationChooseActivity is alive, it stores
 * that location's address fields and applies its point; with no stored location it applies the
 * provider's location or a default point instead. When the activity had no usable address before,
 * a delayed address lookup through loadRunnable is also scheduled. The loading view is hidden
 * afterwards in both branches.
 */
package com.bririrex.app.ui.activity;

import android.os.AsyncTask;
import android.text.TextUtils;
import android.view.View;

import com.bririrex.app.sdk.SdkClient;
import com.bririrex.app.sdk.bz.i.coord.PositionUtil;
import com.bririrex.app.sdk.bz.i.overlay.GeoPoint;
import com.bririrex.app.sdk.gps.track.VLocationInfo;
import com.bririrex.app.sdk.utils.Logger;

class LocationChooseInitTask extends AsyncTask<Object, Void, VLocationInfo> {
    final LocationChooseActivity activity;

    LocationChooseInitTask(LocationChooseActivity activity) {
        this.activity = activity;
    }

    @Override
    protected VLocationInfo doInBackground(Object... params) {
        return queryLastLocation(params);
    }

    @Override
    protected void onPostExecute(VLocationInfo info) {
        onLocationLoaded(info);
    }

    protected VLocationInfo queryLastLocation(Object... params) {
        return SdkClient.getInstance().locationManager.getLast(3);
    }

    protected void onLocationLoaded(VLocationInfo info) {
        if (activity.isAlive()) {
            if (info != null) {
                // A template of only slashes, such as "//", counts as empty, as does null. The
                // test reads the old template, before it is overwritten below.
                if (activity.pathTemplate == null
                        || TextUtils.isEmpty(activity.pathTemplate.replaceAll("/", ""))) {
                    // Removing before posting keeps at most one pending lookup, 500 ms ahead.
                    activity.handler.removeCallbacks(activity.loadRunnable);
                    activity.handler.postDelayed(activity.loadRunnable, 500);
                }
                activity.pathTemplate = info.toPathTemplate();
                activity.cityCode = info.cityCode;
                // The coordinates and GPS type come from toGpsInfo(), not from info.latitude and
                // info.longitude as in the geocode task.
                GeoPoint point = info.toGpsInfo();
                activity.latitude = point.latitude;
                activity.longitude = point.longitude;
                activity.gpsType = point.gpsType;
                Logger.debug("LocationChooseActivity",
                        "test dataLat = " + activity.latitude + ", dataLnt = " + activity.longitude);
                activity.applyGeoPoint(point);
                // addressValid follows hasDetailedPath(), so a location without a detailed path
                // leaves the address marked invalid.
                activity.addressValid = info.hasDetailedPath();
            } else {
                // no cached location: use the provider's location or the default
                GeoPoint point = PositionUtil.getDefaultLocation();
                // Any exception from the provider leaves the default point in place and is only
                // logged.
                try {
                    if (activity.locationProvider.getLocation(0) != null) {
                        point = activity.locationProvider.getLocation(0).toGpsInfo();
                    }
                } catch (Exception e) {
                    Logger.error("LocationChooseActivity", "initData().onPostExecute " + e);
                }
                // This branch sets no address fields, so pathTemplate and the coordinates keep
                // their previous values.
                activity.applyGeoPoint(point);
            }
            activity.loadingView.setVisibility(View.GONE);
        }
    }
}
