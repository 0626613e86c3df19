/*
 * Reads and rewrites event points in the point table through the ContentResolver, matching rows by
 * their event_id string. queryByEventId rebuilds a TrackEvent from the newest row with that id.
 * update writes every field except the id back to all rows carrying that id.
 */
package com.bririrex.app.sdk.bz.point.dao;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;

import com.bririrex.app.sdk.bz.point.model.TrackEvent;
import com.bririrex.app.sdk.provider.AppProvider;

/**
 * DAO for the point table: the event points of trips.
 */
public class PointDao {
    public static final Uri POINT_URI = AppProvider.BASE_URI.buildUpon().appendPath("point").build();

    private Context mContext;

    public PointDao(Context context) {
        mContext = context;
    }

    public TrackEvent queryByEventId(String eventId) {
        TrackEvent event = null;
        // Sorted newest first and cut to one row, so duplicates of an event id resolve to the
        // latest insert.
        Cursor cursor = mContext.getContentResolver().query(POINT_URI, null, "event_id=?",
                new String[] { eventId }, "_id desc limit 0, 1");
        if (cursor != null) {
            if (cursor.moveToFirst()) {
                event = new TrackEvent();
                event.eventId = cursor.getString(cursor.getColumnIndex("event_id"));
                event.eventType = cursor.getInt(cursor.getColumnIndex("event_type"));
                event.eventValue = cursor.getString(cursor.getColumnIndex("event_value"));
                // resfrag_id and range_id are read as int to match the fields.
                event.resfragId = cursor.getInt(cursor.getColumnIndex("resfrag_id"));
                event.rangeId = cursor.getInt(cursor.getColumnIndex("range_id"));
            }
            cursor.close();
        }
        return event;
    }

    public int update(TrackEvent event) {
        ContentValues values = new ContentValues();
        values.put("event_type", event.eventType);
        values.put("event_value", event.eventValue);
        values.put("resfrag_id", event.resfragId);
        values.put("range_id", event.rangeId);
        // Returns the number of rows changed; 0 means no row has that event id, and update never
        // inserts one.
        return mContext.getContentResolver().update(POINT_URI, values, "event_id=?",
                new String[] { event.eventId });
    }
}
