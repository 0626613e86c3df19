package com.bririrex.app.sdk.gps.track;

/**
 * GPS点对
 * 
 *
 */
public class GpsPointPair {

    /**
     * Two RMC points grouped together. The shown code gives them no ordering or behaviour.
     */
    public GpsRmcPoint first;
    public GpsRmcPoint second;

}
