/*
 * Derives the image paths for a video from whatever FileUtils leaves of its path, under the root's
 * thumb/video folder. The cover, frame and temp paths differ only by their suffix.
 */
package com.bririrex.app.sdk.bz.thumb;

import com.bririrex.app.sdk.bz.storage.config.StorageConfig;
import com.bririrex.app.sdk.utils.FileUtils;

/**
 * Where the images taken from a video file are kept, in the thumbnail folder's "video" folder.
 */
public class ThumbPaths {

    private static String base(String videoPath) {
        // The result depends only on the name FileUtils returns, so videos that map to the same
        // name share one set of images.
        return StorageConfig.getRootPath() + "thumb/video/" + FileUtils.getFileName(FileUtils.removeExtension(videoPath));
    }

    /** The cover, the frame at 0 s. */
    public static String getCoverPath(String videoPath) {
        return base(videoPath) + "_cover.jpg";
    }

    /** The frame at 5 s. */
    public static String getFramePath(String videoPath) {
        return base(videoPath) + "_frame.jpg";
    }

    /** An image being written. */
    public static String getTempPath(String videoPath) {
        return base(videoPath) + ".tmp";
    }
}
