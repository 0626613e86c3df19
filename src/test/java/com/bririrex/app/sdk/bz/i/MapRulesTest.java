/*
 * Checks the map layer's coordinate rules against fixed numbers. It covers
 * PositionUtil.convertCoord among coordinate types 0, 1 and 2, the outside-China test, and the
 * type GeoPoint picks for a Google map. It also covers GpsUtils reading an NMEA track file into
 * points and measuring distance, and ZoomCalculator choosing the zoom that fits a box. The tests
 * share no state, and only the NMEA test writes a file, under the temporary folder.
 */
package com.bririrex.app.sdk.bz.i;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.bririrex.app.sdk.bz.i.coord.GpsUtils;
import com.bririrex.app.sdk.bz.i.coord.PositionUtil;
import com.bririrex.app.sdk.bz.i.overlay.GeoPoint;
import com.bririrex.app.sdk.bz.i.overlay.ZoomCalculator;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.io.FileWriter;
import java.util.List;

/**
 * Coordinate conversion, the outside-China test, NMEA coordinates and the fit zoom.
 */
@RunWith(RobolectricTestRunner.class)
public class MapRulesTest {
    /**
     * Rooted at the relative directory target, so the test files land under the build output and
     * are removed after each test.
     */
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder(new File("target"));

    @Test
    public void coordinatesConvertBetweenWgsGcjAndBd09() {
        // Type 0 to type 2 moves this point by about 0.0014 degree of latitude and 0.0062 degree
        // of longitude, checked to 0.0005.
        double[] gcj = PositionUtil.convertCoord(39.915, 116.404, 0, 2);
        assertEquals(39.9164, gcj[0], 0.0005);
        assertEquals(116.4102, gcj[1], 0.0005);
        double[] back = PositionUtil.convertCoord(gcj[0], gcj[1], 2, 0);
        assertEquals(39.915, back[0], 1e-4);
        double[] bd = PositionUtil.convertCoord(39.915, 116.404, 0, 1);
        // The direct 0-to-1 result must match the path through type 2 to within 1e-9, and 1-to-2
        // on the next line must give back the type 2 point.
        assertArrayEquals(PositionUtil.convertCoord(gcj[0], gcj[1], 2, 1), bd, 1e-9);
        assertArrayEquals(gcj, PositionUtil.convertCoord(bd[0], bd[1], 1, 2), 1e-5);
        // an unsupported pair comes back unchanged
        assertArrayEquals(new double[]{39.915, 116.404}, PositionUtil.convertCoord(39.915, 116.404, 1, 1), 0);

        // A GeoPoint made from a Google LatLng takes type 2 for this point in Beijing and type 0
        // for the one in Paris, so its type follows the outside-China test.
        assertEquals(2, new GeoPoint(new com.google.android.gms.maps.model.LatLng(39.9, 116.4)).gpsType);
        assertEquals(0, new GeoPoint(new com.google.android.gms.maps.model.LatLng(48.85, 2.35)).gpsType);
    }

    @Test
    public void specialRegionsCountAsOutsideChina() {
        assertTrue(PositionUtil.isOutOfChina(35.68, 139.77, 0));
        assertTrue(PositionUtil.isOutOfChina(25.03, 121.56, 0));
        // outside China the Google map gets WGS-84, inside GCJ-02
        assertEquals(22.28, new GeoPoint(22.28, 114.16, 0).toGoogleLatLng().latitude, 0);
        assertEquals(39.9164, new GeoPoint(39.915, 116.404, 0).toGoogleLatLng().latitude, 0.0005);
    }

    @Test
    public void nmeaTrackFileGivesItsValidFixes() throws Exception {
        File file = tmp.newFile("GPS_20200101120000_60.txt");
        FileWriter writer = new FileWriter(file);
        // Only the two fixes with status A become points; the event line and the fix with status V
        // are dropped, which gives a size of two.
        writer.write("$GPRMC,123519.000,A,3130.5000,S,12130.0000,W,0.0,0.0,230394,,*00\n"
                + "$GPSEVT,1,2\n"
                + "$GPRMC,123520.000,V,3130.5000,N,12130.0000,E,0.0,0.0,230394,,*00\n"
                + "$GPRMC,123521.000,A,3130.5000,N,12130.6000,E,0.0,0.0,230394,,*00\n");
        writer.close();
        List<GeoPoint> points = GpsUtils.parseTrackFile(file);
        assertEquals(2, points.size());
        // NMEA ddmm.mmmm: 31 + 30.5 / 60 = 31.508333, negated for S, and 121 + 30 / 60 = 121.5,
        // negated for W.
        assertEquals(-31.508333, points.get(0).latitude, 1e-6);
        assertEquals(-121.5, points.get(0).longitude, 1e-9);
        // 121 + 30.6 / 60 = 121.51, positive for E.
        assertEquals(121.51, points.get(1).longitude, 1e-9);
        assertEquals(0, points.get(1).gpsType);
        // formatDms goes back to ddmm.mmmm with five decimals and a leading sign: 0.125 × 60 = 7.5
        // minutes gives 3107.50000.
        assertArrayEquals(new String[]{"3107.50000", "-12130.00000"},
                PositionUtil.formatDms(new double[]{31.125, -121.5}, null));
        // A step of 0.01 degree of latitude comes out near 1113.2 m, checked to 1 m.
        assertEquals(1113.2, GpsUtils.distance(points.get(0), new GeoPoint(-31.498333, -121.5, 0)), 1);
    }

    @Test
    public void fitZoomIsTheCloserLevelThatHoldsTheTrack() {
        ZoomCalculator bounds = new ZoomCalculator();
        // With no point extended yet, the calculator answers 15 whatever it is asked to fit.
        assertEquals(15, bounds.computeZoom(1080, 1770, bounds), 0);
        bounds.extend(new GeoPoint(39.90, 116.40, 1));
        bounds.extend(new GeoPoint(39.90, 116.4117, 1));
        assertEquals(39.90, bounds.center().latitude, 1e-9);
        // 1000 m wide: level 17 spans 1047 m, level 18 only 524 m
        assertEquals(17, bounds.computeZoom(1080, 1770, bounds), 0);
        // At half the width, 540 px at level 17 show only about 524 m, so the 1000 m track needs
        // level 16.
        assertEquals(16, bounds.computeZoom(540, 1770, bounds), 0);
    }
}
