/*
 * Stores clips as "story" rows in the app's content provider and links each clip to a motion track
 * through track_id. Those tracks are loaded and deleted through the class's own MotionTrackDao.
 * Full reads go through readResfragWithTrack, which can also write: when the linked track's
 * createTime differs from the clip's create_time, the row is updated to the track's value.
 * Deleting a clip first deletes its track's GPS file and flags the track, then removes the clip
 * row. cleanOldStory uses the same delete path to prune clips with no favourites.
 */
package com.bririrex.app.sdk.bz.paiyouq.dao;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;

import com.bririrex.app.sdk.bz.paiyouq.model.MotionTrack;
import com.bririrex.app.sdk.bz.paiyouq.model.Resfrag;
import com.bririrex.app.sdk.provider.AppProvider;
import com.bririrex.app.sdk.provider.BaseDao;
import com.bririrex.app.sdk.provider.table.ColumnDef;
import com.bririrex.app.sdk.utils.Logger;

import java.util.ArrayList;
import java.util.List;

public class ResfragDao extends BaseDao<Resfrag> {
	public static final Uri STORY_URI = AppProvider.BASE_URI
            .buildUpon().appendPath("story").build();// 资源片段表

	/**
	 * Used by reads to turn track_id into a MotionTrack, and by deleteResfrag to flag tracks as
	 * deleted.
	 */
	private MotionTrackDao trackDao;

    public ResfragDao(Context context) {
        super(context);
        trackDao = new MotionTrackDao(context);
    }

    @Override
    public void insert(Resfrag model) {
        // Delegates to save with no id fetch, so model.id is not filled in.
        save(model);
    }

    @Override
    public int update(Resfrag model) {
        // Writes through updateResfrag, which leaves track_id unchanged.
        return updateResfrag(model);
    }

    @Override
    public List<Resfrag> queryAll() {
        // Each row is read with its track, so queryAll can run one track query, and possibly one
        // update, per row.
        Cursor cursor = mContext.getContentResolver().query(STORY_URI, null, null, null, null);
        List<Resfrag> resfrags = new ArrayList<Resfrag>();
        if (cursor != null) {
            while (cursor.moveToNext()) {
                resfrags.add(readResfrag(cursor));
            }
            cursor.close();
        }
        return resfrags;
    }

    /**
     * Extra column definitions: is_deleted as TINYINT and track_file_size as BIGINT, both with
     * null as the third ColumnDef argument.
     */
    public static List<ColumnDef> getColumns() {
        List<ColumnDef> cols = new ArrayList<ColumnDef>();
        cols.add(new ColumnDef("is_deleted", "TINYINT", null));
        cols.add(new ColumnDef("track_file_size", "BIGINT", null));
        return cols;
    }

    public void save(Resfrag frag) {
        saveAndFetchId(frag, false);
    }

    /**
     * track_id is written only when frag.track has an id above 0, so a track not yet saved leaves
     * the column unset. With fetch true, frag.id comes from the inherited queryLastInsertRowid on
     * STORY_URI.
     */
    public void saveAndFetchId(Resfrag frag, boolean fetch) {
        ContentValues values = new ContentValues();

        values.put("title", frag.title);
        values.put("des", frag.des);
        values.put("enshrineCount", frag.enshrineCount);
        values.put("create_time", frag.commitDate);
        values.put("location", frag.location);
        values.put("is_deleted", frag.isDeleted ? 1 : 0);
        values.put("track_file_size", frag.trackFileSize);
        if (frag.track != null && frag.track.id > 0) {
            values.put("track_id", frag.track.id);
        }

        mContext.getContentResolver().insert(STORY_URI, values);
        if (fetch) {
            frag.id = queryLastInsertRowid(STORY_URI);
        }
    }

    /**
     * Returns clips not flagged deleted whose track_file_size is strictly greater than the
     * argument, newest create_time first; passing 0 keeps only clips with a positive size.
     */
    public List<Resfrag> queryByTrackFileSize(long trackFileSize) {
        String[] params = { "0", trackFileSize + "" };
        Cursor cursor = mContext.getContentResolver().query(STORY_URI, null,
                "is_deleted=? and track_file_size>?", params,
                "create_time desc");
        List<Resfrag> resfrags = new ArrayList<Resfrag>();
        if (cursor != null) {
            while (cursor.moveToNext()) {
                resfrags.add(readResfrag(cursor));
            }
            cursor.close();
        }
        return resfrags;
    }

