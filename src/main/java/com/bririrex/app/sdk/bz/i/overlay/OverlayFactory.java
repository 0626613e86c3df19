/*
 * Builds map overlay option objects for whichever map library AppConfig.isGoogleMap selects. They
 * are returned as Object, so callers must cast to the matching Google or Baidu options type. Track
 * lines come either from a downloaded track file or from a list of GpsRmcPoint. Both paths turn
 * their input into GeoPoints through GpsUtils and end in createPolyline, which converts the points
 * and applies one width and a provider-dependent color.
 */
package com.bririrex.app.sdk.bz.i.overlay;

import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.PolygonOptions;
import com.google.android.gms.maps.model.PolylineOptions;
import com.bririrex.app.sdk.AppConfig;
import com.bririrex.app.sdk.gps.track.GpsRmcPoint;
import com.bririrex.app.sdk.gps.track.GpsTrack;
import com.bririrex.app.sdk.bz.i.coord.GpsUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class OverlayFactory {
    /** 未知区域覆盖物的两个对角点 */
    public final static GeoPoint northEast = new GeoPoint(90, 190, 0);
    public final static GeoPoint southWest = new GeoPoint(-90, -180, 0);
    
    public static Object createWorldMaskOverlay() {
        Object mask = null;
        if (AppConfig.isGoogleMap) {
            List<LatLng> unknownPoints = new ArrayList<LatLng>(4);
            // The four vertices run north-west, north-east, south-east, south-west, tracing the
            // rectangle spanned by the two static corners.
            unknownPoints.add(new LatLng(northEast.latitude, southWest.longitude));
            unknownPoints.add(new LatLng(northEast.latitude, northEast.longitude));
            unknownPoints.add(new LatLng(southWest.latitude, northEast.longitude));
            unknownPoints.add(new LatLng(southWest.latitude, southWest.longitude));
            // zIndex -1 keeps the shaded mask beneath overlays with a higher zIndex.
            mask = new PolygonOptions().addAll(unknownPoints).fillColor(0xAAF9FEF8).visible(true) // 是否可见
                    .zIndex(-1);
        } else {
            List<com.baidu.mapapi.model.LatLng> unknownPoints = new ArrayList<com.baidu.mapapi.model.LatLng>(4);
            unknownPoints.add(new com.baidu.mapapi.model.LatLng(northEast.latitude, southWest.longitude));
            unknownPoints.add(new com.baidu.mapapi.model.LatLng(northEast.latitude, northEast.longitude));
            unknownPoints.add(new com.baidu.mapapi.model.LatLng(southWest.latitude, northEast.longitude));
            unknownPoints.add(new com.baidu.mapapi.model.LatLng(southWest.latitude, southWest.longitude));
            mask = new com.baidu.mapapi.map.PolygonOptions().points(unknownPoints).fillColor(0xAAF9FEF8).visible(true) // 是否可见
                    .zIndex(-1);
        }
        return  mask;
    }
    
    /** 根据本地轨迹文件生成轨迹线 */
    public static Object trackFromFile(GpsTrack gpsTrack) {
        Object polyline = null;
        // The track is read from its file only when alreadyDown is above zero. Otherwise, or when
        // gpsTrack is null, the result is null.
        if(gpsTrack != null && gpsTrack.alreadyDown > 0) {
            //1.根据本地文件，解析成gps坐标数据
            File trackFile = new File(gpsTrack.getFilePath());
            List<GeoPoint> trackPoints = GpsUtils.parseTrackFile(trackFile);
            
            //2.根据gps坐标数据，生成PolylineOptions对象
            polyline = createPolyline(trackPoints);
        }
        return  polyline;
    }
    /** 根据轨迹点列表生成轨迹线 */
    public static Object trackFromSegments(List<GpsRmcPoint> rmcList) {
        List<GeoPoint> geoList = null;
        
        //1.根据轨迹分片信息，转换解析成gps坐标数据
        geoList = GpsUtils.fromRmcPoints(rmcList);
        
        //2.根据gps坐标数据，生成PolylineOptions对象
        return createPolyline(geoList);
    }
    public static Object createPolyline(List<GeoPoint> trackPoints) {
        Object polyline = null;
        // Fewer than two points give null, so callers must check for null before adding the line
        // to a map.
        if(trackPoints.size() < 2) {
            //少于2个点，不能构成线条
            polyline = null;
        } else {
            //最多点限制
            if(trackPoints.size() > 9999) {
                // subList keeps the first 9999 points as a view backed by the caller's list. Later
                // points are dropped, not thinned. Example: 12000 points draw only the first 9999.
                trackPoints = trackPoints.subList(0, 9999);
            }
            
            // Width 6 and lineColor are the same for both libraries; only the LatLng type and the
            // builder differ.
            if (AppConfig.isGoogleMap) {
                List<LatLng> googleList = GpsUtils.toGoogleLatLngs(trackPoints);
                polyline = new PolylineOptions().addAll(googleList).color(lineColor()).width(6);
            } else {
                List<com.baidu.mapapi.model.LatLng> bdList = GpsUtils.toBaiduLatLngs(trackPoints);
                polyline = new com.baidu.mapapi.map.PolylineOptions().points(bdList).color(lineColor()).width(6);
            }
            
        }
        return  polyline;
    }
    
    public static int lineColor() {
        // This is the default color; only one mapProvider value replaces it.
        int color = 0xFFF36858;
        switch (AppConfig.mapProvider) {
            case Custom_roadeyes:
                color = 0xFF2DA7E0;
                break;
            default:
                break;
        }
        return  color;
    }
    
}
