/*
 * Holds a range id only; PointRangeDao fills nothing else.
 */
package com.bririrex.app.sdk.bz.point.model;

/**
 * A range the event points of a camera belong to.
 */
public class PointRange {
    public int rangeId;
}
