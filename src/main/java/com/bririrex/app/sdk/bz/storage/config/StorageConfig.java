/*
 * Builds the app's folder paths under the external files folder of the SDK context and lists the
 * thumbnail files. The static path fields are plain strings assigned elsewhere. The methods only
 * join strings and create no folders.
 */
package com.bririrex.app.sdk.bz.storage.config;

import com.bririrex.app.sdk.SdkClient;
import com.bririrex.app.sdk.bz.device.model.Camera;
import com.bririrex.app.sdk.utils.FileUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * The app's folders on the device's storage.
 */
public class StorageConfig {

    /** The drive-data zips, one folder per camera; set by SdkClient.create. */
    public static String driveDataPath;

    /** The raw tracks downloaded from the cameras, a folder each; set when the SDK starts. */
    public static String TRACK_PATH;

    /** The video cache (downloads in tmp/); set by SdkClient.create. */
    public static String cachePath;

    /** The files downloaded from a camera or a URL before, by file name; set by SdkClient.create. */
    public static String downloadDir;

    public static String getRootPath() {
        // getExternalFilesDir(null) returns null when external storage is unavailable, and this
        // call then throws a NullPointerException.
        return SdkClient.getInstance().context.getExternalFilesDir(null).getAbsolutePath() + "/";
    }

    /** The folder of one kind of a camera's files (2: its tracks), ending with "/". */
    public static String getCameraDir(Camera camera, int type) {
        // Example: a bssid that toValidName turns into N, with type 2, gives root + camera/N/2/.
        return getRootPath() + "camera/" + FileUtils.toValidName(camera.bssid) + "/" + type + "/";
    }

    /** The folder of a camera's packs for the drive-data upload (type 2: track packs), ending with "/". */
    public static String getDevicePath(Camera camera, int type) {
        // Built on driveDataPath, which must be set first; otherwise Java's string concatenation
        // makes the result start with "null".
        return driveDataPath + FileUtils.toValidName(camera.devUuid) + "/";
    }

    /** The files of the thumbnail folder; with inSubDirs, those of its sub-folders as well. */
    public static List<File> getThumbFiles(boolean inSubDirs) {
        List<File> files = new ArrayList<File>();
        // listFiles returns null when the folder is missing or unreadable, so a missing thumb
        // folder gives an empty list.
        File[] children = new File(getRootPath() + "thumb").listFiles();
        if (children != null) {
            for (File child : children) {
                if (child.isFile()) {
                    files.add(child);
                } else if (inSubDirs && child.listFiles() != null) {
                    for (File f : child.listFiles()) {
                        if (f.isFile()) {
                            files.add(f);
                        }
                    }
                }
            }
        }
        return files;
    }

    /** The folder the user saves files of a type in (1: videos, 2: photos), ending with "/". */
    public static String getSaveDir(Camera camera, int type) {
        // Example: type 1 gives root + save/1/.
        return getRootPath() + "save/" + type + "/";
    }
}
