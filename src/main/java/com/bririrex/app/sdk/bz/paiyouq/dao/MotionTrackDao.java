/*
 * Stores motion tracks in the "track" table through the app's content provider. Each write maps
 * MotionTrack fields to columns, and each read maps them back through readTrack. saveAndFetchId
 * and updateTrack build the same twelve-column ContentValues, storing booleans as 1 or 0, which
 * read back as true only for 1. The single-row lookups match by _id, by device bssid with a date
 * or path, or by a LIKE match, and return the first matching row or null. Deletion has two stages:
 * deleteTrackData removes the GPS file and flags the row, then deleteDeletedBefore removes flagged
 * rows for a device.
 */
package com.bririrex.app.sdk.bz.paiyouq.dao;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;

import com.bririrex.app.sdk.bz.paiyouq.model.MotionTrack;
import com.bririrex.app.sdk.provider.AppProvider;
import com.bririrex.app.sdk.provider.BaseDao;
import com.bririrex.app.sdk.provider.table.ColumnDef;
import com.bririrex.app.sdk.utils.FileUtils;

import java.util.ArrayList;
import java.util.List;

public class MotionTrackDao extends BaseDao<MotionTrack> {
	
	public static final Uri TRACK_URI = AppProvider.BASE_URI
            .buildUpon().appendPath("track").build();// 轨迹表
	
	public MotionTrackDao(Context context) {
        super(context);
    }

    /**
     * Delegates to save with no id fetch, so model.id is left as it was.
     */
    @Override
    public void insert(MotionTrack model) {
        save(model);
    }

    /**
     * Writes every column of the row whose _id equals model.id and returns the provider's count of
     * changed rows.
     */
    @Override
    public int update(MotionTrack model) {
        return updateTrack(model);
    }

    @Override
    public List<MotionTrack> queryAll() {
        // Null projection, selection and sort ask for all columns of every row in provider order;
        // a null cursor yields an empty list.
        Cursor cursor = mContext.getContentResolver().query(TRACK_URI, null, null, null, null);
        List<MotionTrack> tracks = new ArrayList<MotionTrack>();
        if (cursor != null) {
            while (cursor.moveToNext()) {
                tracks.add(readTrack(cursor));
            }
            cursor.close();
        }
        return tracks;
    }
    
    /**
     * Extra column definitions for the track table: create_date as BIGINT with null as the third
     * ColumnDef argument, is_deleted and is_done as TINYINT with 0.
     */
    public static List<ColumnDef> getColumns() {
        List<ColumnDef> cols = new ArrayList<ColumnDef>();
        cols.add(new ColumnDef("create_date", "BIGINT", null));
        cols.add(new ColumnDef("is_deleted", "TINYINT", 0));
        cols.add(new ColumnDef("is_done", "TINYINT", 0));
        return cols;
    }
    
    public void save(MotionTrack track) {
        saveAndFetchId(track, false);
    }

    /**
     * With fetchId true, a second query projects only SQLite's last_insert_rowid(), so track.id
     * gets the rowid of the latest insert on the connection the provider uses; a null or empty
     * cursor leaves track.id unchanged.
     */
    public void saveAndFetchId(MotionTrack track, boolean fetchId) {
        ContentValues values = new ContentValues();
        values.put("thumb_url", track.thumbUrl);
        values.put("start_pos", track.startPos);
        values.put("end_pos", track.endPos);
        values.put("gps_path", track.gpsDataPath);
        values.put("device_bssid", track.devBssid);
        values.put("total_time", track.totalTime);
        values.put("avg_speed", track.avgSpeed);
        values.put("peak_speed", track.peakSpeed);
        values.put("total_mileage", track.totalMileage);
        values.put("create_date", track.createTime);
        values.put("is_deleted", track.isDeleted?1:0);
        values.put("is_done", track.isDone?1:0);

        mContext.getContentResolver().insert(TRACK_URI, values);
        if (fetchId) {
            String[] columns = { "last_insert_rowid()" };
            Cursor cursor = mContext.getContentResolver().query(TRACK_URI,columns, null, null, null);
            if (cursor != null) {
                if (cursor.moveToFirst()) {
                    track.id = cursor.getLong(0);
                }
                cursor.close();
            } 
        }
    }

