/*
 * Looks up the address at the map center in the background for LocationChooseActivity, reaching
 * the activity through the LocationChooseLoadRunnable that started the task. A result fills the
 * activity's address fields and refreshes its view. No result marks the address invalid and
 * reposts loadRunnable once, 500 ms later, before a network error is shown.
 */
package com.bririrex.app.ui.activity;

import android.os.AsyncTask;

import com.bririrex.app.R;
import com.bririrex.app.sdk.gps.track.VLocationInfo;
import com.bririrex.app.sdk.utils.AddressUtils;
import com.bririrex.app.ui.util.ToastUtils;

class LocationChooseAddressTask extends AsyncTask<Object, Void, VLocationInfo> {
    final LocationChooseLoadRunnable owner;

    LocationChooseAddressTask(LocationChooseLoadRunnable owner) {
        this.owner = owner;
    }

    @Override
    protected VLocationInfo doInBackground(Object... params) {
        return queryAddress(params);
    }

    @Override
    protected void onPostExecute(VLocationInfo locationInfo) {
        onAddressResult(locationInfo);
    }

    protected VLocationInfo queryAddress(Object... params) {
        // mapHelper was non-null when the runnable started this task, because it checks that
        // first. The center is read when the task runs.
        return AddressUtils.getAddress(owner.activity.mapHelper.getCenter());
    }

    protected void onAddressResult(VLocationInfo location) {
        if (location == null) {
            owner.activity.addressValid = false;
            // A successful lookup resets this counter to 0. The first failure makes it 1, so one
            // retry is posted; the second makes it 2 and shows net_error.
            owner.activity.retryCount++;
            // retry the lookup once before reporting failure
            if (owner.activity.retryCount < 2) {
                try {
                    // Removing the runnable first keeps a single pending load even if one was
                    // already queued.
                    owner.activity.handler.removeCallbacks(owner.activity.loadRunnable);
                    owner.activity.handler.postDelayed(owner.activity.loadRunnable, 500);
                } catch (Exception ex) {
                    // If posting fails, the error is shown at once instead of retrying.
                    ToastUtils.show(R.string.net_error);
                }
            } else {
                ToastUtils.show(R.string.net_error);
            }
        } else {
            owner.activity.addressValid = true;
            owner.activity.retryCount = 0;
            // The path template, city code and coordinates are stored before applyLocation and
            // updateView run.
            owner.activity.pathTemplate = location.toPathTemplate();
            owner.activity.cityCode = location.cityCode;
            owner.activity.latitude = location.latitude;
            owner.activity.longitude = location.longitude;
            owner.activity.applyLocation(location);
            owner.activity.updateView();
        }
    }
}
