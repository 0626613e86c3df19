/*
 * Turns a map point into a VLocationInfo. It converts the point to WGS-84, asks the Android
 * Geocoder for one address and copies that address's fields, then puts back the point's own
 * coordinates and type. One Geocoder is built on first use and shared.
 */
package com.bririrex.app.sdk.utils;

import android.location.Address;
import android.location.Geocoder;

import com.bririrex.app.sdk.SdkClient;
import com.bririrex.app.sdk.bz.i.coord.PositionUtil;
import com.bririrex.app.sdk.bz.i.overlay.GeoPoint;
import com.bririrex.app.sdk.gps.track.VLocationInfo;

import java.util.List;

/**
 * Addresses of map points through the host's geocoder.
 */
public class AddressUtils {
    private static Geocoder geocoder;

    /**
     * synchronized, so two first calls at the same time still build only one Geocoder.
     */
    public static synchronized Geocoder geocoder() {
        if (geocoder == null) {
            geocoder = new Geocoder(SdkClient.getInstance().context);
        }
        return geocoder;
    }

    /** The address at the point, which keeps the point's coordinates; null when none is found. */
    public static VLocationInfo getAddress(GeoPoint point) {
        // the geocoder takes WGS-84
        double[] wgs = PositionUtil.convertCoord(point.latitude, point.longitude, point.gpsType, 0);
        try {
            // getFromLocation blocks until the lookup ends and asks for at most one result.
            List<Address> found = geocoder().getFromLocation(wgs[0], wgs[1], 1);
            if (found == null || found.isEmpty()) {
                return null;
            }
            VLocationInfo info = toLocationInfo(found.get(0));
            // Keeps the caller's coordinates and coordinate type, not the WGS-84 values used for
            // the lookup.
            info.latitude = point.latitude;
            info.longitude = point.longitude;
            info.gpsType = point.gpsType;
            return info;
        } catch (Exception e) {
            Logger.error("AddressUtils", e);
            return null;
        }
    }

    public static VLocationInfo toLocationInfo(Address a) {
        VLocationInfo info = new VLocationInfo();
        // getMaxAddressLineIndex is -1 when there are no address lines, so the address becomes
        // empty instead of null; the other fields may still be null.
        info.address = a.getMaxAddressLineIndex() >= 0 ? a.getAddressLine(0) : "";
        info.country = a.getCountryName();
        info.province = a.getAdminArea();
        info.city = a.getLocality();
        info.district = a.getSubLocality();
        info.street = a.getThoroughfare();
        info.streetNumber = a.getSubThoroughfare();
        info.locale = a.getLocale();
        return info;
    }
}
