/*
 * Keeps the local media library in step with files on disk through the AppProvider media table.
 * addFile inserts a row for an existing file not yet listed, contains looks up a path, and the
 * delete methods remove the row together with the files. Rows are keyed by absolute path, so
 * callers of contains and the deletes must pass the same form addFile stores.
 */
package com.bririrex.app.sdk.bz.media.service;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;

import com.bririrex.app.sdk.common.Callback;
import com.bririrex.app.sdk.bz.thumb.ThumbPaths;
import com.bririrex.app.sdk.provider.AppProvider;
import com.bririrex.app.sdk.utils.FileUtils;
import com.bririrex.app.sdk.utils.video.VideoLib;

import java.io.File;

/**
 * The local library: the videos and photos saved on the phone, one row a file in the media table
 * of AppProvider (type 1 photo, 4 video).
 */
public class LocalResService {

    public static final Uri MEDIA_URI = Uri.withAppendedPath(AppProvider.BASE_URI, "media");

    private final Context context;

    public LocalResService(Context context) {
        this.context = context;
    }

    /**
     * Adds a saved file to the library, once. The callback, when given, is called with whether it
     * was added.
     */
    public boolean addFile(File file, boolean isVideo, Callback callback) {
        // The path must be a regular file with no row yet, so a second call for the same file adds
        // nothing and reports false.
        boolean added = file.isFile() && !contains(file.getAbsolutePath());
        if (added) {
            ContentValues values = new ContentValues();
            values.put("path", file.getAbsolutePath());
            values.put("type", isVideo ? 4 : 1);
            // Videos store their VideoLib duration and photos store 0.
            values.put("duration", isVideo ? VideoLib.getInstance().getDuration(file.getAbsolutePath()) : 0);
            values.put("create_time", file.lastModified());
            // A null URI from insert means no row was written, and the call reports false.
            added = context.getContentResolver().insert(MEDIA_URI, values) != null;
        }
        if (callback != null) {
            // The callback runs even when nothing was added, with false.
            callback.call(added);
        }
        return added;
    }

    /** Keeps a captured video in the library; false while it is not a complete video. */
    public boolean commitCapture(String path) {
        // A duration of 0 or less counts as an incomplete capture, and nothing is added.
        if (VideoLib.getInstance().getDuration(path) <= 0) {
            return false;
        }
        // Returns true even when addFile skips the file because it is already listed.
        addFile(new File(path), true, null);
        return true;
    }

    public boolean contains(String path) {
        // Only _id is read; any matching row is enough.
        Cursor c = context.getContentResolver().query(MEDIA_URI, new String[] {"_id"}, "path = ?",
                new String[] {path}, null);
        // A null cursor counts as not listed.
        if (c == null) {
            return false;
        }
        try {
            return c.moveToFirst();
        } finally {
            c.close();
        }
    }

    /** Deletes a video, its cover and frame images and its row; true when the video is gone. */
    public boolean deleteVideo(String path) {
        // Cover and frame images go first, and their results are ignored.
        FileUtils.deleteFile(ThumbPaths.getCoverPath(path));
        FileUtils.deleteFile(ThumbPaths.getFramePath(path));
        return deleteImage(path);
    }

    /** Deletes a file and its row; true when the file is gone. */
    public boolean deleteImage(String path) {
        // The row is deleted even if the file cannot be; the result reports only the file.
        context.getContentResolver().delete(MEDIA_URI, "path = ?", new String[] {path});
        return FileUtils.deleteFile(path);
    }
}
