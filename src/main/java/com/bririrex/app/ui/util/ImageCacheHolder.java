/*
 * Builds a single Volley ImageLoader for the app when the class is first used. A memory LruCache
 * of bitmaps sits in front of a RequestQueue whose disk cache lives under the app's cache dir.
 * Views share imageLoader, whose extra get overload turns a fit flag into a scale type.
 */
package com.bririrex.app.ui.util;

import android.graphics.Bitmap;
import android.support.v4.util.LruCache;
import android.widget.ImageView;

import java.io.File;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.BasicNetwork;
import com.android.volley.toolbox.DiskBasedCache;
import com.android.volley.toolbox.HurlStack;
import com.android.volley.toolbox.ImageLoader;
import com.bririrex.app.VApplication;

/**
 * The app's one image loader and its memory cache.
 */
public class ImageCacheHolder {

    public static final ImageLoader.ImageCache imageCache = new ImageLoader.ImageCache() {
        // LruCache counts entries here, so it keeps at most 40 bitmaps whatever their size and
        // evicts the least recently used.
        private final LruCache<String, Bitmap> cache = new LruCache<String, Bitmap>(40);

        @Override
        public Bitmap getBitmap(String url) {
            return cache.get(url);
        }

        @Override
        public void putBitmap(String url, Bitmap bitmap) {
            cache.put(url, bitmap);
        }
    };

    /**
     * Created during static initialisation, so VApplication.getContext() must already return a
     * context when this class loads.
     */
    public static final Loader imageLoader = new Loader(newQueue(), imageCache);

    /** Volley's loader; get with fit scales a picture inside maxW x maxH, else crops it to fill. */
    public static class Loader extends ImageLoader {

        Loader(RequestQueue queue, ImageCache cache) {
            super(queue, cache);
        }

        public ImageContainer get(String url, ImageListener listener, int maxW, int maxH, boolean fit) {
            // fit true gives CENTER_INSIDE and false gives CENTER_CROP; the size limits pass on
            // unchanged to Volley's get.
            return get(url, listener, maxW, maxH, fit ? ImageView.ScaleType.CENTER_INSIDE : ImageView.ScaleType.CENTER_CROP);
        }
    }

    private static RequestQueue newQueue() {
        RequestQueue queue = new RequestQueue(new DiskBasedCache(new File(VApplication.getContext().getCacheDir(), "images")),
                new BasicNetwork(new HurlStack()));
        // Started here, so requests run as soon as the loader queues them.
        queue.start();
        return queue;
    }
}
