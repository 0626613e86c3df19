/*
 * Exercises ResfragDao and MotionTrackDao on the Robolectric application context. track writes a
 * zero-filled GPS file of a given size and saves a MotionTrack that points at it. story then saves
 * a Resfrag for that track, carrying the file's length. The tests read the rows back through the
 * query methods and check that deletion and pruning remove rows, flag tracks and delete the files
 * on disk.
 */
package com.bririrex.app.sdk.bz.paiyouq.dao;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.bririrex.app.sdk.bz.paiyouq.model.MotionTrack;
import com.bririrex.app.sdk.bz.paiyouq.model.Resfrag;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class LocalStoreTest {

    private Context context;
    private ResfragDao storyDao;
    private MotionTrackDao trackDao;

    @Before
    public void setUp() {
        context = RuntimeEnvironment.getApplication();
        storyDao = new ResfragDao(context);
        trackDao = new MotionTrackDao(context);
    }

    /**
     * The file name GPS_<createTime>.txt is what queryByBssidAndGpsPath later matches, and
     * "cam/<createTime>" is what existsLike searches; saveAndFetchId fills track.id.
     */
    private MotionTrack track(String bssid, long createTime, int size) throws Exception {
        File file = new File(context.getFilesDir(), "GPS_" + createTime + ".txt");
        FileOutputStream out = new FileOutputStream(file);
        out.write(new byte[size]);
        out.close();
        MotionTrack track = new MotionTrack();
        track.devBssid = bssid;
        track.createTime = createTime;
        track.gpsDataPath = file.getAbsolutePath();
        track.thumbUrl = "cam/" + createTime;
        trackDao.saveAndFetchId(track, true);
        return track;
    }

    private Resfrag story(MotionTrack track, long commitDate, long enshrineCount) {
        Resfrag frag = new Resfrag();
        frag.track = track;
        frag.commitDate = commitDate;
        frag.enshrineCount = enshrineCount;
        // Taken from the file on disk, so the 200-byte and 50-byte tracks fall on different sides
        // of the size queries below.
        frag.trackFileSize = new File(track.gpsDataPath).length();
        storyDao.saveAndFetchId(frag, true);
        return frag;
    }

    @Test
    public void storyAndTrackTables() throws Exception {
        MotionTrack first = track("aa:bb", 1000L, 200);
        MotionTrack second = track("aa:bb", 2000L, 50);
        assertTrue(first.id > 0);
        // Two saves in a row get consecutive ids.
        assertEquals(first.id + 1, second.id);

        // The story's create_time follows its track's start time when it is read.
        Resfrag frag = story(first, 999L, 0);
        assertTrue(frag.id > 0);
        Resfrag read = storyDao.queryByTrackId(first.id, true);
        assertEquals(frag.id, read.id);
        assertEquals(1000L, read.commitDate);
        assertEquals("aa:bb", read.track.devBssid);
        // Read without the track as well, the date is still the track's 1000 rather than the saved
        // 999.
        assertEquals(1000L, storyDao.queryByTrackId(first.id, false).commitDate);

        story(second, 2000L, 1);
        assertEquals(1, storyDao.countByTrackFileSize(100));
        assertEquals(1, storyDao.queryByTrackFileSize(100).size());
        // The story saved with enshrineCount 1 is the one queryEnshrined returns first.
        assertEquals(second.id, storyDao.queryEnshrined().get(0).track.id);

        assertEquals(second.id, trackDao.queryByBssidAndDate("aa:bb", 2000L).id);
        assertNull(trackDao.queryByBssidAndDate("cc:dd", 2000L));
        // Only the file name is given, yet it finds the row whose stored path is absolute.
        assertEquals(first.id, trackDao.queryByBssidAndGpsPath("aa:bb", "GPS_1000.txt").id);
        assertTrue(trackDao.existsLike("cam/2000", "thumb_url"));
        assertFalse(trackDao.existsLike("cam/3000", "thumb_url"));
        // The return value is the number of rows changed, here the one track.
        assertEquals(1, trackDao.updateGpsPath(first.gpsDataPath, "/moved/GPS_1000.txt"));
        assertTrue(trackDao.existsGpsPath("/moved/GPS_1000.txt"));

        trackDao.updateDone(second.id, true);
        assertTrue(trackDao.queryById(second.id).isDone);

        // Deleting a story removes its track file and flags the track row.
        File file = new File(second.gpsDataPath);
        storyDao.deleteResfrag(storyDao.queryByTrackId(second.id, true));
        assertFalse(file.exists());
        assertTrue(trackDao.queryById(second.id).isDeleted);
        assertNull(storyDao.queryByTrackId(second.id, false));

        // The track clean-up: every track before the date, then the rows flagged deleted.
        List<MotionTrack> before = trackDao.queryBefore("aa:bb", 3000L);
        // Both tracks come back, the one flagged deleted included.
        assertEquals(2, before.size());
        // Only the flagged row goes, which leaves the first track as the single row.
        trackDao.deleteDeletedBefore("aa:bb", 3000L);
        assertEquals(1, trackDao.queryAll().size());
        assertEquals(first.id, trackDao.queryAll().get(0).id);
    }

    @Test
    public void pruneKeepsNewestThirtyAndEnshrined() throws Exception {
        // 32 stories in all: an enshrined one at time 1, a plain one at 10 and thirty at 100 to
        // 129. Keeping the newest 30 plus the enshrined one leaves 31, so only the story at 10 is
        // removed, along with its file, and its track is flagged.
        Resfrag enshrined = story(track("aa:bb", 1L, 200), 1L, 1);
        MotionTrack oldest = track("aa:bb", 10L, 200);
        story(oldest, 10L, 0);
        for (int i = 0; i < 30; i++) {
            story(track("aa:bb", 100L + i, 200), 100L + i, 0);
        }
        storyDao.cleanOldStory(30);

        List<Resfrag> left = storyDao.queryAll();
        assertEquals(31, left.size());
        // queryAll lists the oldest first, so the enshrined story at time 1 leads.
        assertEquals(enshrined.id, left.get(0).id);
        assertNull(storyDao.queryByTrackId(oldest.id, false));
        assertTrue(trackDao.queryById(oldest.id).isDeleted);
        assertFalse(new File(context.getFilesDir(), "GPS_10.txt").exists());

        // Fewer candidates than the number kept: nothing goes.
        storyDao.cleanOldStory(40);
        assertEquals(31, storyDao.queryAll().size());
    }
}
