/*
 * Plain data holder for one event point; PointDao maps each field to a point-table column.
 */
package com.bririrex.app.sdk.bz.point.model;

/**
 * An event point of a trip (a photo or video mark), read from a "$GPSEVT,<type>,<value>" line of
 * a track file and stored in the point table.
 */
public class TrackEvent {
    public String eventId;
    public int eventType;
    public String eventValue;
    public int resfragId;
    public int rangeId;

    public int getEventType() {
        return eventType;
    }
}
