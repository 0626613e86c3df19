/*
 * Adds w and h query parameters to an image URL, joining them with '&' when it already has a
 * query.
 */
package com.bririrex.app.sdk.utils;

/**
 * Image helpers.
 */
public class ImageUtils {

    /** The server's URL of the image at url scaled to w x h. */
    public static String getThumbnail(String url, int w, int h) {
        return url + (url.contains("?") ? "&" : "?") + "w=" + w + "&h=" + h;
    }
}
