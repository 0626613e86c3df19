/*
 * Immutable value pairing a zoom level with a reference screen size and the metres covered on each
 * axis; it holds data only.
 */
package com.bririrex.app.sdk.bz.i.overlay;

/**
 * One map zoom level: a reference screen size in pixels and the distances in metres it spans.
 */
public class ZoomLevelInfo {
    public final int zoom;
    public final int width;
    public final int height;
    public final long xDistance;
    public final long yDistance;

    public ZoomLevelInfo(int zoom, int width, int height, long xDistance, long yDistance) {
        this.zoom = zoom;
        this.width = width;
        this.height = height;
        this.xDistance = xDistance;
        this.yDistance = yDistance;
    }
}
