/*
 * Null-tolerant file and path helpers over java.io.File: creating folders, copying, deleting
 * folder trees with exceptions, splitting names and extensions out of paths or URLs, formatting
 * sizes and MD5 hashing. Failures come back as false or null, with read errors logged, instead of
 * as exceptions.
 */
package com.bririrex.app.sdk.utils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.security.MessageDigest;
import java.util.Arrays;
import java.util.Locale;

/**
 * File and path helpers. Paths may be null; helpers then do nothing and return false or null.
 */
public class FileUtils {

    /** Creates the folder and its parents. True if it exists afterwards. */
    public static boolean createDirs(String path) {
        if (path == null) {
            return false;
        }
        File dir = new File(path);
        // An existing folder counts as success without calling mkdirs, which returns false when
        // nothing had to be created.
        return dir.isDirectory() || dir.mkdirs();
    }

    public static boolean fileExists(String path) {
        return path != null && new File(path).exists();
    }

    /** Deletes one file. True if it is gone afterwards. */
    public static boolean deleteFile(String path) {
        if (path == null) {
            return false;
        }
        File file = new File(path);
        // A path that was already missing counts as deleted.
        return !file.exists() || file.delete();
    }

    /**
     * Deletes the folder with everything in it, except entries whose names are in keep (may be
     * null). True if the folder is gone afterwards.
     */
    public static boolean deleteDir(String path, String[] keep) {
        if (path == null) {
            return false;
        }
        deleteTree(new File(path), keep == null ? new String[0] : keep);
        // When anything was kept, its parent folders stay non-empty and their delete fails, so
        // this returns false even though everything else is gone.
        return !new File(path).exists();
    }

    /**
     * Works depth-first, removing children before their folder, because File.delete only removes
     * empty folders. A name in keep protects a matching entry at any depth, together with all its
     * contents.
     */
    private static void deleteTree(File file, String[] keep) {
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                if (!Arrays.asList(keep).contains(child.getName())) {
                    deleteTree(child, keep);
                }
            }
        }
        file.delete();
    }

    /** Copies src to dst, creating dst's folder. True on success. */
    public static boolean copyFile(String src, String dst) {
        // A folder or a missing source is rejected before anything is created; an existing dst is
        // overwritten.
        if (src == null || dst == null || !new File(src).isFile()) {
            return false;
        }
        File target = new File(dst);
        File parent = target.getParentFile();
        if (parent != null) {
            parent.mkdirs();
        }
        InputStream in = null;
        OutputStream out = null;
        try {
            in = new FileInputStream(src);
            out = new FileOutputStream(target);
            byte[] buf = new byte[8192];
            int n;
            while ((n = in.read(buf)) != -1) {
                out.write(buf, 0, n);
            }
            return true;
        } catch (IOException e) {
            Logger.error("FileUtils", e);
            return false;
        } finally {
            IoUtils.closeQuietly(in);
            IoUtils.closeQuietly(out);
        }
    }

    /** The name of a folder, e.g. "abc" for "/sdcard/abc". */
    public static String getDirName(File dir) {
        return dir == null ? null : dir.getName();
    }

    /** The last segment of a path or URL, without query or fragment. */
    public static String getFileName(String path) {
        if (path == null) {
            return null;
        }
        int end = path.length();
        int query = path.indexOf('?');
        if (query >= 0) {
            end = query;
        }
        int fragment = path.indexOf('#');
        if (fragment >= 0 && fragment < end) {
            end = fragment;
        }
        String clean = path.substring(0, end);
        return clean.substring(clean.lastIndexOf('/') + 1);
    }

    /** The extension of the file name, without the dot; "" if there is none. */
    public static String getExtension(String path) {
        String name = getFileName(path);
        if (name == null) {
            return null;
        }
        int dot = name.lastIndexOf('.');
        // Null comes back only for a null path. "a.tar.gz" gives "gz", and ".hidden" gives
        // "hidden".
        return dot < 0 ? "" : name.substring(dot + 1);
    }

    /** The path without the file name's extension, e.g. "/a/b.git" gives "/a/b". */
    public static String removeExtension(String path) {
        if (path == null) {
            return null;
        }
        int dot = path.lastIndexOf('.');
        // A dot counts only when it comes after the last '/', so "/a.b/c" is returned unchanged.
        return dot > path.lastIndexOf('/') ? path.substring(0, dot) : path;
    }

    /** Replaces the characters a file name cannot hold with '_'. */
    public static String toValidName(String name) {
        // Each of \ / : * ? " < > | becomes '_', and null gives "".
        return name == null ? "" : name.replaceAll("[\\\\/:*?\"<>|]", "_");
    }

    /** Size in bytes as text, e.g. "512B", "1.50KB", "3.25MB", "1.00GB". */
    public static String formatSize(long size) {
        if (size < 1024) {
            return size + "B";
        }
        String[] units = {"KB", "MB", "GB", "TB"};
        double value = size / 1024.0;
        int unit = 0;
        // Divides by 1024 once per unit and stops at TB. For example, 5,000,000 gives 4882.81 in
        // KB, which is still at least 1024, so it becomes 4.77MB.
        while (value >= 1024 && unit < units.length - 1) {
            value /= 1024;
            unit++;
        }
        return String.format(Locale.US, "%.2f%s", value, units[unit]);
    }

    /** The MD5 of the file's content as 32 lowercase hex digits, or null if it cannot be read. */
    public static String getFileMd5(String path) {
        if (path == null) {
            return null;
        }
        InputStream in = null;
        try {
            MessageDigest digest = MessageDigest.getInstance("MD5");
            in = new FileInputStream(path);
            byte[] buf = new byte[8192];
            int n;
            while ((n = in.read(buf)) != -1) {
                digest.update(buf, 0, n);
            }
            StringBuilder sb = new StringBuilder();
            for (byte b : digest.digest()) {
                // The & 0xff turns the signed byte into a non-negative int, so %02x always writes
                // two digits; 0x0f becomes "0f".
                sb.append(String.format("%02x", b & 0xff));
            }
            return sb.toString();
        } catch (Exception e) {
            Logger.error("FileUtils", e);
            return null;
        } finally {
            IoUtils.closeQuietly(in);
        }
    }
}
