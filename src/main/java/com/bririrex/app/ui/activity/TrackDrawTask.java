/*
 * Loads a motion track's GPS file off the main thread and draws it on the map held by one list
 * row. doInBackground parses the file, caps the point count, fills track.bounds and converts the
 * points to Google or Baidu coordinates according to AppConfig.isGoogleMap. onPostExecute then
 * adds a polyline, start and end markers and a world mask overlay, and moves the map to fit the
 * bounds. The task keeps the row's track, map view and controller from construction, and before
 * drawing it checks that the row still shows that same track.
 */
package com.bririrex.app.ui.activity;

import android.os.AsyncTask;
import android.util.DisplayMetrics;
import android.view.View;

import com.google.android.gms.maps.model.BitmapDescriptor;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.maps.model.PolylineOptions;
import com.bririrex.app.R;
import com.bririrex.app.sdk.AppConfig;
import com.bririrex.app.sdk.bz.map.MapController;
import com.bririrex.app.sdk.bz.i.coord.GpsUtils;
import com.bririrex.app.sdk.bz.i.overlay.GeoPoint;
import com.bririrex.app.sdk.bz.i.overlay.OverlayFactory;
import com.bririrex.app.sdk.bz.i.overlay.ZoomCalculator;
import com.bririrex.app.sdk.bz.paiyouq.model.MotionTrack;
import com.bririrex.app.sdk.utils.Logger;
import com.bririrex.app.sdk.utils.StringUtils;
import com.bririrex.app.ui.util.ScreenUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * <pre>AsyncTask 加载轨迹点并在地图上绘制</pre>
 */
class TrackDrawTask extends AsyncTask {
    MotionTrack track;
    View mapView;
    MapController overlayManager;
    final TrackListAdapter owner;
    final ViewHolder holder;

    /**
     * These values are copied here so that reusing the holder for another row does not change what
     * this task loads; drawTrack compares the copied track with holder.track.
     */
    TrackDrawTask(TrackListAdapter owner, ViewHolder holder) {
        this.owner = owner;
        this.holder = holder;
        track = this.holder.track;
        mapView = this.holder.mapView;
        overlayManager = this.holder.mapController;
    }

    @Override
    protected Object doInBackground(Object[] params) {
        return loadTrackPoints(params);
    }

    @Override
    protected void onPostExecute(Object result) {
        List points = (List) result;
        drawTrack(points);
    }

    /**
     * Returns null when the track has no file path, the file yields fewer than two points, or
     * parsing throws; drawTrack draws nothing on null.
     */
    protected List loadTrackPoints(Object... params) {
        try {
            // 读取轨迹点
            if (StringUtils.isEmpty(track.gpsDataPath)) {
                return null;
            }
            List<GeoPoint> points = GpsUtils.parseTrackFile(new File(track.gpsDataPath));
            if (points == null || points.size() < 2) {
                return null;
            }
            // The bounds are rebuilt on every load, so they cover only the points kept below.
            track.bounds = new ZoomCalculator();
            // 限制轨迹点数量，最多取前9999个点
            if (points.size() >= 10000) {
                points = points.subList(0, 9999);
            }
            for (GeoPoint point : points) {
                track.bounds.extend(point);
            }
            // The element type of this list must match the same isGoogleMap check in drawTrack,
            // which casts the points to that map library's LatLng.
            return AppConfig.isGoogleMap ? GpsUtils.toGoogleLatLngs(points) : GpsUtils.toBaiduLatLngs(points);
        } catch (Exception e) {
            Logger.debug("TracksActivity", e);
        }
        return null;
    }

