package com.bririrex.app.sdk;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.bririrex.app.sdk.bz.usermgr.AccountManager;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * The SDK: creates and inits every manager and service, and holds them for the screens.
 */
public class SdkClient {

    private static SdkClient instance;

    public final Context context;

    /** A handler on the main looper. */
    public final Handler handler = new Handler(Looper.getMainLooper());

    /** Runs the SDK's background tasks. */
    public final ExecutorService executor = Executors.newCachedThreadPool();

    /** The user's cloud account. */
    public final AccountManager accountMgr;

    private SdkClient(Context context) {
        this.context = context.getApplicationContext();
        accountMgr = new AccountManager(this.context);
        accountMgr.init();
    }

    /** Creates the SDK once and inits its managers. */
    public static synchronized SdkClient create(Context context) {
        if (instance == null) {
            instance = new SdkClient(context);
        }
        return instance;
    }

    public static SdkClient getInstance() {
        return instance;
    }
}
