/*
 * Checks how ResfragManager imports camera track files and the story rules built on them. write
 * makes a track file: an event line, then one fix per second from 12:00:00 whose latitude rises by
 * 0.012 minute and whose speed rises by one knot each time. restoreNativeTracks scans the camera's
 * directory and turns each track file into a MotionTrack with a story. The tests read both back
 * through the manager's DAOs.
 */
package com.bririrex.app.sdk.bz.paiyouq.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.bririrex.app.sdk.bz.device.model.Camera;
import com.bririrex.app.sdk.bz.i.coord.GpsUtils;
import com.bririrex.app.sdk.bz.paiyouq.model.MotionTrack;
import com.bririrex.app.sdk.bz.paiyouq.model.Resfrag;
import com.bririrex.app.sdk.bz.storage.config.StorageConfig;
import com.bririrex.app.sdk.gps.track.GpsTrack;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

@RunWith(RobolectricTestRunner.class)
public class StoriesTest {

    private ResfragManager manager;
    private Camera camera;
    /**
     * These are the start times named in the files written below, one hour apart.
     */
    private final long t1 = GpsUtils.parseTime("20260101120000", true);
    private final long t2 = GpsUtils.parseTime("20260101130000", true);

    @Before
    public void setUp() {
        manager = ResfragManager.getDefault();
        camera = new Camera();
        // A varying last part of the bssid keeps rows left by other tests from matching this
        // camera's queries.
        camera.bssid = "02:00:00:00:00:" + System.nanoTime() % 100;
    }

    private static File write(File dir, String name, int points) throws IOException {
        dir.mkdirs();
        File f = new File(dir, name);
        FileWriter out = new FileWriter(f);
        out.write("$GPSEVT,1,photo_" + name + "\n");
        for (int i = 0; i < points; i++) {
            // Fix i is stamped 12:00:i, lies at 39°(58.84 + 0.012 i)' N and moves at 10 + i knots.
            out.write(String.format(Locale.US, "$GPRMC,1200%02d.00,A,%09.4f,N,11618.3400,E,%d.0,0.0,010126,,,A*6F\n",
                    i, 3958.84 + 0.012 * i, 10 + i));
        }
        out.close();
        return f;
    }

    /**
     * Matches by id, because the objects being compared are separate reads of the same row.
     */
    private static boolean has(List<Resfrag> frags, Resfrag frag) {
        for (Resfrag f : frags) {
            if (f.id == frag.id) {
                return true;
            }
        }
        return false;
    }

    @Test
    public void restoreImportsTrackFilesWithStats() throws Exception {
        File dir = new File(StorageConfig.getCameraDir(camera, 2));
        // Eleven fixes span 10 s and 0.12 minute of latitude, about 0.12 × 1852 = 222 m.
        write(dir, "GPS_20260101120000_60.txt", 11);
        // one point: no moving time, still imported
        write(dir, "GPS_20260101130000_30_1_1.txt", 1);
        // A name that does not fit the track pattern is deleted by the restore.
        File junk = write(dir, "notes.txt", 2);
        manager.syncHandler.restoreNativeTracks(camera);

        assertFalse(junk.exists());
        MotionTrack track = manager.trackDao.queryByBssidAndDate(camera.bssid, t1);
        // 60 is taken from the _60 in the file name, not from the 10 s the fixes span.
        assertEquals(60, track.totalTime);
        assertEquals(222, track.totalMileage, 3);
        // In metres per hour over the 10 s the fixes span: 222 m / 10 s × 3600 = 222 × 360.
        assertEquals(track.totalMileage * 360, track.avgSpeed);
        // The fastest fix is the last one, at 10 + 10 = 20 knots, converted to metres per hour.
        assertEquals((int) (20 * 1.852f * 1000), track.peakSpeed);
        MotionTrack still = manager.trackDao.queryByBssidAndDate(camera.bssid, t2);
        assertEquals(0, still.avgSpeed);
        assertTrue(new File(still.gpsDataPath).exists());
        // a second restore imports nothing twice
        manager.syncHandler.restoreNativeTracks(camera);
        assertEquals(track.id, manager.trackDao.queryByBssidAndDate(camera.bssid, t1).id);
    }

