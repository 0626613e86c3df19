/*
 * Plain record of one recorded track and its summary figures. The transient fields hold
 * map-drawing state, marked so that field-based serializers skip them.
 */
package com.bririrex.app.sdk.bz.paiyouq.model;

import com.bririrex.app.sdk.bz.i.overlay.ZoomCalculator;

import java.util.List;

/**
 * A GPS track of a camera, stored in the track table.
 */
public class MotionTrack {
    public long id;
    public String thumbUrl;
    /** "lat////lon" */
    public String startPos;
    public String endPos;
    public String gpsDataPath;
    public String devBssid;
    /** seconds */
    public long totalTime;
    public int avgSpeed;
    /** m/h */
    public int peakSpeed;
    public int totalMileage;
    /** ms */
    public long createTime;
    public boolean isDeleted;
    public boolean isDone;
    /** seconds covered by GPS timestamps; not stored */
    public long validTime;
    /** Bounds of the points drawn on a map; not stored */
    public transient ZoomCalculator bounds;
    /** Map overlays of the drawn track; not stored */
    public transient List<Object> overlays;
}
