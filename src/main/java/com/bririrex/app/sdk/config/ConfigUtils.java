/*
 * Reads through getAll, so a stored value comes back as whatever boxed type it was written with.
 * Writes take only ints and use apply(), which commits asynchronously. The context comes from
 * SdkClient, which must exist first.
 */
package com.bririrex.app.sdk.config;

import android.content.Context;
import android.content.SharedPreferences;

import com.bririrex.app.sdk.SdkClient;

/**
 * The SDK's persisted settings, by key.
 */
public class ConfigUtils {

    private static SharedPreferences prefs() {
        return SdkClient.getInstance().context.getSharedPreferences("sdk_config", Context.MODE_PRIVATE);
    }

    /** The stored value, or defValue when none is stored. */
    public static Object getValue(String key, Object defValue) {
        Object value = prefs().getAll().get(key);
        return value == null ? defValue : value;
    }

    public static void putValue(String key, int value) {
        prefs().edit().putInt(key, value).apply();
    }
}
