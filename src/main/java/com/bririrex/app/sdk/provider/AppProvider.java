/*
 * Serves the app's SQLite tables through a ContentProvider. The last path segment of the URI picks
 * the table, checked against a fixed list, and each call goes straight to the database of one
 * SQLiteOpenHelper. DbHelper creates the schema once at version 1, and two tables also take column
 * lists from their DAOs. Every call, queries included, uses the writable database, so reads see
 * the same connection as the inserts before them.
 */
package com.bririrex.app.sdk.provider;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.net.Uri;

import com.bririrex.app.sdk.bz.paiyouq.dao.MotionTrackDao;
import com.bririrex.app.sdk.bz.paiyouq.dao.ResfragDao;
import com.bririrex.app.sdk.provider.table.ColumnDef;

import java.util.Arrays;
import java.util.List;

/**
 * The app's local store: one SQLite database, one table per path of BASE_URI (story, track,
 * point, point_range, push, media, draft). A sort order may end with "limit a, b", and projections may hold SQL
 * expressions such as count(*) or last_insert_rowid(); all calls share one connection.
 */
public class AppProvider extends ContentProvider {

    /**
     * Must match the provider's declared authority for the resolver to route calls here.
     */
    public static final String AUTHORITY = "com.bririrex.app.provider";
    public static final Uri BASE_URI = Uri.parse("content://" + AUTHORITY);

    private static final List<String> TABLES = Arrays.asList("story", "track", "point", "point_range", "push", "media",
            "draft");

    private SQLiteOpenHelper helper;

    @Override
    public boolean onCreate() {
        helper = new DbHelper(getContext());
        return true;
    }

    private static String table(Uri uri) {
        String table = uri.getLastPathSegment();
        if (!TABLES.contains(table)) {
            throw new IllegalArgumentException("Unknown uri " + uri);
        }
        return table;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        // sortOrder is put after ORDER BY as given, so _id desc limit 0, 1 returns only the newest
        // row.
        return helper.getWritableDatabase().query(table(uri), projection, selection, selectionArgs, null, null, sortOrder);
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        long id = helper.getWritableDatabase().insert(table(uri), null, values);
        // insert gives -1 on failure, which becomes null; otherwise the row URI, so the story URI
        // with id 7 gives .../story/7.
        return id < 0 ? null : ContentUris.withAppendedId(uri, id);
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        // Returns the number of changed rows; a null selection changes every row of the table.
        return helper.getWritableDatabase().update(table(uri), values, selection, selectionArgs);
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        // A null selection deletes every row of the table.
        return helper.getWritableDatabase().delete(table(uri), selection, selectionArgs);
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }

    private static class DbHelper extends SQLiteOpenHelper {

        DbHelper(Context context) {
            // At version 1, onCreate runs only when app.db does not exist yet.
            super(context, "app.db", null, 1);
        }

        @Override
        public void onCreate(SQLiteDatabase db) {
            // story takes its listed columns plus ResfragDao's column definitions.
            db.execSQL(create("story", "title TEXT, des TEXT, enshrineCount INTEGER, create_time BIGINT,"
                    + " location TEXT, track_id BIGINT", ResfragDao.getColumns()));
            db.execSQL(create("track", "thumb_url TEXT, start_pos TEXT, end_pos TEXT, gps_path TEXT,"
                    + " device_bssid TEXT, total_time BIGINT, avg_speed INTEGER, peak_speed INTEGER,"
                    + " total_mileage INTEGER", MotionTrackDao.getColumns()));
            db.execSQL(create("point", "event_id TEXT, event_type INTEGER, event_value TEXT,"
                    + " resfrag_id INTEGER, range_id INTEGER", null));
            db.execSQL(create("point_range", "range_id INTEGER, device_bssid TEXT", null));
            // msg_id is UNIQUE, so inserting the same message twice fails and insert returns null.
            db.execSQL(create("push", "msg_id BIGINT UNIQUE, target_user BIGINT, create_time BIGINT,"
                    + " content TEXT, type INTEGER, theme TEXT, extend TEXT", null));
            // path is UNIQUE: one row per media file.
            db.execSQL(create("media", "path TEXT UNIQUE, type INTEGER, duration BIGINT, create_time BIGINT", null));
            db.execSQL(create("draft", "frag_id BIGINT, status INTEGER, content TEXT", null));
        }

        private static String create(String table, String columns, List<ColumnDef> extra) {
            // Every table starts with an AUTOINCREMENT _id, so ids are not reused after deletes.
            // Example: create("draft", "frag_id BIGINT", null) gives CREATE TABLE draft (_id
            // INTEGER PRIMARY KEY AUTOINCREMENT, frag_id BIGINT).
            StringBuilder sql = new StringBuilder("CREATE TABLE " + table
                    + " (_id INTEGER PRIMARY KEY AUTOINCREMENT, " + columns);
            if (extra != null) {
                for (ColumnDef col : extra) {
                    sql.append(", ").append(col.toSql());
                }
            }
            return sql.append(")").toString();
        }

        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        }
    }
}
