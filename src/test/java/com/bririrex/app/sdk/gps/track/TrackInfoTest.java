/*
 * Checks GpxFileInfo sorting and equality and JpegGpsInfo validity with plain objects; the gpx
 * factory sets fields directly, so every result depends only on name, start time and duration.
 */
package com.bririrex.app.sdk.gps.track;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;

public class TrackInfoTest {

    private static GpxFileInfo gpx(String name, long start, long duration) {
        GpxFileInfo info = new GpxFileInfo();
        info.fileName = name;
        info.startTime = start;
        info.duration = duration;
        return info;
    }

    @Test
    public void gpxFilesSortByStartAndDedupeByStartAndDuration() {
        // Extreme start times give the order a, b, c only if the comparison cannot overflow, as a
        // subtraction of them would.
        List<GpxFileInfo> files = new ArrayList<>(Arrays.asList(
                gpx("c", Long.MAX_VALUE, 1), gpx("a", Long.MIN_VALUE, 1), gpx("b", 0, 1)));
        GpxFileInfo.sortByStartTime(files);
        assertEquals("a", files.get(0).fileName);
        assertEquals("c", files.get(2).fileName);
        // Equal start and duration make one set entry despite the different names.
        assertEquals(1, new HashSet<>(Arrays.asList(gpx("x", 5, 2), gpx("y", 5, 2))).size());
        assertFalse(gpx("x", 5, 2).equals(gpx("x", 5, 3)));
    }

    @Test
    public void jpegGpsInfoNeedsNmeaCoordinatesAndTime() {
        assertTrue(new JpegGpsInfo("3954.52350", "11623.88190", 1L).isValid());
        assertFalse(new JpegGpsInfo("3954.52350", "11623.88190", 0L).isValid());
        // Only the NMEA degree-minute pair with a nonzero time is valid.
        assertFalse(new JpegGpsInfo("39.9", "116.4", 1L).isValid());
        assertFalse(new JpegGpsInfo(null, "11623.88190", 1L).isValid());
    }
}
