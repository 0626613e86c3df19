/*
 * Plain data holder for one server message, filled from JSON by CommonMsgDao.
 */
package com.bririrex.app.sdk.bz.paiyouq.model;

/**
 * A system message of the server to a user.
 */
public class CommonMsg {
    public long id;
    public long user;
    public long commitDate;
    public String msg;
    public int type;
    public String extend;
    public boolean isNew;
}
