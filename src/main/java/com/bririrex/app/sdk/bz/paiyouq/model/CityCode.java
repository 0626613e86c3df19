/*
 * Turns a located position into the server's city code, or UNKNOWN. A location without an address
 * or a positive cityCode is UNKNOWN. Inside China, by PositionUtil.isOutOfChina, the code is
 * offset by HEAD_CODE_CHINA; outside, it is offset only when the point lies in the Hong Kong,
 * Macau or Taiwan polygon and AppConfig does not ignore these regions.
 */
package com.bririrex.app.sdk.bz.paiyouq.model;

import com.bririrex.app.sdk.AppConfig;
import com.bririrex.app.sdk.gps.track.VLocationInfo;
import com.bririrex.app.sdk.bz.i.coord.PositionUtil;
import com.bririrex.app.sdk.bz.i.overlay.HongKongBorderPoints;
import com.bririrex.app.sdk.bz.i.overlay.MacauBorderPoints;
import com.bririrex.app.sdk.bz.i.overlay.TaiwanBorderPoints;

public class CityCode {
    /**
     * 1 << 12 is 4096, so a cityCode of 131 is sent as 4227.
     */
    public static final int HEAD_CODE_CHINA = 1<<12;
    public static final int UNKNOWN = -1;
    public static int getSvrCityCode(VLocationInfo loc){
        if(loc == null || !loc.hasAddress() || loc.cityCode <= 0){
            return UNKNOWN;
        }
        //非国内，则不返回城市码
        if(!PositionUtil.isOutOfChina(loc.latitude, loc.longitude, loc.gpsType)){
            return HEAD_CODE_CHINA + loc.cityCode;
        }
        // the polygons are in GPS coordinates
        double[] gps = PositionUtil.convertCoord(loc.latitude, loc.longitude, loc.gpsType, 0);
        if(!AppConfig.ignoreSpecialRegions()
                &&(PositionUtil.isPointInPolygon(gps[0], gps[1], HongKongBorderPoints.latitudes, HongKongBorderPoints.longitudes)
                        || PositionUtil.isPointInPolygon(gps[0], gps[1], MacauBorderPoints.latitudes, MacauBorderPoints.longitudes)
                || PositionUtil.isPointInPolygon(gps[0], gps[1], TaiwanBorderPoints.latitudes, TaiwanBorderPoints.longitudes))){
            return HEAD_CODE_CHINA + loc.cityCode;
        }
        return UNKNOWN;
    }
}
