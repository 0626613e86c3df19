/*
 * Drives MapController through its Baidu and Google adapters inside a Robolectric activity. Each
 * test moves the camera, adds a marker and sends touch events to the map view. It checks what the
 * recorders installed by listen wrote into events, then feeds a GPRMC fix through updatePoint and
 * takes a snapshot. The static AppConfig.isGoogleMap picks the map kind when a controller is
 * built. resetMap clears it after every test so that later tests get the Baidu path.
 */
package com.bririrex.app.sdk.bz.map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.pm.PackageInfo;
import android.graphics.Bitmap;
import android.graphics.Point;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import com.baidu.mapapi.map.BaiduMap;
import com.bririrex.app.TestServers;
import com.bririrex.app.sdk.AppConfig;
import com.bririrex.app.sdk.bz.i.overlay.GeoPoint;
import com.bririrex.app.sdk.bz.i.overlay.MapStatusPoint;
import com.bririrex.app.sdk.bz.i.overlay.MarkerWrapper;
import com.bririrex.app.sdk.gps.track.GpsRmcPoint;
import com.google.android.gms.maps.GoogleMap;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/**
 * The map jobs through MapController and the adapters, on the map stand-ins.
 */
@RunWith(RobolectricTestRunner.class)
public class MapControllerTest {
    /**
     * One string per listener call, such as "click 39.9…" or "finish 15.0", searched with contains
     * by the asserts.
     */
    private final List<String> events = new ArrayList<>();
    private Bitmap snapshot;

    @After
    public void resetMap() {
        // The flag is static; left true, it would make every later controller in the run take the
        // Google path.
        AppConfig.isGoogleMap = false;
    }

    @Test
    public void baiduMapForwardsTouchesMovesAndSnapshots() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        com.baidu.mapapi.map.MapView view = new com.baidu.mapapi.map.MapView(activity);
        // Laying the view out at 720 × 1280 gives the map a size, so the camera target projects to
        // the screen centre (360, 640).
        view.layout(0, 0, 720, 1280);
        MapController map = new MapController(activity, view, null);
        listen(map.adapter);

        GeoPoint home = new GeoPoint(39.915091, 116.403943, 1);
        // The zoom is a float, so the finish listener records "finish 15.0".
        map.moveTo(home, 15, 1);
        assertEquals(home.latitude, map.getCenter().latitude, 1e-6);
        assertEquals(15, map.adapter.getMapStatus().zoom, 0.001);
        assertTrue(events.contains("finish 15.0"));

        Object marker = map.addOverlay(new com.baidu.mapapi.map.MarkerOptions().position(home.toBaiduLatLng()));
        Point p = map.adapter.toScreenPoint(home);
        assertEquals(new Point(360, 640), p);
        // A tap on the marker's screen point reaches the marker listener, which records the
        // marker's latitude rather than a map click.
        tap(view, p.x, p.y, 0);
        assertTrue(events.contains("marker " + home.latitude));
        // a marker made without extra info has none to read, and gets it from addInfo
        MarkerWrapper wrapper = new MarkerWrapper(marker);
        assertNull(wrapper.getInfo("a"));
        wrapper.addInfo("a", "1");
        assertEquals("1", wrapper.getInfo("a"));

        // The tap at 1000 ms is far from the marker tap and counts as a click; the one at 1100 ms,
        // 100 ms later at the same point, counts as a double click.
        tap(view, 100, 100, 1000);
        // The expected latitude comes from fromScreenPoint itself, so the test needs no knowledge
        // of the projection.
        GeoPoint clicked = map.adapter.fromScreenPoint(new Point(100, 100));
        assertTrue(events.contains("click " + clicked.latitude));
        tap(view, 100, 100, 1100);
        assertTrue(events.contains("double " + clicked.latitude));

        map.removeOverlay(marker);
        events.clear();
        // With the marker removed, a tap at its old spot, long after the last tap, yields exactly
        // one event, a plain click.
        tap(view, p.x, p.y, 3000);
        assertEquals(1, events.size());
        assertTrue(events.get(0).startsWith("click"));

        map.updatePoint(new GpsRmcPoint("$GPRMC,123519.000,A,3954.9055,N,11624.2366,E,0.0,0.0,230394,,*00"));
        assertEquals(map.adapter.fromScreenPoint(p).latitude, map.getCenter().latitude, 1e-9);
        // The raw fix is 39 + 54.9055 / 60 = 39.9151, but the location data reads about 39.9228,
        // so updatePoint shifts the fix by about 0.0077 degree before showing it.
        assertEquals(39.9228, ((BaiduMap) map.adapter.getBaiduMap()).getLocationData().latitude, 0.001);

