/*
 * Robolectric tests of TrackService against the TestServers camera and cloud stubs. A connect
 * lists, downloads, merges and stores the camera's GPS tracks; live RMC sentences update the
 * camera; the split time persists; packed tracks reach the drive-data upload; and long tracks are
 * thinned. Every test starts the stubs and writes the sample files first. Teardown resets the
 * static split time and waits for the disconnect, so no download runs into the next test.
 */
package com.bririrex.app.sdk.location;

import static com.bririrex.app.TestServers.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;


import com.bririrex.app.TestServers;
import com.bririrex.app.sdk.SdkClient;
import com.bririrex.app.sdk.bz.device.model.Camera;
import com.bririrex.app.sdk.bz.i.coord.GpsUtils;
import com.bririrex.app.sdk.bz.paiyouq.model.MotionTrack;
import com.bririrex.app.sdk.bz.paiyouq.service.ResfragManager;
import com.bririrex.app.sdk.bz.storage.config.StorageConfig;
import com.bririrex.app.sdk.gps.track.GpsRmcPoint;
import com.bririrex.app.sdk.gps.track.GpsTrack;
import com.bririrex.app.sdk.msg.MessageListener;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.io.FileWriter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class CameraTrackTest {

    private TrackService service;
    /**
     * Start of the sample archived track in epoch milliseconds; lookups that take seconds get
     * start / 1000.
     */
    private final long start = GpsUtils.parseTime("20260101120000", true);

    @Before
    public void setUp() throws Exception {
        TestServers.start();
        TestServers.camera.writeSampleFiles();
        service = SdkClient.getInstance().trackService;
    }

    @After
    public void restoreSplitTimeAndWaitForDownloads() throws Exception {
        // splitSeconds is static and one test overrides it, so it is put back for the rest.
        TrackService.splitSeconds = 900;
        TestServers.disconnectAndWait();
    }

    private GpsTrack track(long startTime) {
        // The list fills from the service's background work while tests poll, so it is read under
        // its own lock.
        synchronized (service.tracks) {
            for (GpsTrack t : service.tracks) {
                if (t.startTime == startTime) {
                    return t;
                }
            }
        }
        return null;
    }

    @Test
    public void connectDownloadsMergesAndStoresTracks() throws Exception {
        final List<Object> merged = new ArrayList<>();
        // Keeps every message dispatched with this id; the test waits for two before checking.
        SdkClient.getInstance().messageCenter.register(721153, new MessageListener() {
            @Override
            public boolean handleMessage(int what, Object obj) {
                return merged.add(obj);
            }
        });
        final Camera camera = new Camera();
        // 0 is a successful connect; false selects the full connect that downloads, unlike the
        // quiet connect in the next test.
        assertEquals(0, SdkClient.getInstance().deviceManager.connectToDev(camera, "", false));
        waitFor(() -> merged.size() >= 2);
        assertEquals(5, service.getStats().size());
        assertEquals(StorageConfig.TRACK_PATH + camera.devUuid + "/", service.getTrackDir());
        assertEquals("gps: 7", TrackService.describeGps(camera));
        // the archived track: two untarred segments merged, one event kept, stored as a motion track
        GpsTrack archived = track(start);
        // The name holds the start and the 60 s total time that is also stored in the row below;
        // the trailing number varies, hence the digit wildcard.
        assertTrue(archived.trackFileName, archived.trackFileName.matches("GPS_20260101120000_60_1_\\d+\\.txt"));
        MotionTrack row = ResfragManager.getDefault().trackDao.queryByBssidAndDate(camera.bssid, start);
        assertEquals(60, row.totalTime);
        assertTrue(row.totalMileage > 1000);
        assertNotNull(track(GpsUtils.parseTime("20260101123000", true)));
        // the G-sensor archive is fetched as a pending file of its track at the next download
        waitFor(() -> !archived.complete && archived.pendingFiles.size() == 1);
        service.downMgr.startDownload(camera);
        waitFor(() -> new File(archived.getFolderPath() + "20260101120000_60.gst").exists());
        // the live track and the position at a time
        assertSame(archived, service.findSegment(start / 1000 + 10));
        // The point 10 s into the track is missing at first and appears later; its timestamp must
        // lie within 1000 ms of start + 10000.
        assertNull(service.findPointByTime(start / 1000 + 10));
        waitFor(() -> service.findPointByTime(start / 1000 + 10) != null);
        assertEquals(start + 10000, service.findPointByTime(start / 1000 + 10).timestamp, 1000);
    }

    @Test
    public void quietConnectKeepsTracksInTheCameraFolder() throws Exception {
        Camera camera = new Camera();
        // true is the quiet connect; the refresh after it lists the tracks, which must land in the
        // camera's uuid folder.
        assertEquals(0, SdkClient.getInstance().deviceManager.connectToDev(camera, "", true));
        assertTrue(SdkClient.getInstance().deviceManager.refresh(camera));
        // the refresh lists the camera's tracks again: each goes in the camera's track folder
        waitFor(() -> track(start) != null);
        assertEquals(StorageConfig.TRACK_PATH + camera.devUuid + "/", track(start).rootDir);
    }

    @Test
    public void packedTrackGoesToTheDriveDataUpload() throws Exception {
        File dir = new File(StorageConfig.getRootPath() + "pack/20260101120000_60");
        dir.mkdirs();
        new FileWriter(new File(dir, "GPS_20260101120000_60_1_2.txt")).close();
        // The track's root is the parent folder, ending in a slash, and its folder name is the
        // child that holds the GPS file.
        GpsTrack track = new GpsTrack(dir.getParent() + "/");
        track.trackFolderName = dir.getName();
        Camera camera = new Camera();
        camera.devUuid = "12345678-ab12-cd34-ef56-0123456789ab";
        camera.deviceName = "cam";
        SdkClient.getInstance().deviceManager.add(camera);
        SdkClient.getInstance().deviceManager.state.gpsSensorOn = true;
        // Packing with an empty GPS file still succeeds; the upload then runs in the background,
        // hence the wait for the zip.
        assertTrue(service.packTrackData(camera, track, new MotionTrack()));
        // the upload pass names the pack after the camera's serial
        waitFor(() -> new File(StorageConfig.driveDataPath + camera.devUuid, "20260101120000_60@" + camera.devUuid + ".zip").exists());
    }

    @Test
    public void liveRmcUpdatesCameraAndStats() throws Exception {
        Camera camera = new Camera();
        SdkClient.getInstance().deviceManager.connectToDev(camera, "", true);
        // The sentence's speed is 10.0 knots, and 18520 is 10 × 1852, the meters in a nautical
        // mile.
        service.updateRmc("$GPRMC,120000.00,A,3958.8400,N,11618.3400,E,10.0,0.0,010126,,,A*6F");
        waitFor(() -> camera.speed == 18520 && service.getStats().size() == 1);
        assertTrue(camera.gpsInfo.contains("3958.8400"));
        assertEquals(1, service.getStats().size());
    }

    @Test
    public void splitTimePersistsAndFileNamesSortIntoTracks() throws Exception {
        // 600 is stored, then the static is forced back to 900; init must read 600 again, so the
        // setting outlives the field.
        service.setSplitTime(600);
        TrackService.splitSeconds = 900;
        service.init();
        assertEquals(600, service.getSplitTime());

        // A folder with no files, so the tracks come from the names alone.
        service.trackDir = StorageConfig.getRootPath() + "none/";
        // a name that is no segment is skipped, not the end of the list
        service.addFiles(new ArrayList<>(Arrays.asList("20260101120000_60.git", "junk.git")),
                new ArrayList<>(Arrays.asList("current.gpx", "20260101120100_30.gpx", "20260101130000_30.gpx")));
        // Two tracks result: the unparsable names are dropped, the .gpx one minute after the first
        // start joins that track, and the one an hour later opens another.
        assertEquals(2, service.tracks.size());
        GpsTrack first = track(start);
        assertEquals("20260101120000_60.git", first.nextFileToDownload());
        // The .gst names arrive in reverse order and are kept sorted by start as pending files.
        service.updateSegments(new ArrayList<>(Arrays.asList("20260101120100_60.gst", "20260101120000_60.gst")), null);
        assertEquals(Arrays.asList("20260101120000_60.gst", "20260101120100_60.gst"), first.pendingFiles);
    }

    @Test
    public void longTrackIsThinnedUnderTheLimit() throws Exception {
        File dir = new File(StorageConfig.getRootPath() + "thin/20260101120000_3600");
        dir.mkdirs();
        File txt = new File(dir, "GPS_20260101120000_3600_1_12000.txt");
        FileWriter out = new FileWriter(txt);
        out.write("$GPSEVT,1,photo.jpg\n");
        // 12000 fixes at four per second span 3000 s; latitude grows 0.003 minutes per fix, 36 arc
        // minutes in all, about 66.7 km, enough for the mileage check above 60000.
        for (int i = 0; i < 12000; i++) {
            int t = 43200 + i / 4;
            out.write(String.format(java.util.Locale.US, "$GPRMC,%02d%02d%02d.%02d,A,%09.4f,N,11618.3400,E,20.5,0.0,010126,,,A*6F\n",
                    t / 3600, t / 60 % 60, t % 60, i % 4 * 25, 3958.84 + 0.003 * i));
        }
        out.close();
        GpsTrack track = new GpsTrack(dir.getParent() + "/");
        track.trackFolderName = dir.getName();
        track.startTime = start;
        track.duration = 3600000;
        track.alreadyDown = 3600000;
        track.trackFileName = txt.getName();
        ArrayList<com.bririrex.app.sdk.bz.point.model.TrackEvent> events = new ArrayList<>();
        // The single event line comes back in events, separate from the fixes.
        MotionTrack mt = service.downMgr.filterAsTrack(new Camera(), track, "bssid", events);
        assertEquals(1, events.size());
        assertTrue(mt.totalMileage > 60000);
        Camera camera = new Camera();
        camera.bssid = "thin";
        // prepareTrack rewrites the file; reparsing must give between 1001 and 9999 points, fewer
        // than the 12000 written, with the first point keeping one entry.
        service.downMgr.prepareTrack(track, camera, false);
        List<GpsRmcPoint> points = GpsUtils.parsePoints(camera, new File(track.getFilePath()));
        assertTrue(points.size() + "", points.size() <= 9999 && points.size() > 1000);
        assertEquals(1, points.get(0).entries.size());
    }
}
