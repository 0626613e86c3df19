/*
 * Plain data holder for one push; the fields are public, the setters only assign them, and extend
 * has no setter.
 */
package com.bririrex.app.sdk.bz.push.model;

/**
 * A push message in the local push store.
 */
public class VPushMsg {
    /**
     * PushMsgDao uses this id to find, order and update the row.
     */
    public long msgId;
    public long targetUser;
    public long msgCreatTime;
    public String msgContent;
    public int msgType;
    public String msgTheme;
    public String extend;

    public void setMsgId(long msgId) {
        this.msgId = msgId;
    }

    public void setTargetUser(long targetUser) {
        this.targetUser = targetUser;
    }

    public void setMsgCreatTime(long msgCreatTime) {
        this.msgCreatTime = msgCreatTime;
    }

    public void setMsgContent(String msgContent) {
        this.msgContent = msgContent;
    }

    public void setMsgType(int msgType) {
        this.msgType = msgType;
    }

    public void setMsgTheme(String msgTheme) {
        this.msgTheme = msgTheme;
    }
}
