/*
 * Robolectric tests of registration and the profile screens against the cloud stub that
 * TestServers starts. The regist helper fills the form and clicks submit. Requests finish in the
 * background, so tests wait for the activity to finish or for a toast before checking the current
 * user, the local user row and the stub's tables. Covered are the fan count, setting sex, its
 * rollback when the server refuses, and refused registrations that add no user.
 */
package com.bririrex.app.ui.activity;

import static com.bririrex.app.TestServers.waitFor;
import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.bririrex.app.R;
import com.bririrex.app.TestServers;
import com.bririrex.app.sdk.SdkClient;
import com.bririrex.app.sdk.bz.usermgr.AccountManager;
import com.bririrex.app.sdk.bz.usermgr.model.account.User;
import com.bririrex.app.stubs.CloudServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;


@RunWith(RobolectricTestRunner.class)
public class AccountTest {

    private AccountManager accounts;

    @Before
    public void setUp() {
        TestServers.start();
        accounts = SdkClient.getInstance().accountMgr;
    }

    private static String toast() {
        return ShadowToast.getTextOfLatestToast();
    }

    private AccountRegistActivity regist(String name, String password, String nick) {
        AccountRegistActivity activity = Robolectric.buildActivity(AccountRegistActivity.class).setup().get();
        ((EditText) activity.findViewById(R.id.regist_login_name)).setText(name);
        ((EditText) activity.findViewById(R.id.regist_password)).setText(password);
        ((EditText) activity.findViewById(R.id.regist_nick_name)).setText(nick);
        // Clearing toasts first means a later read shows only this submit's toast.
        ShadowToast.reset();
        activity.findViewById(R.id.regist_button).performClick();
        return activity;
    }

    private static String text(int id) {
        return RuntimeEnvironment.getApplication().getString(id);
    }

    @Test
    public void registerThenProfileShowsFansAndSetsSex() throws Exception {
        final AccountRegistActivity reg = regist("ann", "pw", "Ann");
        // A finished activity signals the registration went through and the current user is set.
        waitFor(() -> reg.isFinishing());
        final User me = accounts.getCurrentUser();
        assertEquals("Ann", me.nickName);
        assertEquals(me.id, accounts.userDao.queryCurrent().id);
        // One follow row with this user as userId and another id as fan gives a fan count of 1.
        TestServers.cloud.table("follows").put(TestServers.cloud.nextId(), CloudServer.map("userId", me.id, "fansId", 7L));

        final UserInfoActivity info = Robolectric.buildActivity(UserInfoActivity.class).setup().get();
        waitFor(() -> info.fansIndicator.getVisibility() == View.VISIBLE);
        assertEquals("1", info.fansCountText.getText().toString());
        assertEquals("Ann", ((TextView) info.findViewById(R.id.user_nick_name)).getText().toString());

        // Choice 2 must reach both the local user row and the server's users table, and the label
        // shows sexLabels[2].
        new UserInfoSexListener(info).onClick(null, 2);
        waitFor(() -> accounts.userDao.queryCurrent().sex == 2);
        assertEquals(2, TestServers.cloud.table("users").get(me.id).get("sex"));
        assertEquals(info.sexLabels[2], info.sexText.getText().toString());

        // The user travels as a Parcelable extra, and the home page shows its nickname.
        Intent show = new Intent(info, PersonalHomePageActivity.class).putExtra("show_user", (android.os.Parcelable) me);
        PersonalHomePageActivity page = Robolectric.buildActivity(PersonalHomePageActivity.class, show).setup().get();
        assertEquals("Ann", ((TextView) page.findViewById(R.id.home_page_nick_name)).getText().toString());
    }

    @Test
    public void emptyFieldOrTakenNameIsRefused() throws Exception {
        // Counted first so the empty-password attempt can be shown to add no user.
        int users = TestServers.cloud.table("users").size();
        regist("bob", "", "Bob");
        assertEquals(text(R.string.regist_field_empty), toast());
        assertEquals(users, TestServers.cloud.table("users").size());

        final AccountRegistActivity first = regist("carl", "pw", "Carl");
        waitFor(() -> first.isFinishing());
        regist("carl", "other", "Carl2");
        // Reusing a taken name draws the refusal toast and leaves the first user current.
        waitFor(() -> text(R.string.regist_name_refused).equals(toast()));
        assertEquals("Carl", accounts.getCurrentUser().nickName);
    }

    @Test
    public void refusedSexUpdateRollsBack() throws Exception {
        final AccountRegistActivity reg = regist("dora", "pw", "Dora");
        waitFor(() -> reg.isFinishing());
        UserInfoActivity info = Robolectric.buildActivity(UserInfoActivity.class).setup().get();
        // A user the server's session does not belong to: the server refuses the change.
        final User other = new User();
        other.id = accounts.getCurrentUser().id + 1000;
        // Swapping the screen's user makes the listener update that user rather than the logged-in
        // one.
        info.user = other;
        ShadowToast.reset();
        new UserInfoSexListener(info).onClick(null, 1);
        // On refusal the toast shows and the user's sex returns to 0, as do the label and the
        // local row.
        waitFor(() -> text(R.string.operation_fail).equals(toast()) && other.sex == 0);
        assertEquals(info.sexLabels[0], info.sexText.getText().toString());
        assertEquals(0, accounts.userDao.queryCurrent().sex);
    }
}
