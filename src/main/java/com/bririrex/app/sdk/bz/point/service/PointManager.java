/*
 * Builds one PointRangeDao bound to the given context and exposes it as a final field.
 */
package com.bririrex.app.sdk.bz.point.service;

import android.content.Context;

import com.bririrex.app.sdk.bz.point.dao.PointRangeDao;

/**
 * Holds the DAO of the event point ranges.
 */
public class PointManager {
    public final PointRangeDao rangeDao;

    public PointManager(Context context) {
        rangeDao = new PointRangeDao(context);
    }
}
