// Stand-in for the Baidu location SDK's LocationClient: while started, it reports the fixes of
// Android's own LocationManager (GPS and network providers) every scan span, in GCJ-02 inside
// China when asked, with the address from Android's Geocoder when asked.
package com.baidu.location;

import android.content.Context;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Handler;
import android.os.HandlerThread;

import com.baidu.mapapi.utils.CoordinateConverter;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class LocationClient {

    /** The host's geocoder the addresses come from. */
    public final Geocoder geocoder;

    private final LocationManager manager;
    private final List<BDLocationListener> listeners = new CopyOnWriteArrayList<>();
    private LocationClientOption option = new LocationClientOption();
    private HandlerThread thread;
    private BDLocation last;

    private final LocationListener fixListener = new LocationListener() {
        @Override
        public void onLocationChanged(Location location) {
            deliver(location);
        }
    };

    public LocationClient(Context context) {
        manager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        geocoder = new Geocoder(context);
    }

    public void registerLocationListener(BDLocationListener listener) {
        listeners.add(listener);
    }

    public void setLocOption(LocationClientOption option) {
        this.option = option;
    }

    public synchronized boolean isStarted() {
        return thread != null;
    }

    public synchronized void start() {
        if (thread != null) {
            return;
        }
        thread = new HandlerThread("LocationClient");
        thread.start();
        for (String provider : new String[]{LocationManager.GPS_PROVIDER, LocationManager.NETWORK_PROVIDER}) {
            try {
                // A scan span under 1000 ms becomes repeated updates every 1000 ms here, whereas
                // the SDK takes such a span as a request for a single fix.
                manager.requestLocationUpdates(provider, Math.max(option.scanSpan, 1000), 0, fixListener, thread.getLooper());
            } catch (RuntimeException e) {
                // provider missing or no permission: no fixes from it
            }
        }
        final Location known = lastKnown();
        if (known != null) {
            new Handler(thread.getLooper()).post(new Runnable() {
                @Override
                public void run() {
                    deliver(known);
                }
            });
        }
    }

    public synchronized void stop() {
        if (thread != null) {
            manager.removeUpdates(fixListener);
            thread.quitSafely();
            thread = null;
        }
    }

    public BDLocation getLastKnownLocation() {
        if (last == null) {
            Location known = lastKnown();
            if (known != null) {
                last = convert(known);
            }
        }
        return last;
    }

    private Location lastKnown() {
        Location best = null;
        for (String provider : new String[]{LocationManager.GPS_PROVIDER, LocationManager.NETWORK_PROVIDER}) {
            try {
                Location l = manager.getLastKnownLocation(provider);
                if (l != null && (best == null || l.getTime() > best.getTime())) {
                    best = l;
                }
            } catch (RuntimeException e) {
                // no permission
            }
        }
        return best;
    }

    private void deliver(Location location) {
        BDLocation bd = convert(location);
        last = bd;
        for (BDLocationListener listener : listeners) {
            listener.onReceiveLocation(bd);
        }
    }

    private BDLocation convert(Location location) {
        BDLocation bd = new BDLocation();
        bd.locType = LocationManager.GPS_PROVIDER.equals(location.getProvider())
                ? BDLocation.TypeGpsLocation : BDLocation.TypeNetWorkLocation;
        // Only codes 61 and 161 are ever produced here, and a missing provider or permission gives
        // no callback at all, whereas the SDK reports failures through error loc types such as 62
        // or 167.
        bd.latitude = location.getLatitude();
        bd.longitude = location.getLongitude();
        // GCJ-02 applies inside China only; elsewhere the SDK reports WGS-84
        if ("gcj02".equals(option.coorType) && bd.longitude > 72.004 && bd.longitude < 137.8347
                && bd.latitude > 0.8293 && bd.latitude < 55.8271) {
            // Any other coorType, including the SDK's bd09ll, leaves the WGS-84 fix unconverted
            // here, whereas the SDK would return BD-09 coordinates for it.
            double[] gcj = CoordinateConverter.wgsToGcj(bd.latitude, bd.longitude);
            bd.latitude = gcj[0];
            bd.longitude = gcj[1];
        }
        if (option.needAddress) {
            try {
                List<Address> found = geocoder.getFromLocation(location.getLatitude(), location.getLongitude(), 1);
                if (found != null && !found.isEmpty()) {
                    Address a = found.get(0);
                    bd.addrStr = a.getMaxAddressLineIndex() >= 0 ? a.getAddressLine(0) : null;
                    bd.province = a.getAdminArea();
                    bd.city = a.getLocality();
                    bd.district = a.getSubLocality();
                    bd.street = a.getThoroughfare();
                    bd.streetNumber = a.getSubThoroughfare();
                }
            } catch (Exception e) {
                // no address for this fix
            }
        }
        return bd;
    }
}
