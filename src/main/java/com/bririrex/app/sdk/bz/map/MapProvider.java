/*
 * Held in BaseMapAdapter.mapProvider to tell which SDK an adapter uses.
 */
package com.bririrex.app.sdk.bz.map;

/**
 * The map SDK an adapter draws on.
 */
public enum MapProvider {
    Baidu, Google
}
