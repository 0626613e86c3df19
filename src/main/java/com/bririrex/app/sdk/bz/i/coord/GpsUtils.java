/*
 * Static helpers for GPS tracks. Track files are parsed into GpsRmcPoint lists with their $GPSEVT
 * events attached, then turned into GeoPoint lists and into Google or Baidu LatLng lists for
 * drawing. Great-circle distance backs track thinning through isFarEnough. Local timestamps are
 * formatted and parsed, and GPS positions are read from and written to JPEG EXIF. EXIF positions
 * cross as NMEA-style "ddmm.mmmmm" strings through toNmea and toRational.
 */
package com.bririrex.app.sdk.bz.i.coord;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.media.ExifInterface;
import android.view.View;

import com.bririrex.app.sdk.bz.device.model.Camera;
import com.bririrex.app.sdk.bz.i.overlay.GeoPoint;
import com.bririrex.app.sdk.bz.point.model.TrackEvent;
import com.bririrex.app.sdk.gps.track.GpsRmcPoint;
import com.bririrex.app.sdk.gps.track.JpegGpsInfo;
import com.bririrex.app.sdk.utils.IoUtils;
import com.bririrex.app.sdk.utils.Logger;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;

/**
 * GPS track helpers: track files, point lists for the maps, distances and track time names.
 */
public class GpsUtils {
    private static final String TAG = "GpsUtils";