    /**
     * Passes the id as a string argument and returns the first row read, or null when the cursor
     * is null or empty.
     */
    public MotionTrack queryById(long id) {
        MotionTrack track = null;
        Cursor cursor = mContext.getContentResolver().query(TRACK_URI, null, "_id=?",
                new String[] { id + "" }, "_id desc");
        if (cursor != null) {
            while (cursor.moveToNext()) {
                track = readTrack(cursor);
                break;
            }
            cursor.close();
        }
        return track;
    }

    /**
     * Exact match on both bssid and create_date, with the date passed as its decimal string;
     * returns the first row in provider order, or null.
     */
    public MotionTrack queryByBssidAndDate(String devBssid, long creatDate) {
        MotionTrack track = null;
        String[] strings = { devBssid, String.valueOf(creatDate) };
        Cursor cursor = mContext.getContentResolver().query(TRACK_URI, null,
                "device_bssid=? and create_date=?", strings, null);
        if (cursor != null) {
            while (cursor.moveToNext()) {
                track = readTrack(cursor);
                break;
            }
            cursor.close();
        }
        return track;
    }

    /**
     * gps_path is matched as a substring, so gpsPath "a.gps" also matches "/data/a.gps.bak"; any %
     * or _ inside gpsPath acts as a wildcard as well.
     */
    public MotionTrack queryByBssidAndGpsPath(String devBssid, String gpsPath) {
        MotionTrack track = null;
        String selection= "device_bssid=? and gps_path LIKE ?";
        String[] strings = { devBssid, "%" + gpsPath + "%" };
        Cursor cursor = mContext.getContentResolver().query(TRACK_URI, null,
                selection, strings, null);
        if (cursor != null) {
            while (cursor.moveToNext()) {
                track = readTrack(cursor);
                break;
            }
            cursor.close();
        }
        return track;
    }

    /**判断是否已存在该gps路径 */
    public boolean existsGpsPath(String gpsPath) {
    	return existsLike(gpsPath, "gps_path");
    }
    
    /**
     * column goes into the selection unquoted, so it must be a real column name. Only that column
     * is projected, and the sort string adds "limit 0, 1", so at most one row comes back. Returns
     * true if that row exists.
     */
    public boolean existsLike(String likeValue, String column) {
		boolean exist = false;
		String selection= column + " LIKE ?";
		String[] columns = { column };
		Cursor cursor = mContext.getContentResolver().query(TRACK_URI, columns, selection,
				new String[] { "%" + likeValue + "%" }, "_id desc limit 0, 1");
		if (cursor != null) {
		    while (cursor.moveToNext()) {
		    	exist = true;
		        break;
		    }
		    cursor.close();
		}
		return exist;
	}

    /**
     * Reads columns by name, so the cursor must hold all thirteen columns; the callers here query
     * with a null projection for that reason. Speeds and mileage are read as int.
     */
    private MotionTrack readTrack(Cursor cursor) {
        MotionTrack track = new MotionTrack();
        track.id = cursor.getLong(cursor.getColumnIndex("_id"));
        track.thumbUrl = cursor.getString(cursor.getColumnIndex("thumb_url"));
        track.startPos = cursor
                .getString(cursor.getColumnIndex("start_pos"));
        track.endPos = cursor.getString(cursor.getColumnIndex("end_pos"));
        track.gpsDataPath = cursor.getString(cursor.getColumnIndex("gps_path"));
        track.devBssid = cursor.getString(cursor
                .getColumnIndex("device_bssid"));
        track.totalTime = cursor.getLong(cursor.getColumnIndex("total_time"));
        track.avgSpeed = cursor.getInt(cursor.getColumnIndex("avg_speed"));
        track.peakSpeed = cursor.getInt(cursor.getColumnIndex("peak_speed"));
        track.totalMileage = cursor.getInt(cursor
                .getColumnIndex("total_mileage"));
		track.createTime = cursor.getLong(cursor.getColumnIndex("create_date"));
		track.isDeleted = cursor.getInt(cursor.getColumnIndex("is_deleted")) == 1;
		track.isDone = cursor.getInt(cursor.getColumnIndex("is_done")) == 1;
        return track;
    }

