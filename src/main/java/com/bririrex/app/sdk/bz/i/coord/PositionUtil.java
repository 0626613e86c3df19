/*
 * Converts coordinates between three systems identified by integer codes (0 GPS/WGS-84, 1 Baidu
 * BD-09, 2 GCJ-02). It decides whether a point counts as outside China by point-in-polygon tests
 * against border tables, and converts latitude and longitude to and from a packed
 * degrees-and-minutes string. convertCoord is the entry point: GPS to BD09 and GCJ02 to BD09 go
 * through Baidu's CoordinateConverter, and the other supported pairs go through local formulas
 * built on the transformLat/transformLon offset model. isOutOfChina first brings any input to GPS
 * through convertCoord, then runs the polygon tests. All members are static and the numeric fields
 * are only read.
 */
package com.bririrex.app.sdk.bz.i.coord;

import com.baidu.mapapi.utils.CoordinateConverter;
import com.google.android.gms.maps.model.LatLng;
import com.bririrex.app.sdk.AppConfig;
import com.bririrex.app.sdk.bz.i.overlay.BorderPoints;
import com.bririrex.app.sdk.bz.i.overlay.GeoPoint;
import com.bririrex.app.sdk.bz.i.overlay.HongKongBorderPoints;
import com.bririrex.app.sdk.bz.i.overlay.MacauBorderPoints;
import com.bririrex.app.sdk.bz.i.overlay.TaiwanBorderPoints;
import com.bririrex.app.sdk.utils.Logger;

public class PositionUtil {
    /**
     * Used only by bd09ToGcj02, to scale the arguments of its sine and cosine correction terms.
     */
    private static double x_pi = 3.14159265358979324 * 3000.0 / 180.0;

    /**
     * Returns true when the point lies outside BorderPoints, or inside Hong Kong, Macau or Taiwan
     * while AppConfig.ignoreSpecialRegions() is false. The polygons are tested in GPS coordinates.
     */
    public static boolean isOutOfChina(double fromLat, double fromLon, int coordType) {
        // 统一转换为GPS坐标(0)后判断
        if (coordType != 0) {
            // Codes other than 1 and 2 come back unchanged from convertCoord, so they are tested
            // as if they were already GPS.
            double[] dlt = PositionUtil.convertCoord(fromLat, fromLon, coordType, 0);
            fromLat = dlt[0];
            fromLon = dlt[1];
        }

        // 在边界多边形内，且不在排除区域内时，视为国内
        if(!isPointInPolygon(fromLat, fromLon, BorderPoints.latitudes, BorderPoints.longitudes))
            return true;
        else if(!AppConfig.ignoreSpecialRegions() && (isPointInPolygon(fromLat, fromLon, HongKongBorderPoints.latitudes, HongKongBorderPoints.longitudes)
                || isPointInPolygon(fromLat, fromLon, MacauBorderPoints.latitudes, MacauBorderPoints.longitudes)
                || isPointInPolygon(fromLat, fromLon, TaiwanBorderPoints.latitudes, TaiwanBorderPoints.longitudes)))
            return true;
        return false;
    }

    /**
     * Even-odd crossing test. y is compared against boundsx and x against boundsy, so callers pass
     * latitude with the latitude table first, as isOutOfChina does. Each edge runs from vertex j
     * to vertex i, and j starts at the last vertex so the polygon closes. Example: with the square
     * boundsx {0,0,2,2}, boundsy {0,2,2,0} and the point (1,1), only edge 0→1 straddles x = 1, its
     * interpolated boundsx of 0 is below 1, and the single toggle gives true. Empty arrays return
     * false, and boundsy must be at least as long as boundsx.
     */
    public static boolean isPointInPolygon(double y,double x,double[] boundsx,double[] boundsy) {
        int j = boundsx.length - 1 ;
        boolean oddNodes = false;
        for (int i = 0 ; i < boundsx.length; i++) {
            // The half-open test (one end < x, the other >= x) counts a vertex that lies exactly
            // on x for only one of its two edges. It also guarantees boundsy[j] != boundsy[i], so
            // the division below never divides by zero.
            if ((boundsy[i] <x && boundsy[j] >= x || boundsy[j] <x && boundsy[i] >= x) && (boundsx[i] <= y || boundsx[j] <= y)) {
                // Interpolates the edge's boundsx value at x; a crossing is counted only where
                // that value lies below y.
                if (boundsx[i] + (x - boundsy[i]) / (boundsy[j] - boundsy[i]) * (boundsx[j] - boundsx[i]) < y) {
                    oddNodes = !oddNodes;
                }
            }
            j = i;
        }
        return oddNodes;
    }

