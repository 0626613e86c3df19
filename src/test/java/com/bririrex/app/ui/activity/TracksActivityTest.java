/*
 * Checks the trips screen from start to end. addTrip writes a GPS log into a new camera's folder,
 * has ResfragManager restore it into the track store and returns the stored trip. The test reaches
 * TracksActivity through the intent the home screen starts and waits until the first row has drawn
 * its map overlays. It then collects the trip and deletes it. Its own waitFor steps the main
 * looper 20 ms per turn, for up to 250 turns.
 */
package com.bririrex.app.ui.activity;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.widget.ListView;

import com.baidu.mapapi.map.MapStatus;
import com.baidu.mapapi.map.MapView;
import com.bririrex.app.R;
import com.bririrex.app.sdk.bz.device.model.Camera;
import com.bririrex.app.sdk.bz.paiyouq.model.MotionTrack;
import com.bririrex.app.sdk.bz.paiyouq.service.ResfragManager;
import com.bririrex.app.sdk.bz.storage.config.StorageConfig;
import com.bririrex.app.ui.activity.car.MainActivity4Car;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.*;
import java.time.Duration;
import java.util.concurrent.Callable;

@RunWith(RobolectricTestRunner.class)
public class TracksActivityTest {

    /** A trip of 11 fixes going north. */
    public static MotionTrack addTrip() throws Exception {
        Camera camera = new Camera();
        // A System.nanoTime bssid gives every call its own camera folder and its own track key.
        camera.bssid = "b" + System.nanoTime();
        File dir = new File(StorageConfig.getCameraDir(camera, 2));
        dir.mkdirs();
        FileWriter out = new FileWriter(new File(dir, "GPS_20260101120000_60.txt"));
        for (int i = 0; i < 11; i++) {
            // i runs 0 to 10, so times go from 120010 to 120020 and the ddmm.mm latitude goes from
            // 3958.84 to 3958.96. That is about 39.981N to 39.983N, 0.012' further north at each
            // fix.
            out.write("$GPRMC,1200" + (10 + i) + ".00,A," + (3958.84 + 0.012 * i) + ",N,11618.3400,E,10.0,0.0,010126,,,A*6F\n");
        }
        out.close();
        ResfragManager.getDefault().syncHandler.restoreNativeTracks(camera);
        // Long.MAX_VALUE as the bound returns every trip of this bssid, and the first is the one
        // just restored.
        return ResfragManager.getDefault().trackDao.queryBefore(camera.bssid, Long.MAX_VALUE).get(0);
    }

    public static void waitFor(Callable<Boolean> done) throws Exception {
        for (int i = 0; i < 250 && !done.call(); i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
        }
        // Checks once more after the loop, so running out of turns fails here.
        assertTrue(done.call());
    }

    /**
     * The first visible child's tag is its ViewHolder; the result is null until the list has laid
     * out a row.
     */
    private static ViewHolder row(ListView list) {
        View child = list.getChildAt(0);
        return child == null ? null : (ViewHolder) child.getTag();
    }

    @Test
    public void listsDrawsCollectsAndDeletesTrips() throws Exception {
        addTrip();
        MainActivity4Car home = Robolectric.buildActivity(MainActivity4Car.class).setup().get();
        home.findViewById(R.id.home_trips).performClick();
        TracksActivity activity = Robolectric.buildActivity(TracksActivity.class,
                shadowOf(home).getNextStartedActivity()).setup().get();
        ListView list = (ListView) activity.findViewById(R.id.tracks_list);
        activity.findViewById(R.id.tracks_all).performClick();
        waitFor(() -> row(list) != null && row(list).track.overlays != null);

        ViewHolder holder = row(list);
        // line, start and end markers, world mask
        assertEquals(4, holder.track.overlays.size());
        MapStatus status = ((MapView) holder.mapView).getMap().getMapStatus();
        // BD09 on the map, about 0.007 off
        assertEquals(holder.track.bounds.center().latitude, status.target.latitude, 0.01);

        MotionTrack drawn = holder.track;
        holder.statusView.performClick();
        // Collecting rebinds the row to a new MotionTrack object, so the test waits for that
        // before reading the label.
        waitFor(() -> row(list).track != drawn);
        assertEquals(activity.getString(R.string.track_unenshrine), row(list).statusView.getText().toString());
        // deleted, a collected trip leaves all trips and stays collected
        list.getChildAt(0).findViewById(R.id.track_delete).performClick();
        waitFor(() -> list.getAdapter().getCount() == 0);
        // The collected list still holds the deleted trip.
        activity.findViewById(R.id.tracks_enshrined).performClick();
        waitFor(() -> list.getAdapter().getCount() == 1);
    }
}
