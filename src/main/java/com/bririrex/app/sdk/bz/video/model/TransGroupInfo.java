/*
 * One recorded segment's start, end and their difference.
 */
package com.bririrex.app.sdk.bz.video.model;

/**
 * A run of recorded video on the camera, in seconds.
 */
public class TransGroupInfo {
    public long startTime;
    public long endTime;
    public long duration;
}
