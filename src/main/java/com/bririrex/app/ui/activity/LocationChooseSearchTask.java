/*
 * Searches in the background for addresses near LocationChooseActivity's current path template and
 * shows them in the activity's list. The keyword is the template's street, or its district when
 * the street is empty. An exception during the search yields null. The list then shows only the
 * current full address, if there is one, and a search-failure toast appears.
 */
package com.bririrex.app.ui.activity;

import android.os.AsyncTask;
import android.text.TextUtils;

import com.bririrex.app.R;
import com.bririrex.app.sdk.SdkClient;
import com.bririrex.app.sdk.gps.track.VLocationInfo;
import com.bririrex.app.sdk.utils.Logger;
import com.bririrex.app.sdk.utils.StringUtils;
import com.bririrex.app.ui.util.ToastUtils;

import java.util.List;

class LocationChooseSearchTask extends AsyncTask<Object, Void, List<String>> {
    final LocationChooseActivity activity;

    LocationChooseSearchTask(LocationChooseActivity activity) {
        this.activity = activity;
    }

    @Override
    protected List<String> doInBackground(Object... params) {
        return searchAddresses(params);
    }

    @Override
    protected void onPostExecute(List<String> searchResult) {
        showSearchResults(searchResult);
    }

    protected List<String> searchAddresses(Object... params) {
        List<String> searchResult;
        try {
            // This VLocationInfo is built only for the log line; the template is parsed again
            // below.
            Logger.debug("test", "dataAddrs = " + activity.pathTemplate + ", street = "
                    + new VLocationInfo(activity.pathTemplate).street);

            VLocationInfo locationInfo = new VLocationInfo(activity.pathTemplate);
            // search by street, falling back to the district
            String keyWord =
                    TextUtils.isEmpty(locationInfo.street) ? locationInfo.district : locationInfo.street;
            // A null result from the searcher takes the same failure path as an exception.
            searchResult = SdkClient.getInstance().locationManager.geoSearch.searcher.search(keyWord);
        } catch (Exception e) {
            Logger.error("LocationChooseActivity", e.toString());
            searchResult = null;
        }
        return searchResult;
    }

    protected void showSearchResults(List<String> searchResult) {
        // The adapter is invalidated before the backing list is cleared and refilled, and notified
        // once the list is complete.
        activity.adapter.notifyDataSetInvalidated();
        if (searchResult != null) {
            // An empty result clears the addresses without showing a toast.
            activity.addresses.clear();
            activity.addresses.addAll(searchResult);
        } else {
            activity.addresses.clear();
            // A template of only slashes, such as "//", counts as no address and adds nothing.
            if (activity.pathTemplate != null
                    && !StringUtils.isEmpty(activity.pathTemplate.replaceAll("/", ""))) {
                activity.addresses.add(new VLocationInfo(activity.pathTemplate).getFullAddress());
            }
            ToastUtils.show(R.string.location_search_fail);
        }
        activity.adapter.notifyDataSetChanged();
    }
}
