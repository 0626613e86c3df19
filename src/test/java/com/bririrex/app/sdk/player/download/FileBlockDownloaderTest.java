/*
 * Checks FileBlockDownloader against the camera stub's 64 KiB file: coverage, completion, block
 * overlap and the overwritten state. The private block list is reached by reflection so blocks can
 * be added and moved by hand.
 */
package com.bririrex.app.sdk.player.download;

import static org.junit.Assert.*;

import com.bririrex.app.TestServers;
import com.bririrex.app.sdk.SdkClient;
import com.bririrex.app.sdk.bz.device.model.Camera;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Field;
import java.util.List;

/** Block download rules on a camera stand-in file of 64 KiB. */
@RunWith(RobolectricTestRunner.class)
public class FileBlockDownloaderTest {

    @Test
    public void rangesOverlapCompletionAndWriteLimit() throws Exception {
        TestServers.start();
        Camera camera = new Camera();
        SdkClient.getInstance().deviceManager.connectToDev(camera, "", true);
        // An unreachable URL covers nothing.
        assertFalse(FileBlockDownloader.start("http://127.0.0.1:1/none.mp4", null, null).coversRange(0, 0, 100));
        FileBlockDownloader d = FileBlockDownloader.start(camera.getFileUrl("20260101120100.mp4"), null, null);
        long end = System.currentTimeMillis() + 10000;
        // Polls for at most 10 s until all 65536 bytes are held.
        while (!d.coversRange(0, 0, 65536)) {
            assertTrue(System.currentTimeMillis() < end);
            Thread.sleep(20);
        }
        assertEquals(65536, d.getFileSize());
        assertTrue(d.isComplete());
        assertFalse(d.isOverWritten());

        Field f = FileBlockDownloader.class.getDeclaredField("blocks");
        f.setAccessible(true);
        @SuppressWarnings("unchecked")
        List<BlockTask> blocks = (List<BlockTask>) f.get(d);
        BlockTask next = new BlockTask(d, 130, false, false, -1);
        blocks.add(next);
        // The added running block starts at 130: 100 plus 50 reaches 150, an overlap of 20; 100
        // plus 20 stops at 120 and gives -1, as does the block once stopped.
        assertEquals(20, d.calcOverlap(null, 100, 50));
        assertEquals(-1, d.calcOverlap(null, 100, 20));
        next.setRunning(false);
        assertEquals(-1, d.calcOverlap(null, 100, 50));

        // The first block keeps its end at 65536 but now starts at 1000, leaving a gap, so the
        // file is incomplete.
        blocks.get(0).setStart(1000);
        assertEquals(65536, blocks.get(0).getEnd());
        assertFalse(d.isComplete());

        // A size below the bytes already held counts as overwritten.
        d.setFileSize(20000);
        assertTrue(d.isOverWritten());
        d.stop();
    }
}
