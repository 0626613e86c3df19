/*
 * Stores push messages in the push table through the ContentResolver, using the context held by
 * BaseDao. Writes go through values and reads through query, so both must keep the same column
 * names. update and get address a row by msg_id.
 */
package com.bririrex.app.sdk.bz.push.dao;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;

import com.bririrex.app.sdk.bz.push.model.VPushMsg;
import com.bririrex.app.sdk.provider.AppProvider;
import com.bririrex.app.sdk.provider.BaseDao;

import java.util.ArrayList;
import java.util.List;

/**
 * The push store: the push table of AppProvider, one row per msg_id.
 */
public class PushMsgDao extends BaseDao<VPushMsg> {

    public static final Uri PUSH_URI = Uri.withAppendedPath(AppProvider.BASE_URI, "push");

    public PushMsgDao(Context context) {
        super(context);
    }

    @Override
    public void insert(VPushMsg msg) {
        // The returned URI is dropped, so callers cannot tell whether a row was written.
        mContext.getContentResolver().insert(PUSH_URI, values(msg));
    }

    @Override
    public int update(VPushMsg msg) {
        // Rewrites every column of the rows with that msg_id and returns how many changed; 0 means
        // there is no such push, and no row is created.
        return mContext.getContentResolver().update(PUSH_URI, values(msg), "msg_id = ?",
                new String[]{String.valueOf(msg.msgId)});
    }

    @Override
    public List<VPushMsg> queryAll() {
        // With no filter, every stored push comes back.
        return query(null, null);
    }

    /** The push of that id, or null. */
    public VPushMsg get(long msgId) {
        List<VPushMsg> list = query("msg_id = ?", new String[]{String.valueOf(msgId)});
        // An empty result becomes null; when several rows share the id, the first one returned
        // wins.
        return list.isEmpty() ? null : list.get(0);
    }

    private List<VPushMsg> query(String selection, String[] args) {
        List<VPushMsg> list = new ArrayList<VPushMsg>();
        // Both queryAll and get receive rows sorted ascending by msg_id.
        Cursor c = mContext.getContentResolver().query(PUSH_URI, null, selection, args, "msg_id");
        if (c != null) {
            while (c.moveToNext()) {
                VPushMsg msg = new VPushMsg();
                msg.msgId = c.getLong(c.getColumnIndex("msg_id"));
                msg.targetUser = c.getLong(c.getColumnIndex("target_user"));
                // The create_time column fills msgCreatTime; values uses the same pairing.
                msg.msgCreatTime = c.getLong(c.getColumnIndex("create_time"));
                msg.msgContent = c.getString(c.getColumnIndex("content"));
                msg.msgType = c.getInt(c.getColumnIndex("type"));
                msg.msgTheme = c.getString(c.getColumnIndex("theme"));
                msg.extend = c.getString(c.getColumnIndex("extend"));
                list.add(msg);
            }
            c.close();
        }
        return list;
    }

    /**
     * Every field goes in, msg_id included, so update also rewrites msg_id to the value it matched
     * on.
     */
    private static ContentValues values(VPushMsg msg) {
        ContentValues values = new ContentValues();
        values.put("msg_id", msg.msgId);
        values.put("target_user", msg.targetUser);
        values.put("create_time", msg.msgCreatTime);
        values.put("content", msg.msgContent);
        values.put("type", msg.msgType);
        values.put("theme", msg.msgTheme);
        values.put("extend", msg.extend);
        return values;
    }
}
