/*
 * Holds no state: the constructor ignores its Context, and the class has no other members.
 */
package com.bririrex.app.sdk.bz.track.dao;

import android.content.Context;

/**
 * DAO of the motion cache. ResfragManager creates it; no caller reads from it yet.
 */
public class MotionCacheDao {

    public MotionCacheDao(Context context) {
    }
}
