package com.bririrex.app.sdk.gps.track;

import com.bririrex.app.sdk.bz.point.model.TrackEvent;
import com.bririrex.app.sdk.bz.i.coord.PositionUtil;
import com.bririrex.app.sdk.bz.i.overlay.GeoPoint;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.TimeZone;

public class GpsRmcPoint {

    public int sequence = 0;

    /**
     * the UTC timestamp of the position, in milliseconds
     */
    public long timestamp = 0;

    public ArrayList<TrackEvent> entries;

    /**
     * false if invalid, true if valid
     */
    public boolean valid = false;

    /**
     * speed over the ground in knots, the 8th field of the sentence
     */
    public float speed;

    /**
     * track angle in degrees, the 9th field of the sentence
     */
    public float angle;

    /**
     * 原始纬度
     */
    public String latitudeRaw;

    /**
     * 原始经度
     */
    public String longitudeRaw;

    /**
     * 保存文本格式的的纬度
     */
    public String latitudeDms;

    /**
     * 保存文本格式的的经度
     */
    public String longitudeDms;

    /**
     * 时间
     */
    public String timeStr;

    /**
     * 日期
     */
    public String dateStr;

    /**
     * cardinal direction - north or south
     */
    public boolean north = false;

    /**
     * cardinal direction - east or west
     */
    public boolean east = false;

    /**
     * sentence
     */
    private String rawSentence;

    public String missingValue = "////";

    public GpsRmcPoint(String sentence) {
        this(sentence, createDateFormat());
    }

    // 创建UTC时间格式，可在多个点之间复用
    public static SimpleDateFormat createDateFormat() {
        // The pattern is date then time, to match dateStr + timeStr below. SimpleDateFormat is not
        // thread-safe, so a shared instance must stay on one thread.
        SimpleDateFormat dateFormat = new SimpleDateFormat("ddMMyyHHmmss.SSS");
        dateFormat.setTimeZone(TimeZone.getTimeZone("UTC"));

        return dateFormat;
    }

    public GpsRmcPoint(String sentence, SimpleDateFormat dateFormat) {
        rawSentence = sentence;
        try {
            String[] splits = rawSentence.split(",");
            timeStr = splits[1];
            dateStr = splits[9];
            // The date field (index 9) goes first to fit the pattern: "230394" + "123519.000"
            // parses as 12:35:19 UTC on 23 March 1994.
            Date date = dateFormat.parse(dateStr + timeStr);
            timestamp = date.getTime();

            // valid is set before the numeric parsing, so a later failure still ends in the catch
            // and resets it to false. Fields assigned before the failure keep their values.
            valid = isValid(splits[2]);

            speed = Float.parseFloat(splits[7]);
            angle = Float.parseFloat(splits[8]);

            latitudeRaw = splits[3];
            north = isNorth(splits[4]);
            longitudeRaw = splits[5];
            east = isEast(splits[6]);

            // Degrees take two digits for latitude and three for longitude, and the decimal
            // minutes become seconds. "4807.038" gives 48°7′ and 0.038 × 60 ≈ 2.28″, followed by
            // the hemisphere letter.
            latitudeDms = Integer.parseInt(latitudeRaw.substring(0, 2)) + "°"
                    + Integer.parseInt(latitudeRaw.substring(2, 4)) + "′"
                    + Float.parseFloat("0" + latitudeRaw.substring(4)) * 60 + "″ " + splits[4];
            longitudeDms = Integer.parseInt(longitudeRaw.substring(0, 3)) + "°"
                    + Integer.parseInt(longitudeRaw.substring(3, 5)) + "′"
                    + Float.parseFloat("0" + longitudeRaw.substring(5)) * 60 + "″ " + splits[6];
        } catch (Exception e) {
            valid = false;
        }

    }

    public GeoPoint toGpsInfo() {
        GeoPoint info;
        if (!valid) {
            info = new GeoPoint();
        } else {
            // South and west are expressed by prefixing "-" to the raw value. An invalid point
            // yields a default GeoPoint.
            double[] coors = PositionUtil.parseDms(new String[] { north ? latitudeRaw : "-"+latitudeRaw, east ? longitudeRaw : "-"+longitudeRaw }, null);
            info = new GeoPoint(coors[0], coors[1], sequence);
        }
        return info;
    }

    /*-
     * RMC - recommended minimum specific GPS/Transit data
     * 
     *        where:
     *             RMC          Recommended Minimum sentence C
     *             123519       Fix taken at 12:35:19 UTC
     *             A            Status A=active or V=Void
     *             4807.038,N   Latitude 48 deg 07.038' N
     *             01131.000,E  Longitude 11 deg 31.000' E
     *             022.4        Speed over the ground in knots
     *             084.4        Track angle in degrees True
     *             230394       Date - 23rd of March 1994
     *             003.1,W      Magnetic Variation
     *             *6A          The checksum data, always begins with *
     * 
     *   Note:     In case of fix not valid the gps receiver might not send the course
     *             and variation fields  (do not rely on them being empty).
     */

    private boolean isNorth(String north) {
        // Anything but "S", including an empty field, counts as north. Likewise anything but "W"
        // counts as east.
        return !"S".equals(north);
    }

    private boolean isEast(String east) {
        return !"W".equals(east);
    }

    private boolean isValid(String valid) {
        return "A".equals(valid);
    }

    public String getRawSentence() {
        return rawSentence;
    }

    @Override
    public String toString() {
        return "" + rawSentence;
    }

}
