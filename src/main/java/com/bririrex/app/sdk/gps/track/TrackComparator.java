/*
 * Orders GpsTrack instances by startTime, ascending or descending as fixed at construction, and
 * equal start times compare as 0; GpsTrack.sortTracks uses it.
 */
package com.bririrex.app.sdk.gps.track;

import java.util.Comparator;

/**
 * 
 *         轨迹排序
 */
final class TrackComparator implements Comparator {

    final boolean ascending;

    TrackComparator(boolean ascend) {
        ascending = ascend;
    }

    @Override
    public int compare(Object o1, Object o2) {
        return compareTracks((GpsTrack) o1, (GpsTrack) o2);
    }

    public int compareTracks(GpsTrack left, GpsTrack right) {
        // Uses relational tests rather than subtraction, so long start times never overflow an int
        // result.
        int comparison;
        if (left.startTime > right.startTime) {
            comparison = ascending ? 1 : -1;
        } else if (left.startTime < right.startTime) {
            comparison = ascending ? -1 : 1;
        } else {
            comparison = 0;
        }
        return comparison;
    }

}
