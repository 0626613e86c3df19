/*
 * Asks ConnectivityManager on every call, with nothing cached; a missing manager or no active
 * network counts as disconnected. The constructor is package-private, so MessageCenter creates it.
 */
package com.bririrex.app.sdk.msg;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * The phone's network state.
 */
public class NetworkState {

    private final Context context;

    NetworkState(Context context) {
        this.context = context;
    }

    public boolean isConnected() {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }
}
