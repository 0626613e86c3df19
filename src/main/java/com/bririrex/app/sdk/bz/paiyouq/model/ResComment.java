package com.bririrex.app.sdk.bz.paiyouq.model;

import com.bririrex.app.sdk.bz.usermgr.model.account.User;

/**
 * A comment on a story, maybe a reply to another user.
 */
public class ResComment {
    public User user;
    public User replyToUser;
    public String comment;
    public long commitDate;
}
