/*
 * Keeps a list of GPS RMC points that several threads can use. add, prepend, removeBefore and
 * clear change it only while holding the private lock, and getPoints returns a copy taken under
 * that lock. prepend treats the list as ordered by timestamp and inserts only points older than
 * the current head. removeBefore and clear put a new list in place rather than emptying the old
 * one.
 */
package com.bririrex.app.sdk.gps.track;

import java.util.ArrayList;
import java.util.List;

/**
 * Gps点缓冲区
 */
public class GpsPointCache {

    private ArrayList<GpsRmcPoint> points;
    private Object lock = new Object();

    public GpsPointCache() {
        points = new ArrayList<GpsRmcPoint>();
    }

    public void clear() {
        synchronized (lock) {
            points = new ArrayList<GpsRmcPoint>();
        }
    }

    public int size() {
        return points.size();
    }

    public void removeBefore(long timestamp) {
        synchronized (lock) {
            ArrayList<GpsRmcPoint> kept = new ArrayList<GpsRmcPoint>();
            for (GpsRmcPoint gr : points) {
                // Keeps points at least 2000 ms after timestamp: with timestamp 10000, a point at
                // 11999 is dropped and one at 12000 is kept.
                if (gr.timestamp - timestamp >= 2000) {
                    kept.add(gr);
                }
            }

            points = kept;
        }
    }

    public synchronized void prepend(List<GpsRmcPoint> newPoints) {
        if (newPoints.isEmpty()) {
            return;
        }

        synchronized (lock) {
            if (points.isEmpty()) {
                points.addAll(newPoints);

            } else {
                GpsRmcPoint first = points.get(0);

                // 只插入早于缓存第一个点的部分；全部更早时全部插入
                int count = newPoints.size();
                // Finds the first new point that is not earlier than the cached head. With head
                // 5000 and new points 3000, 4000, 5000, count becomes 2, so only 3000 and 4000 are
                // inserted; if nothing matches, count stays at the full size.
                for(int i=0;i<newPoints.size();i++) {
                    if (newPoints.get(i).timestamp >= first.timestamp) {
                        count = i;
                        break;
                    }
                }

                List<GpsRmcPoint> prePoints = newPoints.subList(0, count);
                points.addAll(0, prePoints);
            }
        }
    }

    public void add(GpsRmcPoint point) {
        synchronized (lock) {
            points.add(point);
        }
    }

    public ArrayList<GpsRmcPoint> getPoints() {
        ArrayList<GpsRmcPoint> ret = new ArrayList<GpsRmcPoint>();

        synchronized (lock) {
            ret.addAll(points);
        }

        return ret;
    }

    @Override
    public String toString() {
        String info = "";
        synchronized (lock) {
            int size = size();
            if (size == 0) {
                info = "GpsLiveCacheTrackcache is empty.";
            } else {
                info = "cache.size:" + size + " " + points.get(0).timeStr + " "
                        + points.get(size - 1).timeStr;
            }
        }
        return info;
    }
}
