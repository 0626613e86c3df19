/*
 * Holds only the id of the liked trip.
 */
package com.bririrex.app.sdk.bz.paiyouq.model;

/**
 * A like of a trip.
 */
public class ResFav {
    public long fragId;
}
