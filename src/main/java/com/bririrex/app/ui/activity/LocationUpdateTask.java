/*
 * Changes the user's location as chosen in a dialog and saves the user to the server in the
 * background. On success the user is also written to the local store. On failure the previous
 * location is restored and a toast is shown. Either way the location label is redrawn.
 */
package com.bririrex.app.ui.activity;

import android.os.AsyncTask;

import com.bririrex.app.R;
import com.bririrex.app.sdk.SdkClient;
import com.bririrex.app.sdk.gps.track.VLocationInfo;
import com.bririrex.app.sdk.utils.StringUtils;
import com.bririrex.app.ui.util.ToastUtils;

class LocationUpdateTask extends AsyncTask<Object, Object, Object> {
    final UserInfoLocationListener parent;
    final int mode;
    final String oldLocation;

    LocationUpdateTask(UserInfoLocationListener parent, int mode, String oldLocation) {
        this.parent = parent;
        this.mode = mode;
        this.oldLocation = oldLocation;
    }

    @Override
    protected Object doInBackground(Object[] objects) {
        return updateLocation(objects);
    }

    @Override
    protected void onPostExecute(Object result) {
        onLocationUpdated((Integer) result);
    }

    protected Integer updateLocation(Object... objects) {
        // mode is the dialog item index: 0 takes the current position, 1 clears the location, and
        // any other value resends the user unchanged.
        if (mode == 0) {
            VLocationInfo location = SdkClient.getInstance().locationManager.getLocation(5);
            // A null fix or an empty address returns -1 without contacting the server, and
            // onLocationUpdated then handles it as a failure.
            if (location == null || StringUtils.isEmpty(location.getAddressLimited(2, "·"))) {
                return -1;
            } else {
                parent.activity.user.location = location.getAddressLimited(2, "·");
            }
        } else if (mode == 1) {
            parent.activity.user.location = "";
        }
        return SdkClient.getInstance().accountMgr.updateUser(parent.activity.user);
    }

    protected void onLocationUpdated(Integer callresult) {
        if (callresult.intValue() == 0) {
            SdkClient.getInstance().accountMgr.userDao.update(parent.activity.user);
        } else {
            // oldLocation was captured by the listener before this task ran, so the rollback also
            // undoes the clear made in mode 1.
            parent.activity.user.location = oldLocation;
            ToastUtils.showShort(R.string.operation_fail);
        }
        // An empty location shows the hint string rather than a blank label.
        parent.activity.locationText.setText(StringUtils.isEmpty(parent.activity.user.location) ? parent.activity.getString(R.string.str_person_location_hint) : parent.activity.user.location);
    }
}
