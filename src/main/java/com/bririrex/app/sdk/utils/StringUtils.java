/*
 * Small null-tolerant String helpers: emptiness and equality checks, null to "", in-place sorting,
 * and URL checks, with the file-name helper delegating to FileUtils.
 */
package com.bririrex.app.sdk.utils;

import java.util.Collections;
import java.util.List;

/**
 * String helpers. All of them accept null.
 */
public class StringUtils {

    /** True for null or "". */
    public static boolean isEmpty(String str) {
        // Whitespace does not count as empty: " " gives false.
        return str == null || str.length() == 0;
    }

    /** Null-safe equals: two nulls are equal. */
    public static boolean isEqual(String a, String b) {
        return a == null ? b == null : a.equals(b);
    }

    /** The string itself, or "" for null. */
    public static String format(String str) {
        return str == null ? "" : str;
    }

    /** Sorts the list in place, ascending or descending in string order. */
    public static void sort(List<String> list, boolean ascending) {
        if (list == null) {
            return;
        }
        if (ascending) {
            // Natural String order compares UTF-16 code units, so "Zebra" sorts before "apple".
            Collections.sort(list);
        } else {
            Collections.sort(list, Collections.<String>reverseOrder());
        }
    }

    /** The last path segment of a URL or path, without query or fragment. */
    public static String getUrlFileName(String url) {
        return FileUtils.getFileName(url);
    }

    /** True when the URL names a remote file (http or https), which can be downloaded. */
    public static boolean isNeedDownload(String url) {
        if (isEmpty(url)) {
            return false;
        }
        String lower = url.trim().toLowerCase();
        return lower.startsWith("http://") || lower.startsWith("https://");
    }
}
