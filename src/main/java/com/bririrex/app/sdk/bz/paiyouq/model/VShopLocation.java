/*
 * Plain data holder for a shop's id, name and coordinates.
 */
package com.bririrex.app.sdk.bz.paiyouq.model;

/**
 * A shop on the map.
 */
public class VShopLocation {
    public long id;
    public String name;
    public double latitude;
    public double longitude;
}
