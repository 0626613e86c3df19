package com.bririrex.app.sdk.bz.sync.model;

/**
 * An event of the camera sync layer.
 */
public class SyncEvent {
}
