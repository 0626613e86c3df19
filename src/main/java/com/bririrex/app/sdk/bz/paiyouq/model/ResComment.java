/*
 * Plain data holder for a trip comment, tied to its trip by fragId and timestamped by commitDate.
 */
package com.bririrex.app.sdk.bz.paiyouq.model;

import com.bririrex.app.sdk.bz.usermgr.model.account.User;

/**
 * A comment on a trip, maybe a reply to another user.
 */
public class ResComment {
    public long id;
    public long fragId;
    public User user;
    public User replyToUser;
    public String comment;
    public long commitDate;
}
