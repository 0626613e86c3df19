/*
 * Decodes an image file at a reduced size in two passes: the first reads only its dimensions, and
 * the second decodes the pixels with a power-of-2 sample size chosen from those dimensions.
 */
package com.bririrex.app.sdk.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

/**
 * Decodes pictures at a bounded size.
 */
public class BitmapUtils {

    /**
     * Decodes a file sampled down by powers of 2 until it fits maxW x maxH; with exact, the result
     * is then scaled to that size. Null when the file is missing or no picture.
     */
    public static Bitmap decodeFile(String path, int maxW, int maxH, boolean exact) {
        if (!FileUtils.fileExists(path)) {
            return null;
        }
        BitmapFactory.Options opts = new BitmapFactory.Options();
        opts.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, opts);
        opts.inJustDecodeBounds = false;
        opts.inSampleSize = 1;
        // Doubles the sample while half the current sampled size still reaches the limit. For
        // example, 4000x3000 with a 1000x1000 limit stops at 4, giving 1000x750.
        while (opts.outWidth / (opts.inSampleSize * 2) >= maxW || opts.outHeight / (opts.inSampleSize * 2) >= maxH) {
            opts.inSampleSize *= 2;
        }
        Bitmap bitmap = BitmapFactory.decodeFile(path, opts);
        // With exact, the bitmap is stretched to maxW x maxH without keeping its aspect ratio.
        return exact && bitmap != null ? Bitmap.createScaledBitmap(bitmap, maxW, maxH, true) : bitmap;
    }
}
