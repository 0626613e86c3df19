/*
 * Stores the server's update list in a SQLite table keyed by model. replaceAll wipes and refills
 * the table inside one transaction. The query methods turn rows back into UpdateInfo objects
 * through one shared cursor reader.
 */
package com.bririrex.app.sdk.bz.update.dao;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.bririrex.app.sdk.bz.update.model.UpdateInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * The local table of the update files the server offered, one a model.
 */
public class UpdateInfoDao extends SQLiteOpenHelper {

    private static final String TABLE = "update_info";

    public UpdateInfoDao(Context context) {
        // Opens update.db at schema version 1; onUpgrade is empty, so raising this number would
        // run no migration.
        super(context, "update.db", null, 1);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // model is the primary key, so the table holds at most one row per model.
        db.execSQL("CREATE TABLE update_info (model TEXT PRIMARY KEY, id INTEGER, version TEXT, file_size INTEGER,"
                + " reboot_wait_time INTEGER, manual_wait_time INTEGER)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    /** Keeps these infos in place of all earlier ones. */
    public void replaceAll(List<UpdateInfo> infos) {
        SQLiteDatabase db = getWritableDatabase();
        // The delete and all inserts commit together; if any of them throws, endTransaction runs
        // without setTransactionSuccessful and rolls everything back, keeping the old rows.
        db.beginTransaction();
        try {
            db.delete(TABLE, null, null);
            for (UpdateInfo info : infos) {
                ContentValues v = new ContentValues();
                v.put("model", info.model);
                v.put("id", info.id);
                v.put("version", info.version);
                v.put("file_size", info.fileSize);
                v.put("reboot_wait_time", info.rebootWaitTime);
                v.put("manual_wait_time", info.manualWaitTime);
                // CONFLICT_REPLACE makes a later info with the same model overwrite an earlier one
                // from the same list, so among duplicates the last one is kept.
                db.insertWithOnConflict(TABLE, null, v, SQLiteDatabase.CONFLICT_REPLACE);
            }
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
    }

    /** The info for a model, or null. */
    public UpdateInfo query(String model) {
        // String.valueOf turns a null model into the text "null", so a null argument only matches
        // a row whose model is that text.
        List<UpdateInfo> infos = query("model=?", new String[]{String.valueOf(model)});
        // Because model is the primary key, at most one row can come back.
        return infos.isEmpty() ? null : infos.get(0);
    }

    public List<UpdateInfo> queryAll() {
        return query(null, null);
    }

    private List<UpdateInfo> query(String where, String[] args) {
        List<UpdateInfo> infos = new ArrayList<UpdateInfo>();
        Cursor c = getReadableDatabase().query(TABLE, null, where, args, null, null, null);
        try {
            while (c.moveToNext()) {
                UpdateInfo info = new UpdateInfo();
                // Columns are found by name for each row, so the column order of the table does
                // not matter.
                info.model = c.getString(c.getColumnIndex("model"));
                info.id = c.getLong(c.getColumnIndex("id"));
                info.version = c.getString(c.getColumnIndex("version"));
                info.fileSize = c.getLong(c.getColumnIndex("file_size"));
                info.rebootWaitTime = c.getInt(c.getColumnIndex("reboot_wait_time"));
                info.manualWaitTime = c.getInt(c.getColumnIndex("manual_wait_time"));
                infos.add(info);
            }
        } finally {
            // The cursor is closed even when a getter throws.
            c.close();
        }
        return infos;
    }
}
