/*
 * Holds one StorageConfig instance, but every StorageConfig member is static, so the instance
 * carries no state of its own.
 */
package com.bririrex.app.sdk.bz.storage.service;

import com.bririrex.app.sdk.bz.storage.config.StorageConfig;

/**
 * The app's storage: its folders.
 */
public class StorageManager {

    public final StorageConfig storageConfig = new StorageConfig();
}
