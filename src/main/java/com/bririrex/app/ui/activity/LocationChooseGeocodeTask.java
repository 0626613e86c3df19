/*
 * Geocodes a chosen GeoPoint in the background. If LocationChooseActivity is still alive, it hides
 * the loading view and then either reports a network error or stores the resulting path template,
 * city code, coordinates and GPS type on the activity and finishes it.
 */
package com.bririrex.app.ui.activity;

import android.os.AsyncTask;
import android.view.View;

import com.bririrex.app.R;
import com.bririrex.app.sdk.bz.i.overlay.GeoPoint;
import com.bririrex.app.sdk.gps.track.VLocationInfo;
import com.bririrex.app.sdk.utils.AddressUtils;
import com.bririrex.app.ui.util.ToastUtils;

class LocationChooseGeocodeTask extends AsyncTask<Object, Void, VLocationInfo> {
    final LocationChooseActivity activity;
    final GeoPoint target;

    LocationChooseGeocodeTask(LocationChooseActivity activity, GeoPoint target) {
        this.activity = activity;
        this.target = target;
    }

    @Override
    protected VLocationInfo doInBackground(Object... params) {
        return geocodeLocation(params);
    }

    @Override
    protected void onPostExecute(VLocationInfo info) {
        onGeocoded(info);
    }

    protected VLocationInfo geocodeLocation(Object... params) {
        return AddressUtils.getAddress(target);
    }

    protected void onGeocoded(VLocationInfo info) {
        // An activity that is no longer alive gets no changes, and even its loading view is left
        // as it is.
        if (activity.isAlive()) {
            activity.loadingView.setVisibility(View.GONE);
            if (info == null) {
                // On failure the activity stays open and its location fields keep their previous
                // values.
                ToastUtils.show(R.string.net_error);
            } else {
                activity.pathTemplate = info.toPathTemplate();
                activity.cityCode = info.cityCode;
                activity.latitude = info.latitude;
                activity.longitude = info.longitude;
                activity.gpsType = info.gpsType;
                activity.finish();
            }
        }
    }
}
