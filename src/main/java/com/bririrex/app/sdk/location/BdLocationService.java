/*
 * Offers location lookups as an SDK service. init starts the manager and registers for message
 * 65537, which makes the manager apply its client options again. getLocation caps the wait at 20
 * seconds. If a fix still needs coordinate correction, it returns the CoordinateUtils result, and
 * falls back to the raw fix when that result is null.
 */
package com.bririrex.app.sdk.location;

import android.content.Context;

import com.bririrex.app.sdk.service.BaseService;
import com.bririrex.app.sdk.msg.MessageListener;
import com.bririrex.app.sdk.SdkClient;
import com.bririrex.app.sdk.gps.track.VLocationInfo;
import com.bririrex.app.sdk.utils.CoordinateUtils;

public class BdLocationService extends BaseService implements MessageListener {
    public BdLocationManager locationManager;
    public final GeoSearch geoSearch = new GeoSearch();
    public BdLocationService(Context context) {
        super(context);
        locationManager = new BdLocationManager(context);
    }

    @Override
    public void init() {
        super.init();
        locationManager.start();
        SdkClient.getInstance().messageCenter.register(65537, this);
    }

    public VLocationInfo getLocation(int seconds) {
        if (seconds > 20) {
            seconds = 20;
        }
        VLocationInfo info = locationManager.getLocation(seconds);
        if(info != null && info.toGpsInfo().needsCorrection() && !info.isCorrected()) {
            VLocationInfo corrected = CoordinateUtils.correct(info.toGpsInfo());
            if(corrected != null) {
                return corrected;
            }
        }
        return info;
    }

    /** The last fix, or one waited for up to seconds when there is none yet. */
    public VLocationInfo getLast(int seconds) {
        // Zero seconds reads the cached fix with no wait; only a null result, such as before the
        // client is ready, leads to a bounded wait.
        VLocationInfo info = getLocation(0);
        return info != null ? info : getLocation(seconds);
    }

    @Override
    public boolean handleMessage(int what, Object obj) {
        switch (what) {
            case 65537:
                locationManager.configureClient();
                break;

            default:
                break;
        }
        // Returns false for every message, handled or not.
        return false;
    }
}
