/*
 * Turns the Baidu location client's callbacks into blocking lookups. start posts a
 * LocationClientStarter to the SDK handler, which builds and configures the client and sets
 * clientReady, and it also launches a LocationWaitThread. A caller of getLocation adds a
 * LocationRequest to pendingRequests and starts the client, then polls that request.
 * onReceiveLocation fills every pending request, drops the finished ones and stops the client once
 * none remain. pendingRequests is the lock shared by callers and the callback.
 */
package com.bririrex.app.sdk.location;

import android.content.Context;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.baidu.location.LocationClientOption.LocationMode;
import com.bririrex.app.sdk.SdkClient;
import com.bririrex.app.sdk.AppConfig;
import com.bririrex.app.sdk.gps.track.VLocationInfo;
import com.bririrex.app.sdk.utils.DateUtils;
import com.bririrex.app.sdk.utils.Logger;

import java.util.ArrayList;

public class BdLocationManager implements BDLocationListener {
    /** 启动时会异步创建，所以需要这个标记 */
    boolean clientReady = false;
    LocationClient client;
    Context context;
    /**
     * Only touched while holding the pendingRequests lock; finishedRequests is scratch space
     * reused by each callback.
     */
    private ArrayList<LocationRequest> pendingRequests = new ArrayList<>();
    private ArrayList<LocationRequest> finishedRequests = new ArrayList<>();

    public BdLocationManager(Context context) {
        super();
        this.context = context;
    }

    public void start() {
        SdkClient.getInstance().handler.post(new LocationClientStarter(this));
        new LocationWaitThread(this, "text_location").startTask();
    }

    public void configureClient() {
        //定位配置
        LocationClientOption option = new LocationClientOption();
        // Both branches use gcj02 coordinates; skipAddress only turns address lookup off.
        option.setLocationMode(LocationMode.Hight_Accuracy);
        option.setScanSpan(1000);
        option.setNeedDeviceDirect(true);
        option.setTimeOut(2000);
        if (AppConfig.skipAddress) {
            option.setIsNeedAddress(false);
            option.setCoorType("gcj02");
        } else {
            option.setIsNeedAddress(true);
            option.setCoorType("gcj02");
        }

        // Before the starter has run there is no client, so the options are built and discarded.
        if(client != null) {
            client.setLocOption(option);
        }
    }


    /**
     * Zero or less returns the last known fix without starting the client; otherwise the caller
     * blocks until a fix or the timeout. Null until the starter has made the client.
     */
    public VLocationInfo getLocation(int second) {
        if (!clientReady) {
            return null;
        }
        if(second <= 0) {
            Logger.debug("BdLocationMgr", "getLocation getLastLocation() = " + getLastLocation());
            return getLastLocation();
        }
        LocationRequest status = new LocationRequest(this, second);

        // Adding and starting under the same lock the callback uses for stop keeps a new request
        // from being left behind by a stop that raced with it.
        synchronized (pendingRequests) {
            pendingRequests.add(status);
            if (!client.isStarted()) {
                client.start();
            }
        }

        // Time is counted from the sleeps, not the clock: second = 10 gives timeoutMs 10000, so at
        // most 100 rounds of 100 ms when no fix arrives.
        while (!status.isFinished()) {
            DateUtils.sleep(100L);
            status.elapsedMs += 100;
        }
        synchronized (pendingRequests) {
            // On timeout the request is still pending and is removed here; if the callback already
            // removed it, this does nothing.
            pendingRequests.remove(status);
        }

        Logger.debug("BdLocationMgr", "getLocation second = " + second + ", status.location = " + status.location);
        return status.location;
    }

    /** 获取最后位置信息 **/
    public VLocationInfo getLastLocation() {
        // Reads the cached fix without starting the client.
        BDLocation location = client.getLastKnownLocation();
        VLocationInfo info = null;
        if (location == null) {
            info = null;
        } else {
            info = new VLocationInfo(location);
            if(info.toGpsInfo().isValid()) {
                info.gpsType = 2;
            }
            Logger.debug("BdLocationMgr", "getLastLocation() = "  + info.toString());
        }
        return info;
    }

    @Override
    public void onReceiveLocation(BDLocation location) {
        synchronized (pendingRequests) {
            finishedRequests.clear();
            for (LocationRequest status : pendingRequests) {
                // Any non-null fix fills a request that has no location yet.
                if (location != null && (status.location == null
                        || location.getLocType() == BDLocation.TypeGpsLocation
                        || location.getLocType() == BDLocation.TypeNetWorkLocation)) {
                    status.location = new VLocationInfo(location);
                    if(status.location.toGpsInfo().isValid()) {
                        status.location.gpsType = 2;
                    }
                }
                if (status.isFinished()) {
                    finishedRequests.add(status);
                }
            }
            // Removal waits until after the loop, because removing inside the for-each would throw
            // ConcurrentModificationException.
            pendingRequests.removeAll(finishedRequests);
            // The client keeps running only while someone waits; the next getLocation starts it
            // again.
            if (pendingRequests.isEmpty()) {
                client.stop();
            }
        }
    }
}
