// Stand-in for Google Maps Android API v2 (com.google.android.gms.maps): initialisation, which the stand-in does not need.
package com.google.android.gms.maps;

import android.content.Context;

public class MapsInitializer {
    public static int initialize(Context context) {
        // Always returns 0, the success code, without doing any setup, unlike the real call, which
        // can report a failure code.
        return 0;
    }
}
