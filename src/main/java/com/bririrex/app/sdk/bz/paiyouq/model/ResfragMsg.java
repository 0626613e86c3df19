/*
 * Plain data holder for one notification about a trip: who acted, the kind of action and when.
 */
package com.bririrex.app.sdk.bz.paiyouq.model;

import com.bririrex.app.sdk.bz.usermgr.model.account.User;

/**
 * A friend's action on one of the user's trips (type 1 comment, 2 like, 3 collect).
 */
public class ResfragMsg {
    public long id;
    public long fragId;
    public int type;
    public User user;
    public long commitDate;
}
