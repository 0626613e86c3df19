/*
 * Holds only the server path of a story's media file.
 */
package com.bririrex.app.sdk.bz.paiyouq.model;

/**
 * A media file of a story.
 */
public class ResObj {
    public String remotePath;
}
