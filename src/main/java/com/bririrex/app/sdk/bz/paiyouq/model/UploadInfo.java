/*
 * Describes one upload: the local file and its metadata going in, and remotePath coming back.
 */
package com.bririrex.app.sdk.bz.paiyouq.model;

/**
 * A file to upload and, once uploaded, where it is.
 */
public class UploadInfo {
    public int resType;
    public String localPath;
    public String des;
    public long createTime;
    public long duration;
    public boolean isAllowCompress;
    public String remotePath;

    /** The storage folder of a resource type (5: drive data, 6: cover). */
    public static String getTypePath(int resType) {
        switch (resType) {
            case 5:
                return "drivedata";
            case 6:
                return "cover";
            // Any other type, unknown ones included, falls back to "res".
            default:
                return "res";
        }
    }
}
