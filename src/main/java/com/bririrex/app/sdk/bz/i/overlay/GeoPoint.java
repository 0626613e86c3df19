/*
 * Holds one latitude/longitude pair tagged with an integer coordinate type, and converts it to a
 * Google or Baidu LatLng through PositionUtil. Identity rests on the key string built from the two
 * numbers, so equals and hashCode ignore gpsType and tag. Every constructor ends with refreshKey.
 * Code that writes latitude or longitude directly must call refreshKey again, or equality and
 * hashing keep the old position.
 */
package com.bririrex.app.sdk.bz.i.overlay;

import com.google.android.gms.maps.model.LatLng;
import com.bririrex.app.sdk.bz.i.coord.PositionUtil;
import com.bririrex.app.sdk.utils.Logger;

/**
 * 带gps类型的经纬度
 * 百度经纬度与Google经纬度的封装
 */
public class GeoPoint implements Cloneable {
    public double latitude;
    public double longitude;
    /**
     * Fixed at construction. It decides which conversion PositionUtil applies, and copy and clone
     * carry it over unchanged.
     */
    public final int gpsType;
    public Object tag;
    public String key;

    @Override
    public Object clone() {
        return  copy();
    }
    public GeoPoint() {
        this(0, 0, 0);
    }
    public GeoPoint(double lat, double lng, int type) {
        latitude = lat;
        longitude = lng;
        gpsType = type;
        refreshKey();
    }
    public GeoPoint(String latitude, String longitude, int type) {
        // Both strings go to PositionUtil.parseDms in one array, and its result is read as
        // latitude at index 0 and longitude at index 1.
        double[] locations = PositionUtil.parseDms(new String[] {latitude, longitude}, null);
        this.latitude = locations[0];
        this.longitude = locations[1];
        this.gpsType = type;
        refreshKey();
    }

    public GeoPoint(LatLng googleLatLng) {
        latitude = googleLatLng.latitude;
        longitude = googleLatLng.longitude;
        // Here the coordinate type is inferred by PositionUtil from the library object instead of
        // being passed in.
        gpsType = PositionUtil.getGoogleCoordType(googleLatLng);
        refreshKey();
    }
    public GeoPoint(com.baidu.mapapi.model.LatLng baiduLatLng) {
        latitude = baiduLatLng.latitude;
        longitude = baiduLatLng.longitude;
        gpsType = PositionUtil.getBaiduCoordType(baiduLatLng);
        refreshKey();
    }

    public GeoPoint refreshKey() {
        // Example: latitude 31.2 and longitude 121.5 give the key "31.2/121.5"; the default point
        // gives "0.0/0.0".
        key = latitude + "/" + longitude;
        return this;
    }
    public GeoPoint withTag(Object tag) {
        this.tag = tag;
        return this;
    }

    public boolean isOutOfChina() {
        return PositionUtil.isOutOfChina(latitude, longitude, gpsType);
    }

    /** A GCJ-02 fix outside China is WGS-84 in truth: the offset applies inside China only. */
    public boolean needsCorrection() {
        return gpsType == 2 && isValid() && isOutOfChina();
    }

    public boolean isValid() {
        // Only the exact point (0, 0) counts as invalid, so the default constructor yields an
        // invalid point; a point with just one zero coordinate is still valid.
        return (latitude != 0 || longitude != 0);
    }
    
    /** 转换为百度地图坐标 */
    public com.baidu.mapapi.model.LatLng toBaiduLatLng() {
        double[] lng = PositionUtil.convertCoord(latitude, longitude, gpsType, 1);
        return new com.baidu.mapapi.model.LatLng(lng[0], lng[1]);
    }
    /** 转换为Google地图坐标，国外与国内使用不同的目标类型 */
    public LatLng toGoogleLatLng() {
        double[] lng;
        // The target type depends on where the point lies, as PositionUtil decides with gpsType: 0
        // outside China, 2 inside.
        if(isOutOfChina()) {
            lng = PositionUtil.convertCoord(latitude, longitude, gpsType, 0);
            Logger.debug("VLatLng", "getGoogle outOfChian() = true, latlng = " + lng[0] + ", " + lng[1]);
        } else {
            lng = PositionUtil.convertCoord(latitude, longitude, gpsType, 2);
            Logger.debug("VLatLng", "getGoogle outOfChian() = false, latlng = " + lng[0] + ", " + lng[1]);
        }
        return new LatLng(lng[0], lng[1]);
    }

    public GeoPoint copy() {
        GeoPoint pt = null;
        try {
            // Object.clone copies field by field, so the copy shares the tag and key instances. If
            // cloning throws, the error is logged and this same object is returned.
            pt = (GeoPoint) super.clone();
        } catch (Exception e) {
            Logger.error("vLatLng.clone()", e);
        }
        if(pt == null) {
            pt = this;
        }
        return pt;
    }
    @Override
    public int hashCode() {
        final int prime = 31;
        int result = 1;
        // Only key feeds the hash, matching equals. Two points at the same position but of
        // different gpsType therefore hash alike and compare equal.
        result = prime * result + ((key == null) ? 0 : key.hashCode());
        return result;
    }
    @Override
    public boolean equals(Object obj) {
        if (this == obj)
            return true;
        if (obj == null)
            return false;
        if (getClass() != obj.getClass())
            return false;
        GeoPoint other = (GeoPoint) obj;
        if (key == null) {
            if (other.key != null)
                return false;
        } else if (!key.equals(other.key))
            return false;
        return true;
    }
    
    @Override
    public String toString() {
        StringBuilder builder = new StringBuilder();
        builder.append("VLatLng [latitude=");
        builder.append(latitude);
        builder.append(", longitude=");
        builder.append(longitude);
        builder.append(", gpsType=");
        builder.append(gpsType);
        builder.append("]");
        return builder.toString();
    }
    
}
