/*
 * Plain holder of a storage's total and free byte counts; only totalSize has a getter.
 */
package com.bririrex.app.sdk.bz.storage.data;

/**
 * A storage's sizes in bytes.
 */
public class StorageInfo {

    public long totalSize;
    public long freeSize;

    public long getTotalSize() {
        return totalSize;
    }
}
