/*
 * Robolectric tests of the event screens against the cloud stub. They cover the participant and
 * liker lists of FavDetailUserActivity, with paging, follow, unfollow, profile opening and removal
 * with a reason. They also cover the comment list of EventDetailActivity and the feedback list.
 * setUp registers a fresh host and stores an event it owns, whose resfrag id links likes and
 * comments. Tests write rows straight into the stub's tables before opening a screen. Rows come
 * from the adapter's getView so their buttons can be clicked.
 */
package com.bririrex.app.ui.activity;

import static com.bririrex.app.TestServers.waitFor;
import static com.bririrex.app.ui.activity.FollowTest.user;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.database.DataSetObserver;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.bririrex.app.R;
import com.bririrex.app.TestServers;
import com.bririrex.app.sdk.SdkClient;
import com.bririrex.app.sdk.bz.usermgr.model.account.User;
import com.bririrex.app.stubs.CloudServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Map;
import java.util.concurrent.atomic.AtomicBoolean;

@RunWith(RobolectricTestRunner.class)
public class EventTest {

    private User me;
    private long eventId;
    private long fragId;

    @Before
    public void setUp() {
        TestServers.start();
        // A unique name per run avoids the refusal of a taken one.
        SdkClient.getInstance().accountMgr.regist("e" + System.nanoTime(), "pw", "Host");
        me = SdkClient.getInstance().accountMgr.getCurrentUser();
        eventId = TestServers.cloud.nextId();
        fragId = TestServers.cloud.nextId();
        // The event's resfrag id is the fragId that likes and comments refer to.
        TestServers.cloud.table("events").put(eventId, CloudServer.map("id", eventId, "userId", me.id,
                "resfrag", CloudServer.map("id", fragId)));
    }

    private void join(long userId) {
        TestServers.cloud.table("event_users").put(TestServers.cloud.nextId(),
                CloudServer.map("eventId", eventId, "userId", userId, "state", 1));
    }

    private FavDetailUserActivity open(int listType) {
        // list_type 0 lists participants and 1 lists users who liked the event's fragment.
        Intent intent = new Intent().putExtra("event_id", eventId).putExtra("list_type", listType).putExtra("can_manage", true);
        return Robolectric.buildActivity(FavDetailUserActivity.class, intent).setup().get();
    }

    private static View row(ListView list, int position) {
        // With no convert view the adapter builds a fresh row for that position, so clicks act on
        // its current data.
        return list.getAdapter().getView(position, null, list);
    }

    @Test
    public void participantsPageFollowUnfollowAndRemoveWithReason() throws Exception {
        for (int i = 0; i < 16; i++) {
            join(user("p" + i));
        }
        final FavDetailUserActivity activity = open(0);
        // The first page holds 15 of the 16 participants; the footer refresh loads the last one.
        waitFor(() -> activity.users.size() == 15);
        new UserListRefreshListener(activity).onFooterRefresh(activity.listView);
        waitFor(() -> activity.users.size() == 16);

        ListView list = activity.listView.getRefreshableView();
        final User first = activity.users.get(0);
        // the follow is done once its result redrew the list, not when the background set the type
        AtomicBoolean redrawn = new AtomicBoolean();
        activity.adapter.registerDataSetObserver(new DataSetObserver() {
            @Override
            public void onChanged() {
                redrawn.set(true);
            }
        });
        row(list, 0).findViewById(R.id.action_layout).performClick();
        waitFor(() -> redrawn.get() && first.attentionType == 1);
        // A second click on a followed user asks for confirmation, and its positive button
        // unfollows.
        row(list, 0).findViewById(R.id.action_layout).performClick();
        ShadowDialog.getLatestDialog().findViewById(android.R.id.button1).performClick();
        waitFor(() -> first.attentionType == 0);
        // The host's follow list on the server is empty again.
        assertEquals(0, SdkClient.getInstance().accountMgr.queryFollowList(me, 1, 10).size());

        // A row click opens the profile page with that user in the show_user extra.
        new UserItemClickListener(activity).onItemClick(list, null, 0, 0);
        assertEquals(first.id, ((User) shadowOf(activity).getNextStartedActivity().getParcelableExtra("show_user")).id);

        // The row's swipe menu: an empty reason keeps the dialog, a reason removes the user.
        ViewGroup menu = (ViewGroup) ((ViewGroup) row(list, 0)).getChildAt(1);
        // The row's second child is its swipe menu, whose first item opens the reason dialog.
        menu.getChildAt(0).performClick();
        View ok = ShadowDialog.getLatestDialog().findViewById(android.R.id.button1);
        ok.performClick();
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        ((EditText) ((ViewGroup) ok.getParent().getParent()).getChildAt(1)).setText("spam");
        // The reason field is the second child of OK's grandparent layout; with text in it, OK
        // removes the first user.
        ok.performClick();
        waitFor(() -> activity.users.size() == 15);
        // 15 rows remain in the stub for this event, so the removal reached the server.
        assertEquals(15, TestServers.cloud.table("event_users").values().stream()
                .filter(r -> r.get("eventId").equals(eventId)).count());
    }

