/*
 * Plain holder of a media item's name and paths; isVideo decides by the name's extension alone,
 * case-insensitively.
 */
package com.bririrex.app.sdk.bz.media.model;

/**
 * A video or photo, on the phone (isLocal, filePath) or on the camera (remotePath).
 */
public class MediaFile {

    public String name;
    public String filePath;
    public String thumbPath;
    public String remotePath;
    public boolean isLocal;

    public boolean isVideo() {
        // matches needs the whole name to fit, so "clip.MP4" is a video but "clip.mp4.jpg" is not.
        return name != null && name.toLowerCase().matches(".*\\.(mp4|mov|avi|ts)");
    }

    /** The path on the camera's card. */
    public String getRemotePath() {
        return remotePath;
    }
}
