/*
 * Android application entry point that saves the running instance in a static field, which
 * getInstance and getContext return, and then creates the SdkClient.
 */
package com.bririrex.app;

import android.app.Application;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.bririrex.app.sdk.SdkClient;

/**
 * The application: the start of the app. It creates the SdkClient, which creates and inits
 * every manager and service.
 */
public class VApplication extends Application {

    private static VApplication instance;

    /** A handler on the main looper. */
    public final Handler handler = new Handler(Looper.getMainLooper());

    public static VApplication getInstance() {
        return instance;
    }

    public static Context getContext() {
        return instance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // The instance is set before SdkClient.create runs, so getInstance and getContext return
        // this application during SDK setup rather than null.
        instance = this;
        SdkClient.create(this);
    }
}