    /**
     * The point is tested as GPS; a point outside China gives 0, one inside gives 2.
     */
    public static int getGoogleCoordType(LatLng latlng) {
        // 判断基准以及分界经纬度.
        if (PositionUtil.isOutOfChina(latlng.latitude, latlng.longitude, 0)) {
            return 0;
        } else {
            return 2;
        }
    }

    // 坐标类型，0：GPS坐标，1：百度BD09坐标系，2：谷歌地图GCJ02坐标系
    public static int getBaiduCoordType(com.baidu.mapapi.model.LatLng latlng) {
        // The argument is never read, so every Baidu point is reported as BD09.
        return 1;
    }

    /**
     * Parses dms[0] as a latitude with two degree digits followed by minutes, and dms[1] as a
     * longitude with three; a leading '-' adds one character to the degree part. Example: "3015.5"
     * gives 30 + 15.5/60 = 30.258333, and "-3015.5" gives -30 - 15.5/60. Results are written into
     * dts (a new array when null), which is also returned. Any parse failure, including a null or
     * too-short string, is logged and leaves dts filled only as far as parsing got.
     */
    public static double[] parseDms(String[] dms, double[] dts) {
        if (dts == null) dts = new double[2];
        try {
            if (dms[0].startsWith("-")) {
                dts[0] = Double.parseDouble(dms[0].substring(0, 3)) - Double.parseDouble(dms[0].substring(3)) / 60;
            } else {
                dts[0] = Double.parseDouble(dms[0].substring(0, 2)) + Double.parseDouble(dms[0].substring(2)) / 60;
            }

            if (dms[1].startsWith("-")) {
                dts[1] = Double.parseDouble(dms[1].substring(0, 4)) - Double.parseDouble(dms[1].substring(4)) / 60;
            } else {
                dts[1] = Double.parseDouble(dms[1].substring(0, 3)) + Double.parseDouble(dms[1].substring(3)) / 60;
            }
        } catch (Exception e) {
            Logger.exception("PostionUtil", e);
        }
        return dts;
    }

    /**
     * Inverse of parseDms. The integer degrees are zero-padded and cut to 2 digits for latitude or
     * 3 for longitude. The fraction is multiplied by 60 to give minutes, and the minutes text gets
     * a leading 0 below 10 and is padded with zeros and cut to 8 characters. Example: 30.25
     * becomes "30" + "15.00000" = "3015.00000", and 30.125 becomes "3007.50000". Writes into dms,
     * or into a new array when it is null.
     */
    public static String[] formatDms(double[] dts, String[] dms) {
        if (dms == null) dms = new String[2];
        double[] abs = new double[2];
        abs[0] = Math.abs(dts[0]);
        abs[1] = Math.abs(dts[1]);
        String[] tmp = String.valueOf(abs[0]).split("[.]");
        tmp[0] = "000" + tmp[0];
        // Keeps only the last two digits, so 5 becomes "05".
        tmp[0] = tmp[0].substring(tmp[0].length() - 2);
        double min = Double.parseDouble("0." + tmp[1]) * 60;
        if (min < 10) {
            tmp[1] = String.valueOf("0" + min + "00000000").substring(0, 8);
        } else {
            tmp[1] = String.valueOf(min + "00000000").substring(0, 8);
        }
        dms[0] = tmp[0] + tmp[1];
        // The sign comes from comparing the absolute value with the input, so only strictly
        // negative values get the '-'.
        if (abs[0] != dts[0]) dms[0] = "-" + tmp[0] + tmp[1];

        tmp = String.valueOf(abs[1]).split("[.]");
        tmp[0] = "000" + tmp[0];
        tmp[0] = tmp[0].substring(tmp[0].length() - 3);
        min = Double.parseDouble("0." + tmp[1]) * 60;
        if (min < 10) {
            tmp[1] = String.valueOf("0" + min + "00000000").substring(0, 8);
        } else {
            tmp[1] = String.valueOf(min + "00000000").substring(0, 8);
        }
        dms[1] = tmp[0] + tmp[1];
        if (abs[1] != dts[1]) dms[1] = "-" + tmp[0] + tmp[1];
        return dms;
    }

    /**
     * 获取四川(中心)经纬度
     */
    public static GeoPoint getSichuanCenter() {
        return new GeoPoint(28.328200000000002, 104.91935000000001, 0);
    }

