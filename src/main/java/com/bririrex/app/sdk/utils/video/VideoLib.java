/*
 * Stateless helpers over MediaMetadataRetriever, shared through one instance: one saves a frame as
 * a JPEG, the other reads the duration. Each call makes its own retriever and releases it in
 * finally. Failures come back as -1 or 0 rather than as exceptions.
 */
package com.bririrex.app.sdk.utils.video;

import android.graphics.Bitmap;
import android.media.MediaMetadataRetriever;

import com.bririrex.app.sdk.utils.IoUtils;
import com.bririrex.app.sdk.utils.Logger;

import java.io.File;
import java.io.FileOutputStream;

/**
 * Frames and facts of video files, over the platform's MediaMetadataRetriever.
 */
public class VideoLib {

    private static final VideoLib instance = new VideoLib();

    public static VideoLib getInstance() {
        return instance;
    }

    /**
     * Writes the frame at the given second as a JPEG, through tempPath so that outJpg exists only
     * when complete. 0 on success, -1 otherwise.
     */
    public int extractImgFromVideo(String videoPath, String outJpg, String tempPath, float seconds) {
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        FileOutputStream out = null;
        try {
            retriever.setDataSource(videoPath);
            // Converts seconds to microseconds, e.g. 2.5 gives 2,500,000. OPTION_CLOSEST_SYNC
            // takes the nearest sync frame, which can lie some way from the time asked for.
            Bitmap frame = retriever.getFrameAtTime((long) (seconds * 1000000),
                    MediaMetadataRetriever.OPTION_CLOSEST_SYNC);
            if (frame == null) {
                return -1;
            }
            File temp = new File(tempPath);
            temp.getParentFile().mkdirs();
            out = new FileOutputStream(temp);
            frame.compress(Bitmap.CompressFormat.JPEG, 90, out);
            // The stream is closed before the rename so all JPEG bytes are written first; the
            // close in finally covers failures that happen before this line.
            out.close();
            new File(outJpg).getParentFile().mkdirs();
            // A failed rename gives -1 and leaves the JPEG at tempPath.
            return temp.renameTo(new File(outJpg)) ? 0 : -1;
        } catch (Exception e) {
            Logger.error("VideoLib", e);
            return -1;
        } finally {
            IoUtils.closeQuietly(out);
            release(retriever);
        }
    }

    /** The length in ms, 0 when the file is not a complete video. */
    public long getDuration(String videoPath) {
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        try {
            retriever.setDataSource(videoPath);
            String duration = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
            // The duration metadata is text in milliseconds. A missing value gives 0, and text
            // that is not a number makes parseLong throw, which also gives 0.
            return duration == null ? 0 : Long.parseLong(duration);
        } catch (Exception e) {
            return 0;
        } finally {
            release(retriever);
        }
    }

    /**
     * Exceptions are caught here because release runs inside finally blocks, where an uncaught
     * exception would replace the caller's return value.
     */
    private static void release(MediaMetadataRetriever retriever) {
        try {
            retriever.release();
        } catch (Exception e) {
            Logger.error("VideoLib", e);
        }
    }
}
