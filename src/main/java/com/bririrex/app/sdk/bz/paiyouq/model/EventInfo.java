/*
 * Plain data holder for an event as the server's JSON carries it; EventDao both reads and writes
 * it.
 */
package com.bririrex.app.sdk.bz.paiyouq.model;

/**
 * An event ("活动"): its resource (with the event's status) and the current user's part in it.
 */
public class EventInfo {
    public long id;
    /** 1 when the current user has applied to join. */
    public int apply;
    public int hasJoinUser;
    public Resfrag resfrag;
    public boolean isDelete;
}
