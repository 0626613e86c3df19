/*
 * Adds a file index to MediaFile, plus static helpers that convert between the paths of a
 * recording's two views by inserting or stripping "_B" just before the last dot.
 */
package com.bririrex.app.sdk.bz.media.model;

/**
 * A recording of the camera by its index in the camera's list. A recording has two views: the
 * positive (front) one and the Bicot (rear) one, whose name ends with "_B" before the extension.
 */
public class LocalMediaFile extends MediaFile {

    private static final String BICOT = "_B";

    public int fileIndex;

    public static boolean isBicot(String path) {
        // A dot at index 0, or no dot, is never Bicot: "a_B.mp4" is Bicot, while "a.mp4" and "_B"
        // are not.
        int dot = path == null ? -1 : path.lastIndexOf('.');
        return dot > 0 && path.substring(0, dot).endsWith(BICOT);
    }

    /** The Bicot view of a positive path; null when the path has no extension. */
    public static String toBicotPath(String path) {
        int dot = path == null ? -1 : path.lastIndexOf('.');
        // A dot before the last slash belongs to a directory, so "dir.v/file" gives null, and
        // "a.mp4" gives "a_B.mp4".
        return dot <= 0 || dot < path.lastIndexOf('/') ? null : path.substring(0, dot) + BICOT + path.substring(dot);
    }

    /** The positive view of a Bicot path; null when it is none. */
    public static String toPositivePath(String path) {
        if (!isBicot(path)) {
            return null;
        }
        int dot = path.lastIndexOf('.');
        // Cuts the two characters of "_B" before the dot: "a_B.mp4" gives "a.mp4".
        return path.substring(0, dot - BICOT.length()) + path.substring(dot);
    }

    public static String toLocalUrl(String absPath) {
        return "file://" + absPath;
    }
}