        takeSnapshot(map.adapter);
    }

    @Test
    public void googleMapChecksPlayServicesThenForwardsEvents() throws Exception {
        // Set before any controller is built, since construction reads it.
        AppConfig.isGoogleMap = true;
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        com.google.android.gms.maps.MapView view = new com.google.android.gms.maps.MapView(activity);
        view.layout(0, 0, 720, 1280);
        // Without the Play services package installed, construction shows a dialog, and this
        // controller then answers null for the centre and for new overlays.
        MapController missing = new MapController(activity, view, null);
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        assertNull(missing.getCenter());
        assertNull(missing.addOverlay(new com.google.android.gms.maps.model.MarkerOptions()));

        PackageInfo gms = new PackageInfo();
        gms.packageName = "com.google.android.gms";
        // Installing a package under the Play services name on the shadow package manager lets the
        // second controller, on the same view, pass the check.
        shadowOf(activity.getPackageManager()).installPackage(gms);
        MapController map = new MapController(activity, view, null);
        listen(map.adapter);

        GeoPoint tokyo = new GeoPoint(35.6812, 139.7671, 0);
        map.moveTo(tokyo, 12, 1);
        assertEquals(tokyo.latitude, map.getCenter().latitude, 1e-9);
        // Tokyo lies outside China, so the centre keeps type 0.
        assertEquals(0, map.getCenter().gpsType);
        assertTrue(events.contains("finish 12.0"));
        // The two-argument moveTo leaves the zoom at the 12 set above.
        map.moveTo(new GeoPoint(35.7, 139.8, 0), 0);
        assertEquals(12, map.adapter.getMapStatus().zoom, 0.001);
        map.moveTo(tokyo, 1);

        Object marker = map.addOverlay(new com.google.android.gms.maps.model.MarkerOptions().position(tokyo.toGoogleLatLng()));
        MarkerWrapper wrapper = new MarkerWrapper(marker);
        // On a Google marker addInfo leaves nothing readable while setInfo does; this is the
        // opposite of the Baidu marker above, where addInfo worked.
        wrapper.addInfo("a", "1");
        wrapper.setInfo("b", "2");
        assertNull(wrapper.getInfo("a"));
        assertEquals("2", wrapper.getInfo("b"));

        long t = SystemClock.uptimeMillis();
        // Down, move and up starting on the marker at the screen centre make a drag, which fires
        // both the drag start and the drag end listeners.
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 360, 640, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, 400, 600, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_UP, 400, 600, 0));
        assertTrue(events.contains("dragStart") && events.contains("dragEnd"));

        map.updatePoint(new GpsRmcPoint("$GPRMC,123519.000,A,3540.8720,N,13946.0260,E,0.0,0.0,230394,,*00"));
        // 35 + 40.872 / 60 = 35.6812, so outside China the my-location point keeps the fix
        // unchanged.
        assertEquals(35.68120, ((GoogleMap) map.adapter.getGoogleMap()).getMyLocation().getLatitude(), 1e-5);

        takeSnapshot(map.adapter);
    }

    /**
     * Replaces all five listener fields of the adapter with recorders that write into events. The
     * POI click answers false and the marker click answers true.
     */
    private void listen(BaseMapAdapter adapter) {
        adapter.mapClickListener = new MapListener() {
            public boolean onMapPoiClick(Object poi) {
                return false;
            }

            public void onMapClick(GeoPoint point) {
                events.add("click " + point.latitude);
            }
        };
        adapter.mapDoubleClickListener = new DoubleClickListener() {
            public void onMapDoubleClick(GeoPoint point) {
                events.add("double " + point.latitude);
            }
        };
        adapter.mapStatusChangeListener = new MapStatusListener() {
            public void onMapStatusChangeStart(MapStatusPoint status) {
            }

            public void onMapStatusChange(MapStatusPoint status) {
            }

            public void onMapStatusChangeFinish(MapStatusPoint status) {
                events.add("finish " + status.zoom);
            }
        };
        adapter.markerClickListener = new MarkerListener() {
            public boolean onMarkerClick(MarkerWrapper marker) {
                events.add("marker " + marker.getLatLng().latitude);
                return true;
            }
        };
        adapter.markerDragListener = new DragListener() {
            public void onMarkerDragStart(Object marker) {
                events.add("dragStart");
            }

            public void onMarkerDrag(Object marker) {
            }

            public void onMarkerDragEnd(Object marker) {
                events.add("dragEnd");
            }
        };
    }

    /**
     * Down and up are 10 ms apart at one point, and both are stamped from at, so callers space
     * their taps by choosing at.
     */
    private void tap(View view, int x, int y, long at) {
        view.dispatchTouchEvent(MotionEvent.obtain(at, at, MotionEvent.ACTION_DOWN, x, y, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(at, at + 10, MotionEvent.ACTION_UP, x, y, 0));
    }

    /** The snapshot chain: a task thread, then onSnapshotStart and the capture 1800 ms later. */
    private void takeSnapshot(BaseMapAdapter adapter) throws Exception {
        adapter.snapshot(new SnapshotCallback() {
            public void onSnapshotStart() {
                events.add("start");
            }

            public void onSnapshotReady(Bitmap bitmap) {
                snapshot = bitmap;
            }
        });
        // onSnapshotStart runs on the task thread, so this polls until it has been heard.
        TestServers.waitFor(() -> events.contains("start"));
        // The capture is still held back by its delay at this point.
        assertNull(snapshot);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1800));
        assertNotNull(snapshot);
        // The bitmap delivered must still be usable after the callback returns.
        assertFalse(snapshot.isRecycled());
    }
}
