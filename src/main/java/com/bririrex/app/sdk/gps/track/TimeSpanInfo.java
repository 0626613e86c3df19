/*
 * Value object for a time span whose equality and hash depend only on startTime and endTime. Spans
 * with the same bounds therefore act as the same set or map key, whatever their display strings
 * hold. startStr and endStr are read-only from outside and appear in toString.
 */
package com.bririrex.app.sdk.gps.track;

/**
 * 时间段信息
 */
public class TimeSpanInfo {

    /** 开始时间 **/
    public long   startTime;
    /** 结束时间 **/
    public long   endTime;

    private String startStr;
    private String endStr;

    public String getStartStr() {
        return startStr;
    }

    public String getEndStr() {
        return endStr;
    }

    @Override
    public int hashCode() {
        final int prime = 31;
        int result = 1;
        result = prime * result + (int) (endTime ^ (endTime >>> 32));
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
        TimeSpanInfo other = (TimeSpanInfo) obj;
        if (startTime != other.startTime)
            return false;
        if (endTime != other.endTime)
            return false;

        return true;
    }

    @Override
    public String toString() {
        return "TimeSpanInfo [startStr=" + startStr + ", endStr=" + endStr
                + "]";
    }
}
