/*
 * Gives the player its cache folder by returning the storage configuration's path as it stands at
 * call time.
 */
package com.bririrex.app.sdk.player;

import com.bririrex.app.sdk.bz.storage.config.StorageConfig;

/**
 * The player's folders.
 */
public class StoragePaths {

    /** The video cache, ending with "/": StorageConfig.cachePath. */
    public static String getCacheDir() {
        return StorageConfig.cachePath;
    }
}
