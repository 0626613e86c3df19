/*
 * Drives the follow and fans screens under Robolectric against the cloud server that TestServers
 * runs. Each test registers a fresh account and writes rows straight into the server's "users" and
 * "follows" tables. It then builds a screen and polls with waitFor until the background loads
 * reach its adapter. Rows are inflated from the adapter rather than taken from the laid-out list,
 * so every check sees the current data. The tests cover paging, opening a home page, follow and
 * unfollow through the confirm dialog, the state shown on the fans screen, and how the adapter
 * merges data and handles a failed follow.
 */
package com.bririrex.app.ui.activity;

import static com.bririrex.app.TestServers.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.os.Parcelable;
import android.view.View;
import android.widget.ListView;

import com.bririrex.app.R;
import com.bririrex.app.TestServers;
import com.bririrex.app.sdk.SdkClient;
import com.bririrex.app.sdk.bz.usermgr.model.account.Attention;
import com.bririrex.app.sdk.bz.usermgr.model.account.User;
import com.bririrex.app.stubs.CloudServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class FollowTest {

    /**
     * The account registered in setUp; its id is used as the fan or the followed side of seeded
     * follows.
     */
    private User me;

    @Before
    public void setUp() {
        TestServers.start();
        // A System.nanoTime suffix gives each test a login name the server hasn't seen, so
        // registration can't clash with accounts from earlier tests.
        SdkClient.getInstance().accountMgr.regist("f" + System.nanoTime(), "pw", "Me");
        me = SdkClient.getInstance().accountMgr.getCurrentUser();
    }

    /**
     * Inserts a user row under a fresh server id and returns that id; the login name "u" + id is
     * unique because the id is.
     */
    static long user(String nick) {
        long id = TestServers.cloud.nextId();
        TestServers.cloud.table("users").put(id, CloudServer.map("id", id, "loginName", "u" + id, "nickName", nick));
        return id;
    }

    /**
     * One row means fan follows user: userId is the one followed and fansId the follower, keyed by
     * another fresh id.
     */
    static void follow(long fan, long user) {
        TestServers.cloud.table("follows").put(TestServers.cloud.nextId(), CloudServer.map("userId", user, "fansId", fan));
    }

    /**
     * With a null convertView, getView inflates a new row bound to the item at that position, so
     * every call reflects the adapter's data at that moment.
     */
    private static View row(ListView list, int position) {
        return list.getAdapter().getView(position, null, list);
    }

    private static String actionText(View row) {
        return ((android.widget.TextView) row.findViewById(R.id.attention_action_text)).getText().toString();
    }

    @Test
    public void ownFollowListPagesOpensHomePageAndUnfollows() throws Exception {
        // Twelve follows against a first load of ten: the first page holds 10 and one pull-up
        // brings the other 2.
        for (int i = 0; i < 12; i++) {
            follow(me.id, user("n" + i));
        }
        final UserFollowActivity activity = Robolectric.buildActivity(UserFollowActivity.class).setup().get();
        waitFor(() -> activity.adapter.getCount() == 10);
        // Pulling up asks for the next page; the count then reaches 12 and pageIndex ends at 2.
        new FollowRefreshListener(activity).onPullUp(activity.refreshListView);
        waitFor(() -> activity.adapter.getCount() == 12);
        assertEquals(2, activity.pageIndex);

        ListView list = activity.refreshListView.getRefreshableView();
        Attention first = (Attention) activity.adapter.getItem(0);
        // Clicking row 0 starts the home page with the followed user as the "show_user" extra,
        // whose id must match that row's Attention.
        new UserFollowItemClickListener(activity).onItemClick(list, null, 0, 0);
        waitFor(() -> shadowOf(activity).peekNextStartedActivity() != null);
        User shown = shadowOf(activity).getNextStartedActivity().getParcelableExtra("show_user");
        assertEquals(first.id, shown.id);

        // On my own list the button unfollows only after the dialog's positive button (button1);
        // the row then leaves the list, 12 becomes 11.
        row(list, 0).findViewById(R.id.attention_button_container).performClick();
        ShadowDialog.getLatestDialog().findViewById(android.R.id.button1).performClick();
        waitFor(() -> activity.adapter.getCount() == 11);
        // A page size of 20 lets all remaining follows come back in one query.
        assertEquals(11, SdkClient.getInstance().accountMgr.queryFollowList(me, 1, 20).size());
    }

    @Test
    public void followFromOthersFollowListAndFansList() throws Exception {
        long bob = user("Bob");
        long carl = user("Carl");
        follow(bob, carl);
        follow(bob, me.id);
        // Only the id is set, which is enough to open Bob's follow list instead of mine.
        User other = new User();
        other.id = bob;
        Intent intent = new Intent().putExtra("show_user", (Parcelable) other);
        final UserFollowActivity follows = Robolectric.buildActivity(UserFollowActivity.class, intent).setup().get();
        waitFor(() -> follows.adapter.getCount() == 2);
        ListView list = follows.refreshListView.getRefreshableView();
        // The order of Bob's two follows isn't fixed, so Carl's row is found by id and the other
        // row is me.
        final int carlRow = ((Attention) follows.adapter.getItem(0)).id == carl ? 0 : 1;
        assertEquals(View.GONE, row(list, 1 - carlRow).findViewById(R.id.attention_button_container).getVisibility());
        // Following from another user's list shows no dialog; attentionType on Carl's row reaches
        // 1 and its text becomes str_attention_removed.
        row(list, carlRow).findViewById(R.id.attention_button_container).performClick();
        waitFor(() -> ((Attention) follows.adapter.getItem(carlRow)).attentionType == 1);
        assertEquals(follows.getString(R.string.str_attention_removed), actionText(row(list, carlRow)));

        // Bob is my fan: following him back makes us mutual; unfollowing keeps his row.
        final UserFansActivity fans = Robolectric.buildActivity(UserFansActivity.class).setup().get();
        // Built without an intent, the fans screen lists my fans; Bob is the only one.
        waitFor(() -> fans.adapter.getCount() == 1);
        ListView fansList = fans.refreshListView.getRefreshableView();
        assertEquals(fans.getString(R.string.str_fans_attention_mutual), actionText(row(fansList, 0)));
        row(fansList, 0).findViewById(R.id.attention_button_container).performClick();
        // Following back sets attentionType to 2; the unfollow below needs the dialog and brings
        // it back to 0, and the count stays 1.
        waitFor(() -> ((Attention) fans.adapter.getItem(0)).attentionType == 2);
        row(fansList, 0).findViewById(R.id.attention_button_container).performClick();
        ShadowDialog.getLatestDialog().findViewById(android.R.id.button1).performClick();
        waitFor(() -> ((Attention) fans.adapter.getItem(0)).attentionType == 0);
        assertEquals(1, fans.adapter.getCount());
    }

    @Test
    public void adapterDropsDuplicatesKeepingTheLaterAndFailedFollowToasts() throws Exception {
        UserFollowActivity activity = Robolectric.buildActivity(UserFollowActivity.class).setup().get();
        // Lets the screen's first load finish so it can't overwrite the data set below.
        shadowOf(Looper.getMainLooper()).idle();
        // a and a2 carry the same id but are different objects.
        Attention a = attention(1), b = attention(2), a2 = attention(1), c = attention(3);
        // false replaces the data and true appends. Trace: [a, b] then append [a2, null, c] drops
        // a as an earlier duplicate of a2 and skips null, giving [b, a2, c].
        activity.adapter.setData(new ArrayList<>(Arrays.asList(a, b)), false);
        activity.adapter.setData(new ArrayList<>(Arrays.asList(a2, null, c)), true);
        assertEquals(Arrays.asList(b, a2, c), Arrays.asList(activity.adapter.getItem(0), activity.adapter.getItem(1),
                activity.adapter.getItem(2)));
        // A replacing call leaves only c, so the count is 1.
        activity.adapter.setData(new ArrayList<>(Arrays.asList(c)), false);
        assertEquals(1, activity.adapter.getCount());

        // The server knows no user 3: the follow fails, the row keeps its state.
        View row = row(activity.refreshListView.getRefreshableView(), 0);
        row.findViewById(R.id.attention_button_container).performClick();
        waitFor(() -> activity.getString(R.string.set_fail).equals(org.robolectric.shadows.ShadowToast.getTextOfLatestToast()));
        assertEquals(0, c.attentionType);
        // A follow opens no confirm dialog, so none was ever shown.
        assertNull(ShadowDialog.getLatestDialog());
    }

    /**
     * Only the id is set, the argument plus 1000000, so attention(1) twice gives equal ids on
     * separate objects.
     */
    private static Attention attention(long id) {
        Attention a = new Attention();
        a.id = id + 1000000;
        return a;
    }
}