    public static GeoPoint getDefaultLocation() {
        if(AppConfig.useGcjCoord)
            return new GeoPoint(39.9087397478, 116.3975580499, 2);
        else
            return new GeoPoint(39.915091, 116.403943, 1);//北京天安门
    }

    /**
     * 地图坐标类型转换，支持常见的百度、谷歌、GPS几种类型之间的坐标转换
     *
     * @param fromLat  原坐标纬度
     * @param fromLon  原坐标经度
     * @param fromType 原坐标系统（0：GPS坐标，1：百度BD09坐标系，2：GCJ02坐标系）
     * @param toType   目标坐标系统（0：GPS坐标，1：百度BD09坐标系，2：GCJ02坐标系）
     * @return 返回经纬度数组[]{lat,lon}，只有在支持的转换类型时返回正常，否则返回原坐标数值
     */
    public static double[] convertCoord(double fromLat, double fromLon, int fromType, int toType) {
        // Unsupported pairs and same-type requests leave this array at {0, 0}, which the check at
        // the end turns back into the input.
        double[] dsOut = new double[2];
        switch (fromType) {
            case 0: {
                switch (toType) {
                    case 1: {
                        CoordinateConverter converter = new CoordinateConverter();
                        // GPS input goes through Baidu's converter tagged as GPS, while GCJ02
                        // input below is tagged COMMON.
                        converter.from(CoordinateConverter.CoordType.GPS);
                        com.baidu.mapapi.model.LatLng origin = new com.baidu.mapapi.model.LatLng(fromLat, fromLon);
                        com.baidu.mapapi.model.LatLng latLng = converter.coord(origin).convert();
                        dsOut[0] = latLng.latitude;
                        dsOut[1] = latLng.longitude;
                        break;
                    }
                    case 2: {
                        wgsToGcj02(new double[]{fromLat, fromLon}, dsOut);
                        break;
                    }
                }
                break;
            }
            case 1: {
                switch (toType) {
                    case 0: {
                        // BD09 to GPS has no direct formula here; it passes through GCJ02 inside
                        // bd09ToWgs.
                        bd09ToWgs(new double[]{fromLat, fromLon}, dsOut);
                        break;
                    }
                    case 2: {
                        bd09ToGcj02(new double[]{fromLat, fromLon}, dsOut);
                        break;
                    }
                }
                break;
            }
            case 2: {
                switch (toType) {
                    case 1: {
                        CoordinateConverter converter = new CoordinateConverter();
                        converter.from(CoordinateConverter.CoordType.COMMON);
                        com.baidu.mapapi.model.LatLng origin = new com.baidu.mapapi.model.LatLng(fromLat, fromLon);
                        com.baidu.mapapi.model.LatLng latLng = converter.coord(origin).convert();
                        dsOut[0] = latLng.latitude;
                        dsOut[1] = latLng.longitude;
                        break;
                    }
                    case 0: {
                        gcj02ToWgs(new double[]{fromLat, fromLon}, dsOut);
                        break;
                    }
                }
                break;
            }
        }
        // Any result of exactly {0, 0} is replaced by the input, so convertCoord(39.9, 116.4, 1,
        // 1) returns {39.9, 116.4}; a real conversion that lands on (0, 0) is replaced too.
        if (dsOut[0] == 0 && dsOut[0] == dsOut[1]) {
            dsOut[0] = fromLat;
            dsOut[1] = fromLon;
        }
        return dsOut;
    }

    private static double pi = 3.14159265358979324;
    /**
     * a and ee turn the raw offsets from transformLat/transformLon into degree offsets in
     * wgsToGcj02; pi has the same double value as Math.PI.
     */
    private static double a = 6378245.0;
    private static double ee = 0.00669342162296594323;

    /**
     * 84 to 火星坐标系 (GCJ-02) World Geodetic System ==> Mars Geodetic System
     */
    private static double[] wgsToGcj02(double[] dsSource, double[] dsReturn) {
        // The input is read into locals before anything is written, so here the source and result
        // may be the same array.
        double wgLat = dsSource[0];
        double wgLon = dsSource[1];
        if (dsReturn == null) dsReturn = new double[2];

        double mgLat;
        double mgLon;
        // Offsets are computed relative to longitude 105 and latitude 35, and the point is shifted
        // wherever it lies, with no call to isOutOfChina.
        double dLat = transformLat(wgLon - 105.0, wgLat - 35.0);
        double dLon = transformLon(wgLon - 105.0, wgLat - 35.0);
        double radLat = wgLat / 180.0 * pi;
        double magic = Math.sin(radLat);
        magic = 1 - ee * magic * magic;
        double sqrtMagic = Math.sqrt(magic);
        // magic is 1 - ee·sin²(lat). Both offsets are divided by factors built from it and a, and
        // the longitude offset also by cos(lat).
        dLat = (dLat * 180.0) / ((a * (1 - ee)) / (magic * sqrtMagic) * pi);
        dLon = (dLon * 180.0) / (a / sqrtMagic * Math.cos(radLat) * pi);
        mgLat = wgLat + dLat;
        mgLon = wgLon + dLon;
        dsReturn[0] = mgLat;
        dsReturn[1] = mgLon;
        return dsReturn;
    }