    /**
     * Returns the newest clip for the track, because the sort string carries "limit 0, 1", or
     * null. withTrack false skips the track lookup and the create_time sync.
     */
    public Resfrag queryByTrackId(long trackId, boolean withTrack) {
        Resfrag frag = null;
        String strings[] = { trackId + "" };
        Cursor cursor = mContext.getContentResolver().query(STORY_URI, null,
                "track_id=?", strings, "create_time desc limit 0, 1");
        if (cursor != null) {
            while (cursor.moveToNext()) {
                frag = readResfragWithTrack(cursor, withTrack);
                break;
            }
            cursor.close();
        }
        return frag;
    }

    /**
     * Uses the same filter as queryByTrackFileSize. count(*) is aliased my_number so it can be
     * found by name, and a null or empty cursor leaves 0.
     */
    public int countByTrackFileSize(long trackFileSize) {
        int count = 0;
        String[] columns = { "count(*) as my_number" };
        String[] params = { "0", trackFileSize + "" };
        Cursor cursor = mContext.getContentResolver().query(STORY_URI, columns,
                "is_deleted=? and track_file_size>?", params, null);
        if (cursor != null) {
            while (cursor.moveToNext()) {
                count = cursor.getInt(cursor.getColumnIndex("my_number"));
            }
            cursor.close();
        }
        return count;
    }

    private Resfrag readResfrag(Cursor cursor) {
        return readResfragWithTrack(cursor, true);
    }

    /**
     * Columns are read by name, so the cursor needs the full row, including track_id when
     * withTrack is true.
     */
    private Resfrag readResfragWithTrack(Cursor cursor, boolean withTrack) {
        Resfrag frag = new Resfrag();
        frag.id = cursor.getLong(cursor.getColumnIndex("_id"));
        frag.title = cursor.getString(cursor.getColumnIndex("title"));
        frag.des = cursor.getString(cursor.getColumnIndex("des"));
        frag.enshrineCount = cursor.getLong(cursor.getColumnIndex("enshrineCount"));
        frag.commitDate = cursor.getLong(cursor.getColumnIndex("create_time"));
        frag.location = cursor.getString(cursor.getColumnIndex("location"));
        frag.isDeleted = cursor.getInt(cursor.getColumnIndex("is_deleted")) == 1;
        frag.trackFileSize = cursor.getLong(cursor.getColumnIndex("track_file_size"));

        long trackId = -1;
        if (withTrack) {
            trackId = cursor.getLong(cursor.getColumnIndex("track_id"));
            // A track_id not above 0 means no linked track.
            if (trackId > 0) {
                frag.track = trackDao.queryById(trackId);
                // If the track row is gone, queryById returns null and the clip keeps its own
                // date.
                if (frag.track!=null&&frag.track.createTime != frag.commitDate) {
                    // 以track的开始时间为剪辑的开始时间 
                    frag.commitDate = frag.track.createTime;
                    // The sync is saved at once, so a plain read can change stored data. For
                    // example, a clip with create_time 5000 linked to a track created at 4000 is
                    // returned and stored as 4000.
                    ContentValues values = new ContentValues();
                    values.put("create_time", frag.commitDate);
                    mContext.getContentResolver().update(STORY_URI, values, "_id=?",
                            new String[] { frag.id + "" });
                }
            }
        }
        return frag;
    }

    /**
     * Writes every stored field except track_id to the row matching frag.id, and returns the
     * number of rows changed.
     */
    public int updateResfrag(Resfrag frag) {
        ContentValues values = new ContentValues();
        values.put("title", frag.title);
        values.put("des", frag.des);
        values.put("enshrineCount", frag.enshrineCount);
        values.put("create_time", frag.commitDate);
        values.put("location", frag.location);
        values.put("is_deleted", frag.isDeleted ? 1 : 0);
        values.put("track_file_size", frag.trackFileSize);
        return mContext.getContentResolver().update(STORY_URI, values, "_id=?",
                new String[] { frag.id + "" });
    }

