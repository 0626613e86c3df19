/*
 * Serializable row built from a list answer. It has no equals, so two rows of the same user
 * compare by reference.
 */
package com.bririrex.app.sdk.bz.usermgr.model.account;

import com.bririrex.app.sdk.utils.StringUtils;

import java.io.Serializable;

/**
 * A row of a follow or fans list: the other user and the follow state between the two.
 */
public class Attention implements Serializable {

    public long id;
    public String loginName;
    public String nickName;
    public int sex;
    public String coverPath;
    public String des;
    /** 0 not followed, 1 followed, 2 followed by each other. */
    public int attentionType;
    /** 5 marks a verified video maker. */
    public int designationType;

    /**
     * Falls back to the login name when StringUtils.isEmpty holds for the nick name.
     */
    public String showNickName() {
        return StringUtils.isEmpty(nickName) ? loginName : nickName;
    }

    public int getShowDesignationType() {
        return designationType;
    }
}
