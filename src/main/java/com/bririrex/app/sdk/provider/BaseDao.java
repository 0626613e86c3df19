/*
 * A base for DAOs that keeps a context, declares the model-level insert, update and list calls
 * that subclasses implement, and adds a shared read of the last inserted rowid.
 */
package com.bririrex.app.sdk.provider;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;

import java.util.List;

/**
 * Base of the DAOs over AppProvider's tables.
 */
public abstract class BaseDao<T> {

    protected Context mContext;

    public BaseDao(Context context) {
        mContext = context;
    }

    public abstract void insert(T model);

    public abstract int update(T model);

    public abstract List<T> queryAll();

    /**
     * The rowid of the last insert on the provider's connection, or -1 if the query returns
     * nothing.
     */
    public long queryLastInsertRowid(Uri uri) {
        long id = -1;
        // The value is the same on every row, and limit 0, 1 keeps one of them; an empty table
        // returns no row and so gives -1.
        Cursor cursor = mContext.getContentResolver().query(uri, new String[] { "last_insert_rowid()" },
                null, null, "_id desc limit 0, 1");
        if (cursor != null) {
            if (cursor.moveToFirst()) {
                id = cursor.getLong(0);
            }
            cursor.close();
        }
        return id;
    }
}
