/*
 * Lists the range ids stored for one camera, read from the point_range table by device_bssid.
 */
package com.bririrex.app.sdk.bz.point.dao;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;

import com.bririrex.app.sdk.bz.point.model.PointRange;
import com.bririrex.app.sdk.provider.AppProvider;

import java.util.ArrayList;
import java.util.List;

/**
 * DAO for the point_range table.
 */
public class PointRangeDao {
    public static final Uri RANGE_URI = AppProvider.BASE_URI.buildUpon().appendPath("point_range").build();

    private Context mContext;

    public PointRangeDao(Context context) {
        mContext = context;
    }

    /** The ranges of a camera. */
    public List<PointRange> queryByBssid(String devBssid) {
        List<PointRange> ranges = new ArrayList<PointRange>();
        // No sort order is given, so the list follows the order the provider returns.
        Cursor cursor = mContext.getContentResolver().query(RANGE_URI, null, "device_bssid=?",
                new String[] { devBssid }, null);
        if (cursor != null) {
            // Starting before the first row, moveToNext visits every row; an empty result gives an
            // empty list, never null.
            while (cursor.moveToNext()) {
                PointRange range = new PointRange();
                range.rangeId = cursor.getInt(cursor.getColumnIndex("range_id"));
                ranges.add(range);
            }
            cursor.close();
        }
        return ranges;
    }
}