    public int updateEnshrineCount(Resfrag frag) {
        ContentValues values = new ContentValues();
        values.put("enshrineCount", frag.enshrineCount);
        return mContext.getContentResolver().update(STORY_URI, values, "_id=?",
                new String[] { frag.id + "" });
    }

    /**
     * 标记为已删除，但没有真正删除文件
     */
    public int updateDeleted(Resfrag frag) {
        // Writes frag.isDeleted as it stands, so set the flag on the object first; false clears
        // it.
        ContentValues values = new ContentValues();
        values.put("is_deleted", frag.isDeleted ? 1 : 0);
        return mContext.getContentResolver().update(STORY_URI, values, "_id=?",
                new String[] { frag.id + "" });
    }

    /**
     * Removes the clip row even without a track. With a track, deleteTrackData deletes its GPS
     * file, blanks the path on the track object and flags the track row, which is kept. Returns
     * the number of clip rows deleted.
     */
    public int deleteResfrag(Resfrag frag) {
    	MotionTrack track = frag.track;
        long trackId = -1;
        if (track != null) {
            trackId = track.id;
            // 删除轨迹文件并标记轨迹为已删除
            trackDao.deleteTrackData(track);
        }
        Logger.d("LocResFragDao.deleteLocResfrag", 
                "delete resfrag.id:" + frag.id + " track.id:" + trackId);
        return mContext.getContentResolver().delete(STORY_URI, "_id=?",
                new String[] { String.valueOf(frag.id) });
    }

    /** 根据热度清理剪辑数据 */
    public void cleanOldStory(int reserveCount) {
        {
            // Keeps the newest reserveCount clips with enshrineCount below 1, by _id, and deletes
            // older ones. With fewer such rows than reserveCount, nothing is deleted. The
            // create_time of the last of those rows is the cut-off. Example: reserveCount 3 and
            // ids 9, 8, 7, 6 with times 900, 800, 700, 600 give cut-off 700, deleting only id 6;
            // ties with the cut-off are kept.
            Cursor cursor = mContext
                    .getContentResolver()
                    .query(STORY_URI,
                            new String[] { "create_time" },
                            "enshrineCount<?",
                            new String[] { "1" },
                            "_id desc limit 0, " + reserveCount);
            if (cursor != null) {
                if (cursor.getCount() < reserveCount) {
                    cursor.close();
                    return;
                }
                long minCreateDate = -1;
                while (cursor.moveToLast()) {
                    minCreateDate = cursor.getLong(cursor.getColumnIndex("create_time"));
                    break;
                }
                cursor.close();
                cursor = mContext.getContentResolver().query(STORY_URI,
                        null,
                        "enshrineCount<? and create_time<?",
                        new String[] { "1", String.valueOf(minCreateDate) },
                        null);
                if (cursor != null) {
                    Logger.d("LocResFragDao.cleanOldStory", "delete size " + cursor.getCount() + " before " + minCreateDate);
                    while (cursor.moveToNext()) {
                        // readResfrag loads the track so deleteResfrag can remove its file; it may
                        // also rewrite create_time just before the row is deleted.
                        Resfrag frag = readResfrag(cursor);
                        deleteResfrag(frag);
                    }
	                cursor.close();
                }
            }
        }
    }
    
    /**
     * 查询收藏
     */
    public List<Resfrag> queryEnshrined() {
    	// Returns clips with at least one favourite, newest create_time first, each with its track
    	// loaded; is_deleted is not filtered.
    	Cursor cursor = mContext.getContentResolver().query(STORY_URI, null, "enshrineCount>?", new String[] { "0" }, "create_time desc");
    	List<Resfrag> resfrags = new ArrayList<Resfrag>();
    	if (cursor != null) {
    		while (cursor.moveToNext()) {
    			resfrags.add(readResfrag(cursor));
    		}
    		cursor.close();
    	}
    	return resfrags;
    }
}
