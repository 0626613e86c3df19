/*
 * Pairs a draft row id with the trip that row stores.
 */
package com.bririrex.app.sdk.bz.paiyouq.model;

/**
 * A share draft of a trip, kept in the draft table; id 0 until it is stored.
 */
public class ShareRecord {
    public long id;
    public Resfrag resfrag;
}