    /**
     * 从百度坐标系 (BD-09) to 火星坐标系 (GCJ-02)
     */
    private static double[] bd09ToGcj02(double[] dsSource, double[] dsReturn) {
        if (dsReturn == null) dsReturn = new double[2];
        // Takes [lat, lon] and returns [lat, lon]. The longitude is reduced by 0.0065 and the
        // latitude by 0.006 before the point is handled in polar form.
        double x = dsSource[1] - 0.0065, y = dsSource[0] - 0.006;
        // Radius and angle each get a small correction, the radius from a sine of the latitude and
        // the angle from a cosine of the longitude, before the point goes back to Cartesian form.
        double z = Math.sqrt(x * x + y * y) - 0.00002 * Math.sin(y * x_pi);
        double theta = Math.atan2(y, x) - 0.000003 * Math.cos(x * x_pi);
        double gg_lng = z * Math.cos(theta);
        double gg_lat = z * Math.sin(theta);
        dsReturn[0] = gg_lat;
        dsReturn[1] = gg_lng;
        return dsReturn;
    }

    /**
     * 从百度坐标系 (BD-09) to 84
     */
    private static double[] bd09ToWgs(double[] dsSource, double[] dsReturn) {
        if (dsReturn == null) dsReturn = new double[2];
        // Two steps: BD09 to GCJ02, then the approximate GCJ02 inversion. gcj is a new array, so
        // the intermediate never overlaps dsReturn.
        double[] gcj = bd09ToGcj02(dsSource, null);
        gcj02ToWgs(gcj, dsReturn);
        return dsReturn;
    }

    /**
     * from 火星坐标系 (GCJ-02) to 84
     */
    private static double[] gcj02ToWgs(double[] dsSource, double[] dsReturn) {
        // One-step approximate inverse: it applies the forward GCJ02 shift to the GCJ02 point
        // itself and reflects, giving 2·input − forward(input). If forward adds an offset d, the
        // result is input − d. dsSource must be a different array from dsReturn, because the
        // reflection reads dsSource after wgsToGcj02 has written its result.
        double[] gps = wgsToGcj02(dsSource, dsReturn);
        gps[0] = dsSource[0] * 2 - gps[0];
        gps[1] = dsSource[1] * 2 - gps[1];
        return gps;
    }

    /**
     * x is longitude − 105 and y is latitude − 35, as passed by wgsToGcj02; the result is a raw
     * offset that wgsToGcj02 scales to degrees.
     */
    private static double transformLat(double x, double y) {
        double ret = -100.0 + 2.0 * x + 3.0 * y + 0.2 * y * y + 0.1 * x * y + 0.2 * Math.sqrt(Math.abs(x));
        ret += (20.0 * Math.sin(6.0 * x * pi) + 20.0 * Math.sin(2.0 * x * pi)) * 2.0 / 3.0;
        ret += (20.0 * Math.sin(y * pi) + 40.0 * Math.sin(y / 3.0 * pi)) * 2.0 / 3.0;
        ret += (160.0 * Math.sin(y / 12.0 * pi) + 320 * Math.sin(y * pi / 30.0)) * 2.0 / 3.0;
        return ret;
    }

    /**
     * Same inputs as transformLat, with its own polynomial and sine terms, for the longitude
     * offset.
     */
    private static double transformLon(double x, double y) {
        double ret = 300.0 + x + 2.0 * y + 0.1 * x * x + 0.1 * x * y + 0.1 * Math.sqrt(Math.abs(x));
        ret += (20.0 * Math.sin(6.0 * x * pi) + 20.0 * Math.sin(2.0 * x * pi)) * 2.0 / 3.0;
        ret += (20.0 * Math.sin(x * pi) + 40.0 * Math.sin(x / 3.0 * pi)) * 2.0 / 3.0;
        ret += (150.0 * Math.sin(x / 12.0 * pi) + 300.0 * Math.sin(x / 30.0 * pi)) * 2.0 / 3.0;
        return ret;
    }
}
