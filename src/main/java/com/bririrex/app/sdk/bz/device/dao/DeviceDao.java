/*
 * Stores known cameras in a SQLite table in device.db, one row per dev_uuid. save and update write
 * a Camera through toValues, and updateLocation changes only the GPS column. queryAll reads every
 * row back through fromCursor, then relinks each slave to its master using the stored parent_uuid.
 * Only the persisted fields survive: connection state, settings and SD card data are not stored.
 */
package com.bririrex.app.sdk.bz.device.dao;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.bririrex.app.sdk.bz.device.model.Camera;

import java.util.ArrayList;
import java.util.List;

/**
 * The local table of known cameras, keyed by uuid. A slave camera keeps its master's uuid.
 */
public class DeviceDao extends SQLiteOpenHelper {

    private static final String TABLE = "device";

    public DeviceDao(Context context) {
        // Schema version 1; SQLiteOpenHelper creates the table through onCreate the first time the
        // database is opened.
        super(context, "device.db", null, 1);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE device (dev_uuid TEXT PRIMARY KEY, bssid TEXT, ssid TEXT, name TEXT, model TEXT,"
                + " version TEXT, edog_model TEXT, edog_version TEXT, edog_state INTEGER, conn_param TEXT,"
                + " gps_info TEXT, parent_uuid TEXT, associated INTEGER)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    public void save(Camera camera) {
        // CONFLICT_REPLACE deletes any row with the same dev_uuid and inserts the new one, so save
        // acts as an upsert.
        getWritableDatabase().insertWithOnConflict(TABLE, null, toValues(camera), SQLiteDatabase.CONFLICT_REPLACE);
    }

    public int update(Camera camera) {
        // Returns the number of rows changed, which is 0 when the camera was never saved, because
        // update does not insert.
        return getWritableDatabase().update(TABLE, toValues(camera), "dev_uuid=?", new String[]{camera.devUuid});
    }

    public int updateLocation(String devUuid, String gpsInfo) {
        ContentValues values = new ContentValues();
        values.put("gps_info", gpsInfo);
        return getWritableDatabase().update(TABLE, values, "dev_uuid=?", new String[]{devUuid});
    }

    /** The cameras, slaves joined to their masters. */
    public List<Camera> queryAll() {
        List<Camera> cameras = new ArrayList<Camera>();
        // parents runs parallel to cameras: index i holds camera i's parent_uuid, since Camera has
        // no field for it until the objects are linked.
        List<String> parents = new ArrayList<String>();
        Cursor c = getReadableDatabase().query(TABLE, null, null, null, null, null, null);
        try {
            while (c.moveToNext()) {
                cameras.add(fromCursor(c));
                parents.add(c.getString(c.getColumnIndex("parent_uuid")));
            }
        } finally {
            c.close();
        }
        // Each camera whose stored parent_uuid matches another camera's uuid gets its parentDev
        // set, and that master gets the camera as its slaveDev. A parent_uuid with no matching row
        // leaves the camera unlinked. Example: rows A (parent null) and B (parent A) give
        // A.slaveDev = B and B.parentDev = A.
        for (int i = 0; i < cameras.size(); i++) {
            for (Camera master : cameras) {
                if (parents.get(i) != null && parents.get(i).equals(master.devUuid)) {
                    master.slaveDev = cameras.get(i);
                    cameras.get(i).parentDev = master;
                }
            }
        }
        return cameras;
    }

    private static ContentValues toValues(Camera camera) {
        ContentValues v = new ContentValues();
        v.put("dev_uuid", camera.devUuid);
        v.put("bssid", camera.bssid);
        v.put("ssid", camera.ssid);
        v.put("name", camera.deviceName);
        v.put("model", camera.model);
        v.put("version", camera.version);
        v.put("edog_model", camera.eDogModel);
        v.put("edog_version", camera.eDogVersion);
        v.put("edog_state", camera.eDogState);
        v.put("conn_param", camera.connParam);
        v.put("gps_info", camera.gpsInfo);
        // Only the parent's uuid is stored; queryAll rebuilds the object link.
        v.put("parent_uuid", camera.parentDev == null ? null : camera.parentDev.devUuid);
        v.put("associated", camera.associated ? 1 : 0);
        return v;
    }

    private static Camera fromCursor(Cursor c) {
        Camera camera = new Camera();
        camera.devUuid = c.getString(c.getColumnIndex("dev_uuid"));
        camera.bssid = c.getString(c.getColumnIndex("bssid"));
        camera.ssid = c.getString(c.getColumnIndex("ssid"));
        camera.deviceName = c.getString(c.getColumnIndex("name"));
        camera.model = c.getString(c.getColumnIndex("model"));
        camera.version = c.getString(c.getColumnIndex("version"));
        camera.eDogModel = c.getString(c.getColumnIndex("edog_model"));
        camera.eDogVersion = c.getString(c.getColumnIndex("edog_version"));
        camera.eDogState = c.getInt(c.getColumnIndex("edog_state"));
        camera.connParam = c.getString(c.getColumnIndex("conn_param"));
        camera.gpsInfo = c.getString(c.getColumnIndex("gps_info"));
        // associated is stored as 1 or 0, so only 1 reads back as true.
        camera.associated = c.getInt(c.getColumnIndex("associated")) == 1;
        return camera;
    }
}
