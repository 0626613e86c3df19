/*
 * Carries a server user between screens as a Parcelable, to Java serialization as a Serializable,
 * to Jackson as JSON, and to the local user table through UserStore. Identity is the id alone, so
 * a list or set treats two copies with different profile fields as the same user. The parcel holds
 * every field, including the follow, designation and contact fields that the local table does not
 * store.
 */
package com.bririrex.app.sdk.bz.usermgr.model.account;

import android.os.Parcel;
import android.os.Parcelable;

import com.bririrex.app.sdk.utils.StringUtils;
import com.fasterxml.jackson.annotation.JsonIgnore;

import java.io.Serializable;

/**
 * A user of the app's cloud server. Two users are equal when their ids are.
 */
public class User implements Parcelable, Serializable {

    public long id;
    public String loginName;
    public String nickName;
    /** 0 unknown, 1 female, 2 male. */
    public int sex;
    public String location;
    public String coverPath;
    public String des;
    /** 0 not followed, 1 followed, 2 followed by each other. */
    public int attentionType;
    /** 5 marks a verified video maker. */
    public int designationType;
    /** The phone the user left for an event. */
    public String temporaryContact;

    public User() {
    }

    /** The nick name, or the login name while the user has none. */
    @JsonIgnore
    public String getShowNickName() {
        // With nickName "" and loginName "amy", this returns "amy".
        return StringUtils.isEmpty(nickName) ? loginName : nickName;
    }

    public String getTemporaryContact() {
        return temporaryContact;
    }

    @JsonIgnore
    public int getShowDesignationType() {
        return designationType;
    }

    @Override
    public boolean equals(Object o) {
        // Compares ids only; the other fields are ignored, and a subclass instance with the same
        // id counts as equal.
        return o instanceof User && ((User) o).id == id;
    }

    @Override
    public int hashCode() {
        // Folds the 64-bit id into an int, which keeps equal ids at equal hashes: id 5 gives 5.
        return (int) (id ^ (id >>> 32));
    }

    @Override
    public String toString() {
        return "User[" + id + "," + loginName + "]";
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The write order here must match the read order in createFromParcel field for field. A
        // field added to one method and not the other shifts every later read.
        dest.writeLong(id);
        dest.writeString(loginName);
        dest.writeString(nickName);
        dest.writeInt(sex);
        dest.writeString(location);
        dest.writeString(coverPath);
        dest.writeString(des);
        dest.writeInt(attentionType);
        dest.writeInt(designationType);
        dest.writeString(temporaryContact);
    }

    public static final Creator<User> CREATOR = new Creator<User>() {
        @Override
        public User createFromParcel(Parcel in) {
            // Reads the fields back in the order writeToParcel wrote them.
            User user = new User();
            user.id = in.readLong();
            user.loginName = in.readString();
            user.nickName = in.readString();
            user.sex = in.readInt();
            user.location = in.readString();
            user.coverPath = in.readString();
            user.des = in.readString();
            user.attentionType = in.readInt();
            user.designationType = in.readInt();
            user.temporaryContact = in.readString();
            return user;
        }

        @Override
        public User[] newArray(int size) {
            return new User[size];
        }
    };
}
