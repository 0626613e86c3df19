/*
 * Holds only the id of the collected trip.
 */
package com.bririrex.app.sdk.bz.paiyouq.model;

/**
 * A collect of a trip.
 */
public class ResEnshrine {
    public long fragId;
}
