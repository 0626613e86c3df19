/*
 * Tests ShareActivity publishing and saving drafts for a trip made by TracksActivityTest.addTrip,
 * under a freshly registered account on the TestServers cloud. open builds the screen for the
 * current track, with extra_is_update choosing edit mode. send sets the title, clicks a button and
 * waits for the progress dialog to close. setUp also records every dispatch of message 983041 in
 * heard, so a test can count them.
 */
package com.bririrex.app.ui.handlerview;

import static com.bririrex.app.ui.activity.TracksActivityTest.addTrip;
import static com.bririrex.app.ui.activity.TracksActivityTest.waitFor;
import static org.junit.Assert.*;

import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;

import com.bririrex.app.R;
import com.bririrex.app.TestServers;
import com.bririrex.app.sdk.SdkClient;
import com.bririrex.app.sdk.bz.paiyouq.model.MotionTrack;
import com.bririrex.app.sdk.bz.usermgr.UserConfig;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.*;

@RunWith(RobolectricTestRunner.class)
public class ShareActivityTest {
    private final List<Object> heard = new ArrayList<>();
    private MotionTrack track;

    @Before
    public void setUp() throws Exception {
        TestServers.start();
        // nanoTime makes the user name differ between tests, so regist returns 0 each time.
        assertEquals(0, SdkClient.getInstance().accountMgr.regist("s" + System.nanoTime(), "pw", "Me"));
        SdkClient.getInstance().messageCenter.register(983041, (what, obj) -> heard.add(what));
        track = addTrip();
    }

    private ShareActivity open(boolean isUpdate) {
        return Robolectric.buildActivity(ShareActivity.class, new Intent().putExtra("extra_track_id", track.id)
                .putExtra("extra_is_update", isUpdate)).setup().get();
    }

    private static void send(ShareActivity activity, String title, int button) throws Exception {
        ((EditText) activity.findViewById(R.id.share_title)).setText(title);
        activity.findViewById(button).performClick();
        waitFor(() -> !activity.progressDialog.isShowing());
    }

    @Test
    public void publishesWholeOrPartly() throws Exception {
        ShareActivity activity = open(false);
        ListView types = (ListView) activity.findViewById(R.id.share_type_list);
        // Picking the second type enables its icon and disables the first one.
        types.getChildAt(1).performClick();
        assertTrue(types.getChildAt(1).findViewById(R.id.at_type_icon).isEnabled());
        assertFalse(types.getChildAt(0).findViewById(R.id.at_type_icon).isEnabled());
        send(activity, "Coast road", R.id.share_publish);
        assertEquals(activity.getString(R.string.share_share_success), ShadowToast.getTextOfLatestToast());
        assertTrue(activity.isFinishing());
        Intent chooser = Shadows.shadowOf(activity).getNextStartedActivity();
        assertEquals(activity.getString(R.string.share_traffic_to), chooser.getStringExtra(Intent.EXTRA_TITLE));
        String text = ((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getStringExtra(Intent.EXTRA_TEXT);
        Map<String, Object> frag = TestServers.cloud.table("frags")
                .get(Long.valueOf(text.substring(text.lastIndexOf('\n') + 1 + UserConfig.urlPrefix.length())));
        assertEquals("Coast road", frag.get("title"));
        // the uploaded track data goes with the post
        assertEquals(1, ((List<?>) frag.get("resobjs")).size());

        activity = open(false);
        // With the track data file gone, its upload fails and the post still goes out, as the
        // toast reports.
        new File(track.gpsDataPath).delete();
        send(activity, "Lost", R.id.share_publish);
        assertEquals("Published; 0 files uploaded, 1 failed", ShadowToast.getTextOfLatestToast());
        // Over both publishes, the listener has heard message 983041 exactly once.
        assertEquals(1, heard.size());
    }

    @Test
    public void draftIsInsertedUpdatedSubmittedOrFails() throws Exception {
        ShareActivity activity = open(false);
        send(activity, "Draft 1", R.id.share_save);
        assertEquals(activity.getString(R.string.share_save_success), ShadowToast.getTextOfLatestToast());
        // The frag and record ids from the first save are kept to check what later saves reuse.
        long fragId = activity.shareInfo.id, recordId = activity.record.id;

        send(activity = open(false), "Draft 2", R.id.share_save);
        // A second save for the same track reuses the stored record instead of adding one.
        assertEquals(recordId, activity.record.id);
        send(activity = open(true), "Edited", R.id.share_save);
        // Saving in edit mode leaves the frag's status at 7.
        assertEquals(7, activity.dao.queryByFrag(fragId).resfrag.status);

        // an unstored draft keeps the screen open
        (activity = open(false)).record.id = 99999;
        // Record id 99999 is not stored, so the save fails with share_share_failed and the screen
        // stays open.
        send(activity, "Gone", R.id.share_save);
        assertEquals(activity.getString(R.string.share_share_failed), ShadowToast.getTextOfLatestToast());
        assertFalse(activity.isFinishing());

        track = addTrip();
        // The edit-mode save is repeated for a new trip that has no earlier draft, and it must
        // also end at status 7.
        send(activity = open(true), "New edit", R.id.share_save);
        assertEquals(7, activity.dao.queryByFrag(activity.shareInfo.id).resfrag.status);
    }
}
