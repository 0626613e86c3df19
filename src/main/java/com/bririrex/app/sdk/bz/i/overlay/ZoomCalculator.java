/*
 * Picks a map zoom level at which a rectangle of points fits on screen. extend grows a bounding
 * box point by point. computeZoom measures the box's width and height with GpsUtils.distance, then
 * walks a table of visible distances per level and stops at the last level whose distances, scaled
 * to the given screen size, still exceed the box. The table is static and shared by every
 * instance. The first constructor fills it once, with the Google or Baidu values, whichever
 * AppConfig.isGoogleMap selects at that time.
 */
package com.bririrex.app.sdk.bz.i.overlay;

import com.bririrex.app.sdk.AppConfig;
import com.bririrex.app.sdk.bz.i.coord.GpsUtils;

import java.util.ArrayList;

public class ZoomCalculator {
	
	// 各缩放等级对应的屏幕尺寸与可显示距离
    private static final ArrayList<ZoomLevelInfo> zoomLevels = new ArrayList<>();
    
    /**
     * maxPoint holds the largest latitude and longitude seen and minPoint the smallest. Both stay
     * null until the first extend, and their keys are not refreshed as they grow.
     */
    private GeoPoint maxPoint;
    private GeoPoint minPoint;
	
	/**
	 * 初始化地图缩放等级
	 */
	public ZoomCalculator() {
	    initZoomLevels();
    }

	private void initZoomLevels() {
	    // The table is filled only while it is empty, so a later change to AppConfig.isGoogleMap
	    // does not switch it.
	    if (zoomLevels.size() <= 0) {
    	    if (AppConfig.isGoogleMap) {
    	        // Entries are in rising zoom order, which computeZoom relies on when it stops at
    	        // the first level that no longer fits.
    	        zoomLevels.add(new ZoomLevelInfo(2, 720, 1134, 3956260L, 15555934L));
    	        zoomLevels.add(new ZoomLevelInfo(3, 720, 1134, 4897547L, 9864947L));
    	        zoomLevels.add(new ZoomLevelInfo(4, 720, 1134, 3208302L, 5347525L));
    	        zoomLevels.add(new ZoomLevelInfo(5, 720, 1134, 1720291L, 2734141L));
    	        zoomLevels.add(new ZoomLevelInfo(6, 720, 1134, 875402L, 1374937L));
    	        zoomLevels.add(new ZoomLevelInfo(7, 720, 1134, 439631L, 688462L));
    	        zoomLevels.add(new ZoomLevelInfo(8, 720, 1134, 220058L, 344356L));
    	        zoomLevels.add(new ZoomLevelInfo(9, 720, 1134, 110059L, 172193L));
    	        zoomLevels.add(new ZoomLevelInfo(10, 720, 1134, 55033L, 86099L));
    	        zoomLevels.add(new ZoomLevelInfo(11, 720, 1134, 27517L, 43050L));
    	        zoomLevels.add(new ZoomLevelInfo(12, 720, 1134, 13578L, 21525L));
    	        zoomLevels.add(new ZoomLevelInfo(13, 720, 1134, 6879L, 10762L));
    	        zoomLevels.add(new ZoomLevelInfo(14, 720, 1134, 3440L, 5381L));
    	        zoomLevels.add(new ZoomLevelInfo(15, 720, 1134, 1720L, 2691L));
    	        zoomLevels.add(new ZoomLevelInfo(16, 720, 1134, 860L, 1345L));
    	        zoomLevels.add(new ZoomLevelInfo(17, 720, 1134, 430L, 673L));
    	        zoomLevels.add(new ZoomLevelInfo(18, 720, 1134, 215L, 336L));
    	        zoomLevels.add(new ZoomLevelInfo(19, 720, 1134, 107L, 168L));
    	        zoomLevels.add(new ZoomLevelInfo(20, 720, 1134, 54L, 84L));
    	        zoomLevels.add(new ZoomLevelInfo(21, 720, 1134, 27L, 42L));
    	    } else {
    	        zoomLevels.add(new ZoomLevelInfo(3, 1080, 1770, 3482134, 16532238));
    	        zoomLevels.add(new ZoomLevelInfo(4, 1080, 1770, 3319880, 12078688));
    	        zoomLevels.add(new ZoomLevelInfo(5, 1080, 1770, 2956466, 6771148));
    	        zoomLevels.add(new ZoomLevelInfo(6, 1080, 1770, 1838404, 3492681));
    	        zoomLevels.add(new ZoomLevelInfo(7, 1080, 1770, 1001028, 1760207));
    	        zoomLevels.add(new ZoomLevelInfo(8, 1080, 1770, 518847, 881851));
    	        zoomLevels.add(new ZoomLevelInfo(9, 1080, 1770, 263667, 441144));
    	        zoomLevels.add(new ZoomLevelInfo(10, 1080, 1770, 132849, 220599));
    	        zoomLevels.add(new ZoomLevelInfo(11, 1080, 1770, 66672, 110303));
    	        zoomLevels.add(new ZoomLevelInfo(12, 1080, 1770, 33398, 55150));
    	        zoomLevels.add(new ZoomLevelInfo(13, 1080, 1770, 16713, 27576));
    	        zoomLevels.add(new ZoomLevelInfo(14, 1080, 1770, 8359, 13788));
    	        zoomLevels.add(new ZoomLevelInfo(15, 1080, 1770, 4181, 6894));
    	        zoomLevels.add(new ZoomLevelInfo(16, 1080, 1770, 2090, 3447));
    	        zoomLevels.add(new ZoomLevelInfo(17, 1080, 1770, 1047, 1729));
    	        zoomLevels.add(new ZoomLevelInfo(18, 1080, 1770, 524, 862));
    	    }
	    }
	}
	
