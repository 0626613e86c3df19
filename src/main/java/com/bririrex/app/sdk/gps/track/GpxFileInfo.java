/*
 * Describes one .gpx file by its name, start time and duration. Ordering uses start time only,
 * while equals and hashCode use start time and duration, so two names with the same span become
 * one HashSet entry. Collections.sort is stable, so entries with equal starts keep their prior
 * order.
 */
package com.bririrex.app.sdk.gps.track;

import java.util.Collections;
import java.util.List;

public class GpxFileInfo implements Comparable {

    /** 文件名 **/
    public String fileName;
    /** 开始时间 **/
    public long   startTime;
    /** 持续时间 **/
    public long duration;

    @Override
    public int compareTo(Object other) {
        return compareStartTime((GpxFileInfo)other);
    }
    
    public static void sortByStartTime(List<GpxFileInfo> files) {
        Collections.sort(files);
    }
    
    public int compareStartTime(GpxFileInfo other) {
        if (this.startTime > other.startTime) {
            return 1;
        } else if (this.startTime < other.startTime) {
            return -1;
        }
        return 0;
    }
    
    @Override
    public int hashCode() {
        final int prime = 31;
        int result = 1;
        // Each long is folded into an int by an XOR of its upper and lower 32 bits.
        result = prime * result + (int) (duration ^ (duration >>> 32));
        result = prime * result + (int) (startTime ^ (startTime >>> 32));
        return result;
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj)
            return true;
        if (obj == null)
            return false;
        if (getClass() != obj.getClass())
            return false;
        GpxFileInfo other = (GpxFileInfo) obj;
        if (duration != other.duration)
            return false;
        if (startTime != other.startTime)
            return false;
        return true;
    }
    
}
