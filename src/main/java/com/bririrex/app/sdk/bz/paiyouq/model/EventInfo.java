package com.bririrex.app.sdk.bz.paiyouq.model;

/**
 * An event on the app server, with the story it shows.
 */
public class EventInfo {
    public long id;
    public Resfrag resfrag;
}