	public boolean hasBounds() {
	    return (maxPoint != null);
	}
	public double latSpan() {
        return !hasBounds() ? 0 : Math.abs(maxPoint.latitude - minPoint.latitude);
    }
    public double lngSpan() {
        return !hasBounds() ? 0 : Math.abs(maxPoint.longitude - minPoint.longitude);
    }
	public GeoPoint center() {
	    // Midpoint of the box, typed with maxPoint's gpsType, which is the first extended point's
	    // type.
	    return !hasBounds() ? null : new GeoPoint((maxPoint.latitude + minPoint.latitude)/2,
	            (maxPoint.longitude + minPoint.longitude)/2, maxPoint.gpsType);
	}
	
	public void extend(GeoPoint point) {
	    if(point == null) {
	        return;
	    }
	    if(maxPoint == null) {
	        // Fresh copies are made, so later growth never alters the caller's point. After that
	        // each axis grows on its own, so min and max may come from different points.
	        maxPoint = new GeoPoint(point.latitude, point.longitude, point.gpsType);
	        minPoint = new GeoPoint(point.latitude, point.longitude, point.gpsType);
        } else {
            maxPoint.latitude = Math.max(maxPoint.latitude, point.latitude);
            maxPoint.longitude = Math.max(maxPoint.longitude, point.longitude);
            minPoint.latitude = Math.min(minPoint.latitude, point.latitude);
            minPoint.longitude = Math.min(minPoint.longitude, point.longitude);
        }
	}

	/**
	 * 获取地图缩放等级，按本对象的坐标范围计算
	 * 
	 * @param w
	 *            地图屏幕宽度
	 * @param h
	 *            地图屏幕高度
	 * @param llBounds
	 *            需已有坐标范围
	 * @return 地图缩放等级
	 */
	public float computeZoom(int w, int h, ZoomCalculator llBounds) {
		// Any non-positive size or an empty llBounds falls back to zoom 15. The box measured below
		// is this object's own; llBounds only controls this early return.
		if (w <= 0 || h <= 0 || llBounds == null || !llBounds.hasBounds()) {
			return 15;
		}

		// topLeft is (max latitude, min longitude), so rx runs along the northern edge and ry down
		// the western edge.
		GeoPoint topLeft = new GeoPoint(maxPoint.latitude, minPoint.longitude, maxPoint.gpsType);
		GeoPoint topRight = maxPoint;
		GeoPoint bottomLeft = minPoint;
		
        double rx = GpsUtils.distance(topLeft, topRight);   //x
        double ry = GpsUtils.distance(topLeft, bottomLeft);  //y
		
		int result = zoomLevels.get(0).zoom;
		for (ZoomLevelInfo zoomLevel : zoomLevels) {
			// The table distance is scaled to the real screen size. Example: an entry with
			// xDistance 1720 and width 720, given w 1440, allows 1720 * 1440 / 720 = 3440.
			boolean hasSpaceX = (zoomLevel.xDistance * w / zoomLevel.width > rx);
			boolean hasSpaceY = (zoomLevel.yDistance * h / zoomLevel.height > ry);
			// The loop keeps the last level that fits and breaks at the first that fails. If even
			// the first level fails, the result stays at the first table zoom. Example: scaled
			// distances of (1720, 2691) at 15 and (860, 1345) at 16 with rx 1500 and ry 2000 fit
			// 15, fail 16, and give 15.
			if (hasSpaceX && hasSpaceY) {
				result = zoomLevel.zoom;
			} else {
				break;
			}
		}
		if (AppConfig.isGoogleMap) {
		    // Google results are lowered by 1.8 as a float, so 15 becomes 13.2; Baidu returns the
		    // whole table level.
		    return result - 1.8f;
		} 
		return result;
	}
}
