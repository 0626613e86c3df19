/*
 * Reads and writes the app_prefs SharedPreferences in the SDK client's context; each call fetches
 * the store again.
 */
package com.bririrex.app.sdk.prefs;

import android.content.Context;
import android.content.SharedPreferences;

import com.bririrex.app.sdk.SdkClient;

/**
 * The app's persisted values, by key.
 */
public class Prefs {

    private static SharedPreferences prefs() {
        return SdkClient.getInstance().context.getSharedPreferences("app_prefs", Context.MODE_PRIVATE);
    }

    public static void putLong(String key, long value) {
        // apply writes to disk in the background, but later reads in this process already see the
        // value.
        prefs().edit().putLong(key, value).apply();
    }
}
