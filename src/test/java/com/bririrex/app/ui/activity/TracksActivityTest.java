package com.bririrex.app.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.baidu.mapapi.map.MapStatus;
import com.baidu.mapapi.map.MapView;
import com.bririrex.app.R;
import com.bririrex.app.sdk.bz.device.model.Camera;
import com.bririrex.app.sdk.bz.i.overlay.GeoPoint;
import com.bririrex.app.sdk.bz.paiyouq.model.MotionTrack;
import com.bririrex.app.sdk.bz.paiyouq.service.ResfragManager;
import com.bririrex.app.sdk.bz.storage.config.StorageConfig;
import com.bririrex.app.ui.activity.car.MainActivity4Car;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.time.Duration;
import java.io.FileWriter;
import java.util.Locale;
import java.util.concurrent.Callable;

@RunWith(RobolectricTestRunner.class)
public class TracksActivityTest {

    /** A camera's track of 11 fixes going north, restored into the local store as a trip. */
    public static MotionTrack addTrip() throws Exception {
        Camera camera = new Camera();
        camera.bssid = "02:00:00:00:01:" + System.nanoTime() % 100;
        File dir = new File(StorageConfig.getCameraDir(camera, 2));
        dir.mkdirs();
        FileWriter out = new FileWriter(new File(dir, "GPS_20260101120000_60.txt"));
        for (int i = 0; i < 11; i++) {
            out.write(String.format(Locale.US, "$GPRMC,1200%02d.00,A,%09.4f,N,11618.3400,E,10.0,0.0,010126,,,A*6F\n",
                    i, 3958.84 + 0.012 * i));
        }
        out.close();
        ResfragManager.getDefault().syncHandler.restoreNativeTracks(camera);
        return ResfragManager.getDefault().trackDao.queryByBssidAndDate(camera.bssid,
                com.bririrex.app.sdk.bz.i.coord.GpsUtils.parseTime("20260101120000", true));
    }

    public static void waitFor(Callable<Boolean> done) throws Exception {
        for (int i = 0; i < 250 && !done.call(); i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
        }
        assertTrue(done.call());
    }

    private static ViewHolder row(ListView list) {
        View child = list.getChildAt(0);
        return child == null ? null : (ViewHolder) child.getTag();
    }

    @Test
    public void listsDrawsCollectsAndDeletesTrips() throws Exception {
        MotionTrack track = addTrip();
        MainActivity4Car home = Robolectric.buildActivity(MainActivity4Car.class).setup().get();
        home.findViewById(R.id.home_trips).performClick();
        TracksActivity activity = Robolectric.buildActivity(TracksActivity.class,
                shadowOf(home).getNextStartedActivity()).setup().get();
        final ListView list = (ListView) activity.findViewById(R.id.tracks_list);
        activity.findViewById(R.id.tracks_all).performClick();
        waitFor(() -> row(list) != null && row(list).track.overlays != null);

        ViewHolder holder = row(list);
        assertEquals(track.id, holder.track.id);
        // line, start and end markers, world mask
        assertEquals(4, holder.track.overlays.size());
        MapStatus status = ((MapView) holder.mapView).getMap().getMapStatus();
        GeoPoint center = holder.track.bounds.center();
        // the map shows BD09, about 0.007 degrees off the fixes
        assertEquals(center.latitude, status.target.latitude, 0.01);
        assertTrue(status.zoom > 3);

        MotionTrack drawn = holder.track;
        holder.statusView.performClick();
        waitFor(() -> row(list).track != drawn);
        assertEquals(activity.getString(R.string.track_unenshrine), ((TextView) row(list).statusView).getText().toString());
        // a collected trip is only flagged deleted: it leaves all trips and stays collected
        ((View) row(list).titleView.getParent()).findViewById(R.id.track_delete).performClick();
        waitFor(() -> list.getAdapter().getCount() == 0);
        assertTrue(ResfragManager.getDefault().resfragDao.queryByTrackId(track.id, false).isDeleted);
        activity.findViewById(R.id.tracks_enshrined).performClick();
        waitFor(() -> list.getAdapter().getCount() == 1);
    }
}
