package com.bririrex.app.sdk.gps.track;

/**
 * GPS点对
 * 
 *
 */
public class GpsPointPair {

    /**
     * Two RMC points grouped together.
     */
    public GpsRmcPoint first;
    public GpsRmcPoint second;

}