    protected void drawTrack(List points) {
        // A null result, or a holder now bound to another track, means nothing is drawn.
        if (points == null || !track.equals(this.holder.track)) {
            return;
        }
        try {
            // The start and end markers share one layout and differ only in background. Google
            // needs them turned into bitmaps, while Baidu builds icons straight from the views.
            View startGrid = View.inflate(
                    this.owner.activity.getContext(), R.layout.motion_map_mark_gird, null);
            startGrid
                    .setBackgroundResource(R.drawable.motion_map_start_flag_bkg);
            View endGrid = View.inflate(this.owner.activity.getContext(),
                    R.layout.motion_map_mark_gird, null);
            endGrid.setBackgroundResource(R.drawable.motion_map_end_flag_bkg);

            Object lineOpt, startMarkerOpt, endMarkerOpt;
            if (AppConfig.isGoogleMap) {
                LatLng startPoint = (LatLng) points.get(0);
                LatLng endPoint = (LatLng) points.get(points.size() - 1);
                lineOpt = new PolylineOptions().width(6)
                        .color(OverlayFactory.lineColor()).addAll(points)
                        .visible(true);
                BitmapDescriptor bd = BitmapDescriptorFactory
                        .fromBitmap(GpsUtils.viewToBitmap(startGrid));
                startMarkerOpt = new MarkerOptions().position(startPoint)
                        .icon(bd).visible(true);
                BitmapDescriptor endbd = BitmapDescriptorFactory
                        .fromBitmap(GpsUtils.viewToBitmap(endGrid));
                endMarkerOpt = new MarkerOptions().position(endPoint)
                        .icon(endbd).visible(true);
            } else {
                com.baidu.mapapi.model.LatLng startPoint = (com.baidu.mapapi.model.LatLng) points
                        .get(0);
                com.baidu.mapapi.model.LatLng endPoint = (com.baidu.mapapi.model.LatLng) points
                        .get(points.size() - 1);
                lineOpt = new com.baidu.mapapi.map.PolylineOptions()
                        .width(6).color(OverlayFactory.lineColor())
                        .points(points).visible(true);
                com.baidu.mapapi.map.BitmapDescriptor bitmapD = com.baidu.mapapi.map.BitmapDescriptorFactory
                        .fromView(startGrid);
                startMarkerOpt = new com.baidu.mapapi.map.MarkerOptions()
                        .position(startPoint).icon(bitmapD).visible(true);

                com.baidu.mapapi.map.BitmapDescriptor endbitmapD = com.baidu.mapapi.map.BitmapDescriptorFactory
                        .fromView(endGrid);
                endMarkerOpt = new com.baidu.mapapi.map.MarkerOptions()
                        .position(endPoint).icon(endbitmapD).visible(true);

            }
            // 移除原来存在的覆盖物,绘制新的轨迹overlay
            if (track.overlays != null) {
                for (Object obj : track.overlays) {
                    overlayManager.removeOverlay(obj);
                }
            }
            // Four overlays are kept, in this order: line, start marker, end marker, world mask.
            // The next draw removes all of them.
            track.overlays = new ArrayList<>();
            track.overlays.add(overlayManager.addOverlay(lineOpt));
            track.overlays.add(overlayManager.addOverlay(startMarkerOpt));
            track.overlays.add(overlayManager.addOverlay(endMarkerOpt));
            // 添加地图遮罩
            track.overlays.add(overlayManager
                    .addOverlay(OverlayFactory.createWorldMaskOverlay()));
            float zoom;
            GeoPoint center = track.bounds.center();
            zoom = track.bounds.computeZoom(mapView.getWidth(),
                    mapView.getHeight(), track.bounds);
            /*
             * mapView 尚未完成布局时宽高为0，此时改用屏幕尺寸计算缩放比例。
             */
            if (mapView.getWidth() == 0) {
                DisplayMetrics dm = ScreenUtils.getDisplayMetrics(this.owner.activity.getContext());
                // Example: a 1080 by 1920 screen gives minSize 1080, and the action bar height is
                // passed in place of the map view's height.
                int minSize = Math.min(dm.widthPixels, dm.heightPixels);
                int titleHeight = this.owner.activity.getResources()
                        .getDimensionPixelSize(R.dimen.action_bar_height);

                zoom = track.bounds.computeZoom(minSize, titleHeight, track.bounds);

            }
            overlayManager.moveTo(center, zoom, 1);
        } catch (Exception e) {
            Logger.debug("TracksActivity", e);
        }
    }

}
