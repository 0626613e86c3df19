/*
 * Plain data holder for a story. It is serialized to JSON both for drafts and for the server, and
 * its two helpers derive flags from its fields.
 */
package com.bririrex.app.sdk.bz.paiyouq.model;

import com.bririrex.app.sdk.bz.usermgr.model.account.User;

import java.util.List;

/**
 * A story (trip): a local one is stored in the story table and links to its track.
 */
public class Resfrag {
    public long id;
    public String title;
    public String des;
    public long enshrineCount;
    public long commitDate;
    public String location;
    public boolean isDeleted;
    public long trackFileSize;
    public MotionTrack track;
    public List<ResObj> resobjs;
    public User user;
    public int status;
    public long commentCount;
    /** A post about a traffic event. */
    public boolean trafficEvt;

    /** A story read from the local store carries its track. */
    public boolean isLocalResFrag() {
        return track != null;
    }

    public boolean isEnshrine() {
        // Any positive count counts as collected: 3 gives true, 0 gives false.
        return enshrineCount > 0;
    }
}
