/*
 * Holds a coordinate pair as text, a coordinate-system type and a timestamp. isValid requires both
 * strings to match coordPattern in full and time to be positive, so a default-constructed instance
 * fails on time alone.
 */
package com.bririrex.app.sdk.gps.track;

import com.bririrex.app.sdk.utils.StringUtils;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * jpeg中的gps信息
 */
public class JpegGpsInfo {

    /**
     * Optional minus signs, four or five digits, any one character, then any digits: 3150.12345
     * and -12130.5 match, and 315.1 does not.
     */
    private static Pattern coordPattern = Pattern.compile("(-{0,})([0-9]{4,5}).([0-9]{0,})");
    /** 纬度 **/
    public String          latitude     = "0000.00000";
    /** 经度  **/
    public String          longitude    = "00000.00000";
    /** 坐标系类型  **/
    public int             gpsType      = 0;
    /** gps时间戳  **/
    public long            time         = 0;
    
    public JpegGpsInfo() {
    }

    public JpegGpsInfo(String latitude, String longitude, long time) {
        this.latitude = latitude;
        this.longitude = longitude;
        this.time = time;
    }

    public boolean isValid(){
        if (StringUtils.isEmpty(latitude) || StringUtils.isEmpty(longitude)) return false;
        Matcher matcherLat = coordPattern.matcher(latitude);
        Matcher matcherLng = coordPattern.matcher(longitude);
        if (!matcherLat.matches() || !matcherLng.matches()) {
            return false;
        }
        
        if (time > 0) {
            return true;
        }
        
        return false;
    }

    
    @Override
    public String toString() {
        return "JpegGpsInfo [latitude=" + latitude + ", longitude=" + longitude
                + ", time=" + time + "]";
    }
    
}