    /**
     * Rewrites all twelve data columns, including is_deleted and is_done, of the row whose _id
     * equals track.id, and returns the number of rows changed.
     */
    public int updateTrack(MotionTrack track) {
        ContentValues values = new ContentValues();
        values.put("thumb_url", track.thumbUrl);
        values.put("start_pos", track.startPos);
        values.put("end_pos", track.endPos);
        values.put("gps_path", track.gpsDataPath);
        values.put("device_bssid", track.devBssid);
        values.put("total_time", track.totalTime);
        values.put("avg_speed", track.avgSpeed);
        values.put("peak_speed", track.peakSpeed);
        values.put("total_mileage", track.totalMileage);
        values.put("create_date", track.createTime);
        values.put("is_deleted", track.isDeleted?1:0);
        values.put("is_done", track.isDone?1:0);
        return mContext.getContentResolver().update(TRACK_URI, values,
                "_id=?", new String[] { track.id + "" });
    }
    
    /**根据GpsDataPath 更新track */
	public int updateGpsPath(String oldGpsPath, String newGpsPath) {
		ContentValues values = new ContentValues();
		values.put("gps_path", newGpsPath);
		// Exact match, not LIKE: every row holding oldGpsPath gets newGpsPath, and the count of
		// changed rows is returned.
		return mContext.getContentResolver().update(TRACK_URI, values, "gps_path=?", new String[]{oldGpsPath});
	}

    /**
     * Deletes the file at gpsDataPath, then blanks the path and sets isDeleted on the passed
     * object before rewriting the whole record. The row stays, and the caller's object shows the
     * change. Returns updateTrack's row count.
     */
    public int deleteTrackData(MotionTrack track) {
        FileUtils.deleteFile(track.gpsDataPath);
        track.gpsDataPath = "";
        track.isDeleted = true;
        return updateTrack(track);
    }

    public int updateDone(long trackId, boolean isDone) {
        ContentValues values = new ContentValues();
        // Only is_done is written; the other columns keep their stored values.
        values.put("is_done", isDone?1:0);
        return  mContext.getContentResolver().update(TRACK_URI, values, "_id=?", new String[] { trackId + "" });
    }

    /** Every track of the device with a create_date strictly before beforeDate. */
    public ArrayList<MotionTrack> queryBefore(String devBssid, long beforeDate) {
        ArrayList<MotionTrack> tracks = new ArrayList<MotionTrack>();
        // is_deleted is not filtered, so rows flagged by deleteTrackData are returned too.
        Cursor cursor = mContext.getContentResolver().query(TRACK_URI, null,
                "device_bssid=? and create_date<?", new String[] { devBssid, String.valueOf(beforeDate) }, null);
        if (cursor != null) {
            while (cursor.moveToNext()) {
                tracks.add(readTrack(cursor));
            }
            cursor.close();
        }
        return tracks;
    }

    public ArrayList<MotionTrack> queryDeletedBefore(String devBssid, long beforeDate) {
        ArrayList<MotionTrack> tracks = new ArrayList<MotionTrack>();
        // "1" selects rows flagged by deleteTrackData; the selection matches deleteDeletedBefore.
        String[] strings = { devBssid, String.valueOf(beforeDate), "1" };
        Cursor cursor = mContext.getContentResolver()
                .query(TRACK_URI, null,
                        "device_bssid=? and create_date<? and is_deleted=?",
                        strings, null);
        if (cursor != null) {
            while (cursor.moveToNext()) {
                tracks.add(readTrack(cursor));
                break;
            }
            cursor.close();
        }
        return tracks;
    }
    
    public void deleteDeletedBefore(String devBssid, long beforeDate) {
        String[] strings = { devBssid, String.valueOf(beforeDate), "1" };
        // Removes rows for the device whose create_date is below beforeDate and whose is_deleted
        // is 1. Unflagged rows stay whatever their age, and no files are touched.
        mContext.getContentResolver()
                .delete(TRACK_URI, "device_bssid=? and create_date<? and is_deleted=?", strings);
    }

}
