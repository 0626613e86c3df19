/*
 * Plain record of one recording's file and time span; getSegments leaves timeUnit at its default
 * of 1.
 */
package com.bririrex.app.sdk.bz.playback.model;

/**
 * A recorded file on the camera and the time it covers, in timeUnit seconds.
 */
public class PlaybackSegment {

    public String fileName;
    public long startTime;
    public long endTime;
    public long timeUnit = 1;
}
