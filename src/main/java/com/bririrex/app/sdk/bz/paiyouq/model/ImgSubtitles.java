/*
 * Plain data holder pairing a caption's id with its text.
 */
package com.bririrex.app.sdk.bz.paiyouq.model;

/**
 * A caption offered for images.
 */
public class ImgSubtitles {
    public long id;
    public String content;
}
