/*
 * Moves files between archives and folders: untar streams each regular tar entry into one flat
 * destination folder, and zip writes a list of files under one folder inside a new zip. Both share
 * pipe, which copies a stream in 8 KB blocks. Both report errors by logging them and returning
 * false rather than throwing.
 */
package com.bririrex.app.sdk.utils;

import org.apache.commons.compress.archivers.tar.TarArchiveEntry;
import org.apache.commons.compress.archivers.tar.TarArchiveInputStream;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

/**
 * Unpacks the camera's tar archives and packs track folders into zips.
 */
public class ArchiveUtils {

    /** Extracts the tar's files into destDir; deleteTar removes the archive after. False on failure. */
    public static boolean untar(String tarPath, String destDir, boolean deleteTar) {
        TarArchiveInputStream in = null;
        try {
            in = new TarArchiveInputStream(new FileInputStream(tarPath));
            TarArchiveEntry entry;
            while ((entry = in.getNextTarEntry()) != null) {
                // Folder entries are skipped and no folders are created, so destDir must already
                // exist, or the first write fails and untar returns false.
                if (entry.isFile()) {
                    // Only the entry's last name segment is kept, so "a/b/x.jpg" lands at
                    // destDir/x.jpg, and two entries with the same name in different folders leave
                    // only the later one. The tar stream reports end of stream at the end of the
                    // current entry, so copy reads exactly that entry's bytes.
                    copy(in, new File(destDir, new File(entry.getName()).getName()));
                }
            }
        } catch (IOException e) {
            Logger.error("ArchiveUtils", e);
            return false;
        } finally {
            IoUtils.closeQuietly(in);
        }
        // This line is reached only when every entry was read, so a failed extraction never
        // removes the archive.
        if (deleteTar) {
            new File(tarPath).delete();
        }
        return true;
    }

    /** Zips the files under the folder rootFolderName of the zip. False on failure. */
    public static boolean zip(List<File> sources, File zipFile, String rootFolderName) {
        ZipOutputStream out = null;
        try {
            out = new ZipOutputStream(new FileOutputStream(zipFile));
            for (File f : sources) {
                // Each entry is named rootFolderName/filename, e.g. "track1/a.gpx". Two sources
                // with the same file name make putNextEntry throw a duplicate-entry ZipException,
                // which ends in false.
                out.putNextEntry(new ZipEntry(rootFolderName + "/" + f.getName()));
                InputStream in = new FileInputStream(f);
                try {
                    pipe(in, out);
                } finally {
                    in.close();
                }
                out.closeEntry();
            }
            return true;
        } catch (IOException e) {
            Logger.error("ArchiveUtils", e);
            // A partly written zip is removed on any failure.
            zipFile.delete();
            return false;
        } finally {
            IoUtils.closeQuietly(out);
        }
    }

    private static void copy(InputStream in, File dest) throws IOException {
        OutputStream out = new FileOutputStream(dest);
        try {
            pipe(in, out);
        } finally {
            out.close();
        }
    }

    private static void pipe(InputStream in, OutputStream out) throws IOException {
        byte[] buf = new byte[8192];
        int n;
        while ((n = in.read(buf)) > 0) {
            out.write(buf, 0, n);
        }
    }
}