    @Test
    public void restoredTripsKeepTheNewestThirty() throws Exception {
        File dir = new File(StorageConfig.getCameraDir(camera, 2));
        // 33 trips of distinct days, written out of time order
        for (int i = 0; i < 33; i++) {
            // (i × 7) % 33 visits each day 0 to 32 once, since 7 and 33 share no factor, but in a
            // scrambled order.
            write(dir, "GPS_" + GpsUtils.formatTime(t1 + i * 7 % 33 * 86400000L, false) + "_60.txt", 2);
        }
        manager.syncHandler.restoreNativeTracks(camera);
        // then a newer one from the camera: 34 trips, of which 30 are kept
        long last = t1 + 33 * 86400000L;
        // The trip coming from the camera is written to its own track folder and handed to
        // syncMotionTrack as a new trip.
        GpsTrack gpsTrack = new GpsTrack(StorageConfig.getRootPath() + "track/");
        gpsTrack.trackFolderName = "new";
        gpsTrack.trackFileName = "GPS_" + GpsUtils.formatTime(last, false) + "_60.txt";
        gpsTrack.startTime = last;
        write(new File(gpsTrack.getFolderPath()), gpsTrack.trackFileName, 2);
        MotionTrack parsed = new MotionTrack();
        parsed.createTime = last;
        parsed.devBssid = camera.bssid;
        manager.syncMotionTrack(gpsTrack, parsed, camera, new ArrayList<>());

        long lastId = 0;
        for (int day = 0; day <= 33; day++) {
            MotionTrack track = manager.trackDao.queryByBssidAndDate(camera.bssid, t1 + day * 86400000L);
            // Of the 34 trips, only days 0 to 3 lose their story; the 30 newest keep one, and
            // every track row stays.
            assertEquals("day " + day, day >= 4, manager.resfragDao.queryByTrackId(track.id, false) != null);
            // restored oldest first: a newer trip has the higher id, which the pruning goes by
            assertTrue("day " + day, track.id > lastId);
            lastId = track.id;
        }
    }

    @Test
    public void enshrineAndDeleteBranches() throws Exception {
        write(new File(StorageConfig.getCameraDir(camera, 2)), "GPS_20260101120000_60.txt", 11);
        manager.syncHandler.restoreNativeTracks(camera);
        MotionTrack track = manager.trackDao.queryByBssidAndDate(camera.bssid, t1);
        Resfrag frag = manager.resfragDao.queryByTrackId(track.id, true);
        // A story fresh from a restore is listed among the stale ones.
        assertTrue(has(manager.getStaleFrags(), frag));

        manager.doEnshrine(frag, true);
        assertTrue(has(manager.getRecentFrags(), frag));
        // an enshrined story is only flagged deleted
        manager.doDelete(frag);
        assertTrue(manager.resfragDao.queryByTrackId(track.id, false).isDeleted);
        // losing its enshrine, a deleted story goes
        manager.doEnshrine(frag, false);
        assertNull(manager.resfragDao.queryByTrackId(track.id, false));

        write(new File(StorageConfig.getCameraDir(camera, 2)), "GPS_20260101130000_30.txt", 11);
        manager.syncHandler.restoreNativeTracks(camera);
        Resfrag plain = manager.resfragDao.queryByTrackId(manager.trackDao.queryByBssidAndDate(camera.bssid, t2).id, true);
        manager.doDelete(plain);
        // A story that is not enshrined is removed outright when deleted.
        assertNull(manager.resfragDao.queryByTrackId(plain.track.id, false));

        // an enshrined trip whose track file holds 100 bytes or less is not listed
        FileWriter out = new FileWriter(new File(StorageConfig.getCameraDir(camera, 2), "GPS_20260101140000_30.txt"));
        // A single fix line keeps the file well under the 100 bytes.
        out.write("$GPRMC,140000.00,A,3958.8400,N,11618.3400,E,10.0,0.0,010126,,,A*6F\n");
        out.close();
        manager.syncHandler.restoreNativeTracks(camera);
        long t3 = GpsUtils.parseTime("20260101140000", true);
        Resfrag small = manager.resfragDao.queryByTrackId(manager.trackDao.queryByBssidAndDate(camera.bssid, t3).id, true);
        manager.doEnshrine(small, true);
        assertFalse(has(manager.getRecentFrags(), small));
    }
}
