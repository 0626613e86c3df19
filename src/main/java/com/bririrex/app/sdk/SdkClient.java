/*
 * Builds the app's SDK as one shared object. create constructs it from the Application, and the
 * constructor first sets the storage paths. It then creates each manager in a fixed order, calls
 * init on those that need it, and exposes them as public final fields. Managers find the SDK
 * through the static getInstance, so the constructor publishes the instance before anything else.
 * Work shared by all managers runs on the cached-pool executor and the main-looper handler.
 */
package com.bririrex.app.sdk;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.bririrex.app.sdk.bz.usermgr.AccountManager;
import com.bririrex.app.sdk.bz.point.service.PointManager;
import com.bririrex.app.sdk.bz.device.service.DeviceManager;
import com.bririrex.app.sdk.bz.media.service.LocalResService;
import com.bririrex.app.sdk.bz.playback.service.PlaybackService;
import com.bririrex.app.sdk.bz.setting.service.CameraSettings;
import com.bririrex.app.sdk.bz.storage.service.StorageManager;
import com.bririrex.app.sdk.bz.storage.service.StorageService;
import com.bririrex.app.sdk.bz.storage.config.StorageConfig;
import com.bririrex.app.sdk.bz.paiyouq.service.PaiyouqService;
import com.bririrex.app.sdk.bz.push.manager.PushManager;
import com.bririrex.app.sdk.bz.update.service.UpdateManager;
import com.bririrex.app.sdk.bz.paiyouq.service.ResfragManager;
import com.bririrex.app.sdk.bz.video.service.VideoManager;
import com.bririrex.app.sdk.location.BdLocationService;
import com.bririrex.app.sdk.location.TrackService;
import com.bririrex.app.sdk.msg.MessageCenter;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * The SDK: creates and inits every manager and service, and holds them for the screens.
 */
public class SdkClient {

    private static SdkClient instance;

    /**
     * Holds the application context, so the SDK never keeps an Activity alive; create compares it
     * to decide whether to rebuild.
     */
    public final Context context;

    /** A handler on the main looper. */
    public final Handler handler = new Handler(Looper.getMainLooper());

    /** Runs the SDK's background tasks. */
    public final ExecutorService executor = Executors.newCachedThreadPool();

    /** The user's cloud account. */
    public final AccountManager accountMgr;

    public final PointManager pointMgr;

    /** The one message center: global messages by id. */
    public final MessageCenter messageCenter;

    public final CameraSettings cameraSettings;

    /** The cameras: connect, log in, events, settings, files. */
    public final DeviceManager deviceManager;

    /** The camera update files: server list, download, upload. */
    public final UpdateManager updateManager;

    public final PlaybackService playbackService = new PlaybackService();

    public final StorageManager storageManager = new StorageManager();

    /** Uploads to cloud storage or the app server. */
    public final StorageService storageService = new StorageService();

    /** The local push store. */
    public final PushManager pushManager;

    /** The social layer's cloud calls: trips, comments, likes, events, messages, uploads. */
    public final PaiyouqService paiyouqService;

    /** The phone's position and address. */
    public final BdLocationService locationManager;

    /** The cameras' GPS tracks: download, merge, store, live position. */
    public final TrackService trackService;

    public final VideoManager videoMgr = new VideoManager();

    /** The local library of saved videos and photos. */
    public final LocalResService localResService;

    private SdkClient(Context context) {
        // managers' init() reaches the SDK through getInstance()
        instance = this;
        this.context = context.getApplicationContext();
        // All folders hang under StorageConfig.getRootPath and are set before any manager is
        // created, so the managers built below see the final paths.
        StorageConfig.driveDataPath = StorageConfig.getRootPath() + "drivedata/";
        StorageConfig.TRACK_PATH = StorageConfig.getRootPath() + "track/";
        StorageConfig.cachePath = StorageConfig.getRootPath() + "cache/";
        StorageConfig.downloadDir = StorageConfig.getRootPath() + "download/";
        messageCenter = new MessageCenter(this.context);
        cameraSettings = new CameraSettings(this.context);
        // The device manager is built and initialised before the update manager, because the
        // update manager takes its devDao.
        deviceManager = new DeviceManager(this.context, messageCenter);
        deviceManager.init();
        updateManager = new UpdateManager(this.context, deviceManager.devDao, executor);
        updateManager.refresh();
        pointMgr = new PointManager(this.context);
        accountMgr = new AccountManager(this.context);
        accountMgr.init();
        pushManager = new PushManager(this.context);
        pushManager.init();
        // PaiyouqService takes accountMgr.userDao, so the account manager must be created and
        // initialised first.
        paiyouqService = new PaiyouqService(this.context, accountMgr.userDao);
        paiyouqService.init();
        locationManager = new BdLocationService(this.context);
        // TrackService is created here, and DeviceManager.connectToDev later reaches it through
        // getInstance().trackService.
        trackService = new TrackService(this.context);
        locationManager.init();
        // ResfragManager is a separate singleton and is given the context passed in, not the
        // application context.
        ResfragManager.getInstance(context).init();
        trackService.init();
        localResService = new LocalResService(this.context);
    }

    /** Creates the SDK once and inits its managers. */
    public static synchronized SdkClient create(Context context) {
        // a new Application (as each test run has) gets its own SDK
        if (instance == null || instance.context != context.getApplicationContext()) {
            instance = new SdkClient(context);
        }
        return instance;
    }

    /**
     * Not synchronized, and returns null until create has run; once the constructor starts, it
     * already returns the SDK being built.
     */
    public static SdkClient getInstance() {
        return instance;
    }
}