    @Test
    public void favUsersAndFailures() throws Exception {
        long fan = user("Fan");
        TestServers.cloud.table("likes").put(TestServers.cloud.nextId(), CloudServer.map("fragId", fragId, "userId", fan));
        final FavDetailUserActivity activity = open(1);
        waitFor(() -> activity.users.size() == 1);
        assertEquals(fan, activity.users.get(0).id);

        // Not a participant: the removal fails and the row stays. A follow of a vanished user fails
        // and leaves it unfollowed.
        ShadowToast.reset();
        // Runs the removal directly for a user who only liked the fragment; the server fails it,
        // and net_error is toasted.
        new EventReportTask(new ReasonSubmitClickListener(activity, null, activity.users.get(0)), "x").execute();
        waitFor(() -> activity.getString(R.string.net_error).equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(1, activity.users.size());
        // With the fan's row deleted the follow click fails: a toast shows and attentionType stays
        // 0.
        TestServers.cloud.table("users").remove(fan);
        ShadowToast.reset();
        row(activity.listView.getRefreshableView(), 0).findViewById(R.id.action_layout).performClick();
        waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals(0, activity.users.get(0).attentionType);
    }

    @Test
    public void commentsShowWithFloorsReplyAndEmptyRow() throws Exception {
        long ann = user("Ann");
        Intent intent = new Intent().putExtra("event_id", eventId);
        final EventDetailActivity empty = Robolectric.buildActivity(EventDetailActivity.class, intent).setup().get();
        // With no comments the adapter still has one row, with a null item.
        waitFor(() -> empty.comments != null);
        assertEquals(1, empty.adapter.getCount());
        assertNull(empty.adapter.getItem(0));

        Map<Long, Map<String, Object>> comments = TestServers.cloud.table("comments");
        // The reply has the later commitDate and is listed first; floors count in commit order, so
        // the top row is #2.
        comments.put(TestServers.cloud.nextId(), CloudServer.map("fragId", fragId, "userId", ann, "comment", "first", "commitDate", 1L));
        comments.put(TestServers.cloud.nextId(), CloudServer.map("fragId", fragId, "userId", me.id, "replyToUserId", ann,
                "comment", "thanks", "commitDate", 2L));
        final EventDetailActivity activity = Robolectric.buildActivity(EventDetailActivity.class, intent).setup().get();
        waitFor(() -> activity.comments != null && activity.comments.size() == 2);
        ListView list = (ListView) activity.findViewById(R.id.event_comment_list);
        View top = row(list, 0);
        // A reply is shown as Reply, then the replied-to user's name, then the text.
        assertEquals("Reply Ann thanks", text(top, R.id.commentmgr_listlayout_usercomment_tv));
        assertEquals("#2", text(top, R.id.commentmgr_listlayout_floor_tv));
        assertEquals("#1", text(row(list, 1), R.id.commentmgr_listlayout_floor_tv));
        // The empty-data layout inside a row is hidden once comments exist.
        assertEquals(View.GONE, top.findViewById(R.id.commentlistview_emptydata_layout).getVisibility());
    }

    @Test
    public void feedbackRefreshShowsTheServersFeedback() throws Exception {
        TestServers.cloud.table("feedback").put(TestServers.cloud.nextId(), CloudServer.map("userId", me.id,
                "content", "map is slow", "reply", "fixed"));
        final FeedBackActivity activity = Robolectric.buildActivity(FeedBackActivity.class).setup().get();
        waitFor(() -> activity.adapter.getCount() == 1);
        // An item is the feedback content and the reply joined by a newline.
        assertEquals("map is slow\nfixed", activity.adapter.getItem(0));
    }

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }
}