    /**
     * Draws the view into a new bitmap; a view not laid out yet is measured at its own size first.
     */
    public static Bitmap viewToBitmap(View view) {
        // A width of 0 means no layout has run. Measuring with UNSPECIFIED lets the view take its
        // wanted size, and laying it out at 0,0 gives draw a sized view.
        if (view.getWidth() == 0) {
            view.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
            view.layout(0, 0, view.getMeasuredWidth(), view.getMeasuredHeight());
        }
        // Math.max(1, ...) keeps createBitmap from failing on a view that still measures 0 wide or
        // high; such a view gives a 1-pixel bitmap.
        Bitmap bitmap = Bitmap.createBitmap(Math.max(1, view.getWidth()), Math.max(1, view.getHeight()),
                Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        return bitmap;
    }

    /**
     * The valid RMC fixes of an NMEA track file, in file order. Other lines ($GPSEVT, ...) are
     * skipped; a read error keeps the points read so far.
     */
    public static List<GeoPoint> parseTrackFile(File file) {
        // Parses with no separate event list, then keeps the valid points as GeoPoints.
        return fromRmcPoints(parsePoints(null, file));
    }

    /** Metres a point must lie from the last kept one to be kept when a track is thinned. */
    public static final double FAR_ENOUGH = 10;

    /**
     * Same parse as parsePointsWithEvents with no event list; each point's entries are still
     * filled.
     */
    public static List<GpsRmcPoint> parsePoints(Camera camera, File file) {
        return parsePointsWithEvents(camera, file, null);
    }

    /**
     * The valid RMC points of a track file; the "$GPSEVT,<type>,<value>" lines before a point are
     * its entries, and go to events too when given. A read error keeps the points read so far.
     */
    public static List<GpsRmcPoint> parsePointsWithEvents(Camera camera, File file, ArrayList<TrackEvent> events) {
        List<GpsRmcPoint> points = new ArrayList<>();
        // Events seen since the last kept point. It stays null when there are none, so a point
        // without events gets null entries, not an empty list.
        ArrayList<TrackEvent> pending = null;
        // One format instance serves every RMC line of this call.
        SimpleDateFormat dateFormat = GpsRmcPoint.createDateFormat();
        BufferedReader reader = null;
        try {
            reader = new BufferedReader(new FileReader(file));
            String line;
            while ((line = reader.readLine()) != null) {
                // Trimming lets lines with leading or trailing spaces still match the prefix.
                line = line.trim();
                if (line.startsWith("$GPSEVT,")) {
                    // Limit 3 keeps commas inside the value: "$GPSEVT,2,a,b" gives "$GPSEVT", "2"
                    // and "a,b". A non-numeric type throws NumberFormatException, which ends
                    // parsing through the catch below.
                    String[] parts = line.split(",", 3);
                    TrackEvent event = new TrackEvent();
                    event.eventType = Integer.parseInt(parts[1]);
                    // A line "$GPSEVT,2" splits into two parts, so the value is empty.
                    event.eventValue = parts.length > 2 ? parts[2] : "";
                    // the value names the marked photo or video, the id of its point row
                    event.eventId = event.eventValue;
                    if (pending == null) {
                        pending = new ArrayList<>();
                    }
                    pending.add(event);
                } else if (line.contains("RMC,")) {
                    GpsRmcPoint point = new GpsRmcPoint(line, dateFormat);
                    // Invalid fixes are dropped but pending is kept, so their events carry over to
                    // the next valid point.
                    if (point.valid) {
                        // The point takes the pending list itself. Resetting pending to null below
                        // makes the next event start a new list.
                        point.entries = pending;
                        if (events != null && pending != null) {
                            // events gets the same TrackEvent objects the point holds, in file
                            // order.
                            events.addAll(pending);
                        }
                        pending = null;
                        points.add(point);
                    }
                }
            }
        } catch (IOException | RuntimeException e) {
            Logger.error(TAG, e);
        } finally {
            IoUtils.closeQuietly(reader);
        }
        return points;
    }

    /**
     * Kept at exactly FAR_ENOUGH: 10.0 m apart is far enough, 9.99 m is not.
     */
    public static boolean isFarEnough(GpsRmcPoint last, GpsRmcPoint point) {
        return distance(last, point) >= FAR_ENOUGH;
    }

    /**
     * The valid points of the list; null gives an empty list.
     */
    public static List<GeoPoint> fromRmcPoints(List<GpsRmcPoint> rmcPoints) {
        // Always a new list, also for null input.
        List<GeoPoint> points = new ArrayList<>();
        if (rmcPoints != null) {
            for (GpsRmcPoint point : rmcPoints) {
                // Invalid points are skipped, so three points with one invalid give two.
                if (point.valid)
                    points.add(point.toGpsInfo());
            }
        }
        return points;
    }

    /**
     * Same order and size as points; a null list throws a NullPointerException on size().
     */
    public static List<com.google.android.gms.maps.model.LatLng> toGoogleLatLngs(List<GeoPoint> points) {
        List<com.google.android.gms.maps.model.LatLng> list = new ArrayList<>(points.size());
        for (GeoPoint point : points)
            list.add(point.toGoogleLatLng());
        return list;
    }

    /**
     * Same one-to-one, order-keeping conversion as toGoogleLatLngs, through toBaiduLatLng.
     */
    public static List<com.baidu.mapapi.model.LatLng> toBaiduLatLngs(List<GeoPoint> points) {
        List<com.baidu.mapapi.model.LatLng> list = new ArrayList<>(points.size());
        for (GeoPoint point : points)
            list.add(point.toBaiduLatLng());
        return list;
    }

    /**
     * Great-circle distance in metres.
     */
    public static double distance(GeoPoint a, GeoPoint b) {
        double lat1 = Math.toRadians(a.latitude), lat2 = Math.toRadians(b.latitude);
        double dLat = lat2 - lat1, dLng = Math.toRadians(b.longitude - a.longitude);
        double h = Math.sin(dLat / 2) * Math.sin(dLat / 2)
                + Math.cos(lat1) * Math.cos(lat2) * Math.sin(dLng / 2) * Math.sin(dLng / 2);
        // Haversine with radius 6378137 m. min(1, ...) keeps asin in range when rounding lifts
        // sqrt(h) above 1 near antipodal points. One degree of latitude gives 6378137 × 0.0174533
        // ≈ 111319 m.
        return 2 * 6378137.0 * Math.asin(Math.min(1, Math.sqrt(h)));
    }

    public static double distance(GpsRmcPoint a, GpsRmcPoint b) {
        // Converts both fixes with toGpsInfo and uses the GeoPoint formula.
        return distance(a.toGpsInfo(), b.toGpsInfo());
    }

    /**
     * Local time as "yyyyMMddHHmmss", or "yyyy-MM-dd HH:mm:ss" with separators.
     */
    public static String formatTime(long millis, boolean withSeparators) {
        // withSeparators picks the long pattern, so compact is its negation. timeFormat sets no
        // zone, so the device's default zone applies.
        return timeFormat(!withSeparators).format(millis);
    }

    /**
     * Inverse of formatTime: compact "yyyyMMddHHmmss", else "yyyy-MM-dd HH:mm:ss". 0 when unreadable.
     */
    public static long parseTime(String time, boolean compact) {
        try {
            // Uses the device's default zone like formatTime, so a string round-trips only under
            // the same zone. A null or malformed string is caught and gives 0.
            return timeFormat(compact).parse(time).getTime();
        } catch (Exception e) {
            Logger.error(TAG, e);
            return 0;
        }
    }

    private static SimpleDateFormat timeFormat(boolean compact) {
        // Locale.US keeps the digits and separators independent of the device locale.
        return new SimpleDateFormat(compact ? "yyyyMMddHHmmss" : "yyyy-MM-dd HH:mm:ss", Locale.US);
    }

    /** The GPS position and time in a JPEG's EXIF, or null when it has none or cannot be read. */
    public static JpegGpsInfo readGpsInfo(String jpgPath) {
        try {
            ExifInterface exif = new ExifInterface(jpgPath);
            // EXIF holds each coordinate as three rationals "d/1,m/1,s/1", which toNmea turns into
            // degrees and decimal minutes.
            String lat = exif.getAttribute(ExifInterface.TAG_GPS_LATITUDE);
            String lon = exif.getAttribute(ExifInterface.TAG_GPS_LONGITUDE);
            if (lat == null || lon == null) {
                return null;
            }
            // A missing GPS time comes back negative and is stored as 0.
            long time = exif.getGpsDateTime();
            // Latitude uses 2 degree digits and longitude 3. An S or W ref makes the string
            // negative: "37/1,46/1,30/1" with ref S gives "-3746.50000".
            return new JpegGpsInfo(toNmea(lat, "S".equals(exif.getAttribute(ExifInterface.TAG_GPS_LATITUDE_REF)), 2),
                    toNmea(lon, "W".equals(exif.getAttribute(ExifInterface.TAG_GPS_LONGITUDE_REF)), 3),
                    Math.max(time, 0));
        } catch (Exception e) {
            Logger.error(TAG, e);
            return null;
        }
    }

    /** Writes the position and time (UTC) into a JPEG's EXIF; nothing for null. */
    public static void writeGpsInfo(Context context, String jpgPath, JpegGpsInfo info) {
        if (info == null) {
            return;
        }
        try {
            ExifInterface exif = new ExifInterface(jpgPath);
            // toRational drops the sign, so the hemisphere is written to the REF tag from the
            // leading '-'.
            exif.setAttribute(ExifInterface.TAG_GPS_LATITUDE, toRational(info.latitude, 2));
            exif.setAttribute(ExifInterface.TAG_GPS_LATITUDE_REF, info.latitude.startsWith("-") ? "S" : "N");
            exif.setAttribute(ExifInterface.TAG_GPS_LONGITUDE, toRational(info.longitude, 3));
            exif.setAttribute(ExifInterface.TAG_GPS_LONGITUDE_REF, info.longitude.startsWith("-") ? "W" : "E");
            // A time of 0 or less counts as none, and the date and time stamps are left as they
            // were.
            if (info.time > 0) {
                SimpleDateFormat format = new SimpleDateFormat("yyyy:MM:dd HH:mm:ss", Locale.US);
                // EXIF GPS stamps are UTC, so the format's zone is set to UTC rather than the
                // device's.
                format.setTimeZone(TimeZone.getTimeZone("UTC"));
                // Splitting "yyyy:MM:dd HH:mm:ss" on the space yields the date stamp and then the
                // time stamp.
                String[] dateTime = format.format(info.time).split(" ");
                exif.setAttribute(ExifInterface.TAG_GPS_DATESTAMP, dateTime[0]);
                exif.setAttribute(ExifInterface.TAG_GPS_TIMESTAMP, dateTime[1]);
            }
            // The tags are only set in memory until saveAttributes; an exception before it leaves
            // the file as it was.
            exif.saveAttributes();
        } catch (Exception e) {
            Logger.error(TAG, e);
        }
    }

    /** "ddmm.mmmmm" (degDigits 2) or "dddmm.mmmmm" (3) to the EXIF "d/1,m/100000,0/1". */
    private static String toRational(String nmea, int degDigits) {
        // For "-3746.50000" with 2 degree digits: deg 37, min round(46.5 × 100000) = 4650000,
        // giving "37/1,4650000/100000,0/1". Seconds stay 0 because they are folded into the
        // minutes.
        String value = nmea.replace("-", "");
        long deg = Long.parseLong(value.substring(0, degDigits));
        long min = Math.round(Double.parseDouble(value.substring(degDigits)) * 100000);
        return deg + "/1," + min + "/100000,0/1";
    }

    private static String toNmea(String rational, boolean negative, int degDigits) {
        String[] parts = rational.split(",");
        // Seconds become fractional minutes: "37/1,46/1,30/1" gives 46 + 30/60 = 46.5.
        double minutes = ratio(parts[1]) + ratio(parts[2]) / 60;
        // The degree field is zero-padded to degDigits and %08.5f pads the minutes. "7/1,6/1,15/1"
        // with 3 digits gives "007" + "06.25000" = "00706.25000".
        return String.format(Locale.US, "%s%0" + degDigits + "d%08.5f", negative ? "-" : "",
                (long) ratio(parts[0]), minutes);
    }

    private static double ratio(String rational) {
        String[] nd = rational.split("/");
        // A zero denominator gives Infinity or NaN rather than throwing.
        return Double.parseDouble(nd[0]) / Double.parseDouble(nd[1]);
    }
}
