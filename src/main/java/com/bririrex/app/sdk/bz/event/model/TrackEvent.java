package com.bririrex.app.sdk.bz.event.model;

/**
 * An event recorded on a GPS track; GpsRmcPoint keeps those of its point in entries.
 */
public class TrackEvent {
}
