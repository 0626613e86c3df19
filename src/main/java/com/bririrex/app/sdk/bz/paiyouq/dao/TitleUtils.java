/*
 * Derives a short trip title from a description.
 */
package com.bririrex.app.sdk.bz.paiyouq.dao;

/**
 * Titles of trips.
 */
public class TitleUtils {

    private static final int MAX_LENGTH = 20;

    /** The first line of the description, cut at 20 characters; "" for none. */
    public static String getTitle(String des) {
        if (des == null) {
            return "";
        }
        // Trimming first skips leading blank lines: "  \nRoad trip\nday 2" gives "Road trip".
        String title = des.trim().split("\n", 2)[0];
        // The length is counted in UTF-16 chars.
        return title.length() > MAX_LENGTH ? title.substring(0, MAX_LENGTH) : title;
    }
}
