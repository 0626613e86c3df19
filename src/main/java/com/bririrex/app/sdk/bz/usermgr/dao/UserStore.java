/*
 * Keeps the signed-in users in the SQLite file "account.db", schema version 1, in one table keyed
 * by the server's user id. saveCurrent marks a user current, update rewrites a known user's
 * profile fields, and queryCurrent reads back the current user. Only the profile columns are
 * stored, so attentionType, designationType and temporaryContact come back from the table with
 * their default values.
 */
package com.bririrex.app.sdk.bz.usermgr.dao;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.bririrex.app.sdk.bz.usermgr.model.account.User;

/**
 * The local user table: the users this phone signed in with, one of them the current user.
 */
public class UserStore extends SQLiteOpenHelper {

    private static final String TABLE = "user";

    public UserStore(Context context) {
        super(context, "account.db", null, 1);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // is_current defaults to 0, so only rows written by saveCurrent carry 1.
        db.execSQL("CREATE TABLE " + TABLE + " (_id INTEGER PRIMARY KEY, login_name TEXT, nick_name TEXT,"
                + " sex INTEGER, location TEXT, cover_path TEXT, des TEXT, is_current TINYINT DEFAULT 0)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    /** Saves the user as the current one. */
    public void saveCurrent(User user) {
        SQLiteDatabase db = getWritableDatabase();
        ContentValues values = toValues(user);
        values.put("_id", user.id);
        values.put("is_current", 1);
        // Clearing every flag and writing the new row form one transaction, so at most one row is
        // current. If the insert throws, endTransaction runs without setTransactionSuccessful and
        // rolls back, and the previous current user stays.
        db.beginTransaction();
        try {
            db.execSQL("UPDATE " + TABLE + " SET is_current = 0");
            // CONFLICT_REPLACE on _id replaces an existing row of the same user instead of adding
            // a second one.
            db.insertWithOnConflict(TABLE, null, values, SQLiteDatabase.CONFLICT_REPLACE);
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
    }

    /**
     * Rewrites the profile columns of the row with the user's id and leaves is_current as it is.
     * Returns the number of rows changed: 0 when the user was never saved, else 1.
     */
    public int update(User user) {
        return getWritableDatabase().update(TABLE, toValues(user), "_id = ?", new String[]{String.valueOf(user.id)});
    }

    public User queryCurrent() {
        Cursor c = getReadableDatabase().query(TABLE, null, "is_current = 1", null, null, null, null);
        try {
            // Returns null when no row is current; moveToFirst takes the first row the cursor
            // holds.
            return c.moveToFirst() ? read(c) : null;
        } finally {
            c.close();
        }
    }

    private static ContentValues toValues(User user) {
        ContentValues values = new ContentValues();
        values.put("login_name", user.loginName);
        values.put("nick_name", user.nickName);
        values.put("sex", user.sex);
        values.put("location", user.location);
        values.put("cover_path", user.coverPath);
        values.put("des", user.des);
        return values;
    }

    private static User read(Cursor c) {
        User user = new User();
        // getColumnIndexOrThrow throws IllegalArgumentException when a column is missing from the
        // cursor.
        user.id = c.getLong(c.getColumnIndexOrThrow("_id"));
        user.loginName = c.getString(c.getColumnIndexOrThrow("login_name"));
        user.nickName = c.getString(c.getColumnIndexOrThrow("nick_name"));
        user.sex = c.getInt(c.getColumnIndexOrThrow("sex"));
        user.location = c.getString(c.getColumnIndexOrThrow("location"));
        user.coverPath = c.getString(c.getColumnIndexOrThrow("cover_path"));
        user.des = c.getString(c.getColumnIndexOrThrow("des"));
        return user;
    }
}
