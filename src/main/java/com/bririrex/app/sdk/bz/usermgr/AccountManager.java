/*
 * Holds the signed-in user in memory. It is loaded from the local user store at init and replaced
 * after a successful registration or update. Server calls go through userService.userApi.
 * Registration saves the new user to the store, and the background updateUser writes the store
 * once the server accepts. The follow methods copy the server's new follow state into the row they
 * were given.
 */
package com.bririrex.app.sdk.bz.usermgr;

import android.content.Context;

import com.bririrex.app.sdk.SdkClient;
import com.bririrex.app.sdk.bz.usermgr.callback.ResultCallback;
import com.bririrex.app.sdk.bz.usermgr.dao.UserStore;
import com.bririrex.app.sdk.bz.usermgr.model.account.Attention;
import com.bririrex.app.sdk.bz.usermgr.model.account.User;
import com.bririrex.app.sdk.core.BaseManager;
import com.bririrex.app.sdk.transport.exception.TransportException;
import com.bririrex.app.sdk.utils.Logger;

import java.util.List;

/**
 * The user's cloud account: registration, the current user, and the user's data on the server
 * and in the local user table.
 */
public class AccountManager extends BaseManager {

    public final UserStore userDao;

    public final UserService userService = new UserService();

    public final EventService eventService = new EventService();

    /**
     * volatile, so a user set on the executor thread by updateUser is seen by threads calling
     * getCurrentUser.
     */
    private volatile User currentUser;

    public AccountManager(Context context) {
        super(context);
        userDao = new UserStore(context);
    }

    @Override
    public void init() {
        super.init();
        // Until init runs, getCurrentUser returns null.
        currentUser = userDao.queryCurrent();
    }

    public User getCurrentUser() {
        return currentUser;
    }

    /** Registers the account; on success its user becomes the current user. 0 means success. */
    public int regist(String loginName, String password, String nickName) {
        Result<User> result = userService.userApi.regist(loginName, password, nickName);
        // Only code 0 touches the store and memory; any other code leaves the current user as it
        // was.
        if (result.code == 0) {
            userDao.saveCurrent(result.data);
            currentUser = result.data;
        }
        return result.code;
    }

    /** The user as the server now holds it, or null. */
    public User queryUser(User user) throws TransportException {
        // A null user throws NullPointerException here, and transport errors reach the caller,
        // unlike queryUserById, which logs them and returns null.
        return userService.userApi.query(user.id);
    }

    public User queryUserById(long id) {
        try {
            return userService.userApi.query(id);
        } catch (TransportException e) {
            Logger.e(TAG, e);
            return null;
        }
    }

    /** Sends the user's fields to the server. 0 means the server took them. */
    public int updateUser(User user) {
        int code = userService.userApi.update(user);
        // The in-memory user is swapped only when the server accepted and equals() finds it to be
        // the current user.
        if (code == 0 && user.equals(currentUser)) {
            currentUser = user;
        }
        return code;
    }

    /** Updates the user in the background, saving it locally on success; the callback hears of a failure. */
    public void updateUser(final User user, final ResultCallback callback) {
        SdkClient.getInstance().executor.submit(new Runnable() {
            @Override
            public void run() {
                // Runs the blocking update on SdkClient's executor; the callback is called only
                // for a non-zero code, and from that thread.
                int code = updateUser(user);
                if (code == 0) {
                    // The local store is written only after the server has accepted.
                    userDao.update(user);
                } else {
                    callback.onResult(code, null);
                }
            }
        });
    }

    /** A page of the users the user follows, with the signed-in user's follow state; null on failure. */
    public List<Attention> queryFollowList(User user, int page, int size) {
        // The URL template and the user id go to queryAttentions together; queryFansList differs
        // only in the template.
        return userService.userApi.queryAttentions(ServerApi.QUERY_FOLLOWS, user.id, page, size);
    }

    /** A page of the user's fans, with the signed-in user's follow state; null on failure. */
    public List<Attention> queryFansList(User user, int page, int size) {
        return userService.userApi.queryAttentions(ServerApi.QUERY_FANS, user.id, page, size);
    }

    /**
     * Follows or unfollows the row's user; on success the row takes the new follow state. 0 means
     * success. The last flag is false at every caller and unused.
     */
    public int updateAttention(Attention attention, boolean follow, boolean flag) {
        Result<Integer> result = userService.userApi.updateAttention(attention.id, follow);
        if (result.code == 0) {
            // result.data is the server's new follow state, copied into the row so a list built
            // from it shows the change without a reload.
            attention.attentionType = result.data;
        }
        return result.code;
    }

    /** As updateAttention, for a user row. */
    public int changeAttention(User user, boolean follow, boolean flag) {
        Result<Integer> result = userService.userApi.updateAttention(user.id, follow);
        if (result.code == 0) {
            user.attentionType = result.data;
        }
        return result.code;
    }
}
