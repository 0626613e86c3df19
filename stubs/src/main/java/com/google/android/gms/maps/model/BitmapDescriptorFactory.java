// Stand-in for Google Maps Android API v2 (com.google.android.gms.maps.model): makes icons; keeps a copy of the bitmap, which the caller may recycle.
package com.google.android.gms.maps.model;

import android.graphics.Bitmap;

public class BitmapDescriptorFactory {
    public static BitmapDescriptor fromBitmap(Bitmap bitmap) {
        return new BitmapDescriptor(bitmap.copy(Bitmap.Config.ARGB_8888, false));
    }
}
