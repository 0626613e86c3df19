/*
 * Keeps share drafts in the draft table through the ContentResolver. Each row holds the trip's id,
 * its status and the whole trip as JSON. Publishing is handed to the SDK's paiyouq service. insert
 * writes the new row id back into the record, and update uses that id to address the row;
 * queryByFrag rebuilds a record from the newest row for a trip. Errors are logged, not thrown.
 */
package com.bririrex.app.sdk.bz.paiyouq.dao;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;

import com.bririrex.app.sdk.SdkClient;
import com.bririrex.app.sdk.bz.paiyouq.model.Resfrag;
import com.bririrex.app.sdk.bz.paiyouq.model.ShareRecord;
import com.bririrex.app.sdk.bz.usermgr.Result;
import com.bririrex.app.sdk.provider.AppProvider;
import com.bririrex.app.sdk.utils.Logger;
import com.fasterxml.jackson.databind.DeserializationFeature;
import com.fasterxml.jackson.databind.ObjectMapper;

/**
 * Share drafts in the draft table (the trip as JSON, by its story id), and publishing a trip.
 * Writes answer 0 when done, -1 when not.
 */
public class ShareRecordDao {

    public static final Uri DRAFT_URI = Uri.withAppendedPath(AppProvider.BASE_URI, "draft");

    /**
     * Unknown JSON fields are ignored, so a stored draft still reads back if the trip class has
     * lost a field since it was written.
     */
    private final ObjectMapper omapper = new ObjectMapper()
            .configure(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES, false);
    private final Context context;

    public ShareRecordDao(Context context) {
        this.context = context;
    }

    public int insert(ShareRecord record) {
        try {
            Uri uri = context.getContentResolver().insert(DRAFT_URI, values(record));
            // A null URI means the provider inserted nothing; record.id is left unchanged.
            if (uri == null) {
                return -1;
            }
            // The new row id is the URI's last segment, so a URI ending in /draft/12 gives 12. A
            // non-numeric segment throws and yields -1.
            record.id = Long.parseLong(uri.getLastPathSegment());
            return 0;
        } catch (Exception e) {
            Logger.error("ShareRecordDao", e);
            return -1;
        }
    }

    public int update(ShareRecord record) {
        try {
            // Succeeds only when exactly one row with record.id changed; an id of 0 or a missing
            // row gives -1.
            return context.getContentResolver().update(DRAFT_URI, values(record), "_id=?",
                    new String[]{String.valueOf(record.id)}) == 1 ? 0 : -1;
        } catch (Exception e) {
            Logger.error("ShareRecordDao", e);
            return -1;
        }
    }

    /** Updates the draft of an edited trip and marks it to be submitted (status 7). */
    public int updateAndSubmit(ShareRecord record) {
        // The status is set on the caller's trip before the write, so it stays 7 even when the
        // update fails.
        record.resfrag.status = 7;
        return update(record);
    }

    /** The draft of the story, or null. */
    public ShareRecord queryByFrag(long fragId) {
        ShareRecord record = null;
        // Rows are sorted by _id descending and cut to one by the limit appended to the sort
        // string, so when a trip has several drafts the newest wins.
        Cursor c = context.getContentResolver().query(DRAFT_URI, null, "frag_id=?",
                new String[]{String.valueOf(fragId)}, "_id desc limit 0, 1");
        if (c != null) {
            try {
                if (c.moveToFirst()) {
                    record = new ShareRecord();
                    record.id = c.getLong(c.getColumnIndex("_id"));
                    record.resfrag = omapper.readValue(c.getString(c.getColumnIndex("content")), Resfrag.class);
                }
            } catch (Exception e) {
                Logger.error("ShareRecordDao", e);
                // A row whose content fails to parse gives null rather than a half-filled record.
                record = null;
            } finally {
                // The cursor is closed on every path, a parse failure included.
                c.close();
            }
        }
        return record;
    }

    /** Publishes the trip to the friend circle; the data is its id on the server. */
    public Result<Long> share(Resfrag frag, boolean share) {
        // Only delegates to the SDK client's service; nothing is written to the draft table here.
        return SdkClient.getInstance().paiyouqService.publishFrag(frag, share);
    }

    /**
     * Throws when resfrag is null or fails to serialize; insert and update catch this and return
     * -1.
     */
    private ContentValues values(ShareRecord record) throws Exception {
        ContentValues values = new ContentValues();
        values.put("frag_id", record.resfrag.id);
        values.put("status", record.resfrag.status);
        values.put("content", omapper.writeValueAsString(record.resfrag));
        return values;
    }
}
