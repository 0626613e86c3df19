/*
 * Share screen for a trip stored locally. onCreate loads the trip's Resfrag by track id, reuses or
 * creates its ShareRecord, and queues the track's GPS data and thumbnail for upload. share copies
 * the edited title, description and type into the Resfrag, then uploads every selected file on the
 * SDK executor. Every upload callback goes through the synchronized uploaded method, which
 * collects remote paths or failures and counts down pending; the last callback posts ShareTask to
 * the UI thread, and with nothing to upload ShareTask runs at once.
 */
package com.bririrex.app.ui.handlerview;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import com.bririrex.app.R;
import com.bririrex.app.sdk.SdkClient;
import com.bririrex.app.sdk.bz.paiyouq.dao.ShareRecordDao;
import com.bririrex.app.sdk.bz.paiyouq.model.ResObj;
import com.bririrex.app.sdk.bz.paiyouq.model.Resfrag;
import com.bririrex.app.sdk.bz.paiyouq.model.ShareRecord;
import com.bririrex.app.sdk.bz.paiyouq.model.UploadInfo;
import com.bririrex.app.sdk.bz.paiyouq.service.ResfragManager;
import com.bririrex.app.sdk.bz.usermgr.listener.UploadCallback;
import com.bririrex.app.ui.activity.AbsActionbarActivity;
import com.bririrex.app.ui.util.ScreenUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Shares a local trip (extra "extra_track_id"): uploads its track data and thumbnail, then saves
 * the post as a draft or publishes it (ShareTask). "extra_is_update" edits a published trip.
 */
public class ShareActivity extends AbsActionbarActivity implements UploadCallback {
    Resfrag shareInfo;
    ShareRecord record;
    ShareRecordDao dao;
    boolean saveLocal;
    boolean isUpdate;
    ProgressDialog progressDialog;
    /**
     * Keyed by local path in insertion order, so a path added twice keeps a single entry and the
     * GPS data stays ahead of the thumbnail.
     */
    final Map<String, UploadInfo> uploadInfos = new LinkedHashMap<>();
    /**
     * The uploads that share sends, filled from uploadInfos in onCreate.
     */
    final List<UploadInfo> selectedInfos = new ArrayList<>();
    /**
     * Uploads reported as failed during the current share; cleared at the start of each share.
     */
    final List<UploadInfo> failedInfos = new ArrayList<>();
    int imageWidth, imageHeight;
    Context context;
    Activity activity;
    private EditText titleEdit, desEdit;
    private TypeHandler typeHandler;
    /**
     * Uploads of the current share not yet reported; reaching zero starts ShareTask. It is set in
     * share before the uploads begin and is otherwise changed only inside the synchronized
     * uploaded.
     */
    private int pending;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A missing extra reads as -1. A Resfrag or track that cannot be found closes the screen
        // before any layout is set.
        Resfrag frag = ResfragManager.getDefault().resfragDao
                .queryByTrackId(getIntent().getLongExtra("extra_track_id", -1), true);
        if (frag == null || frag.track == null) {
            finish();
            return;
        }
        setContentView(R.layout.activity_share);
        context = this;
        activity = this;
        isUpdate = getIntent().getBooleanExtra("extra_is_update", false);
        dao = new ShareRecordDao(this);
        // An existing record for this Resfrag is reused; otherwise a new record wraps the loaded
        // Resfrag.
        record = dao.queryByFrag(frag.id);
        if (record == null) {
            record = new ShareRecord();
            record.resfrag = frag;
        }
        // shareInfo is the record's Resfrag, which may be the stored one rather than frag itself.
        shareInfo = record.resfrag;
        // The resource list starts empty; share fills it with the remote paths of successful
        // uploads.
        shareInfo.resobjs = new ArrayList<>();
        DisplayMetrics dm = ScreenUtils.getDisplayMetrics(this);
        imageWidth = dm.widthPixels;
        imageHeight = dm.heightPixels;
        // addUpload skips a path that is null or not an existing file, so a trip without a
        // thumbnail uploads only its GPS data.
        addUpload(frag.track.gpsDataPath, 5);
        addUpload(frag.track.thumbUrl, 1);
        selectedInfos.addAll(uploadInfos.values());

        titleEdit = (EditText) findViewById(R.id.share_title);
        desEdit = (EditText) findViewById(R.id.share_des);
        titleEdit.setText(shareInfo.title);
        desEdit.setText(shareInfo.des);
        // The list shows trip at position 0 and traffic at 1; a trafficEvt post opens with traffic
        // selected.
        typeHandler = new TypeHandler(this, (ListView) findViewById(R.id.share_type_list), Arrays.asList(
                new TypeItem(getString(R.string.share_type_trip), R.drawable.share_type_icon),
                new TypeItem(getString(R.string.share_type_traffic), R.drawable.share_type_icon)),
                shareInfo.trafficEvt ? 1 : 0);
        progressDialog = new ProgressDialog(this);
        progressDialog.setMessage(getString(R.string.share_progress));
        // Not cancelable, so the dialog stays up while the uploads and ShareTask run.
        progressDialog.setCancelable(false);
        findViewById(R.id.share_save).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                share(true);
            }
        });
        findViewById(R.id.share_publish).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                share(false);
            }
        });
    }

    private void addUpload(String path, int resType) {
        // File.isFile is false for a missing file or a directory, and such paths are never queued.
        if (path != null && new File(path).isFile()) {
            UploadInfo info = new UploadInfo();
            info.resType = resType;
            info.localPath = path;
            info.des = UploadInfo.getTypePath(resType);
            info.createTime = System.currentTimeMillis();
            uploadInfos.put(path, info);
        }
    }

    /** Uploads the selected media, then saves (saveLocal) or publishes the post. */
    void share(boolean local) {
        // ShareTask reads saveLocal to choose between saving a draft (true) and publishing.
        saveLocal = local;
        shareInfo.title = titleEdit.getText().toString();
        shareInfo.des = desEdit.getText().toString();
        shareInfo.trafficEvt = typeHandler.getSelectType() == 1;
        // Cleared every time, so a retried share carries no remote paths or failures from the
        // previous attempt.
        shareInfo.resobjs.clear();
        failedInfos.clear();
        // Set before any upload starts, so no callback can decrement it first.
        pending = selectedInfos.size();
        progressDialog.show();
        // With no selected files ShareTask starts right away, here on the UI thread.
        if (pending == 0) {
            new ShareTask(this).execute();
            return;
        }
        // Copied so the background loop iterates a list that the UI thread does not touch.
        final List<UploadInfo> uploads = new ArrayList<>(selectedInfos);
        SdkClient.getInstance().executor.submit(new Runnable() {
            @Override
            public void run() {
                for (UploadInfo info : uploads) {
                    // Each upload reports through one of this activity's callbacks, all of which
                    // end in uploaded.
                    SdkClient.getInstance().paiyouqService.uploadWithCallback(info, ShareActivity.this);
                }
            }
        });
    }

    /**
     * Callbacks can come from other threads, and synchronized keeps the list adds and the
     * countdown consistent. With two uploads, the first callback leaves pending at 1; the second
     * brings it to 0 and posts ShareTask.
     */
    private synchronized void uploaded(UploadInfo info, boolean ok) {
        if (ok) {
            ResObj obj = new ResObj();
            obj.remotePath = info.remotePath;
            shareInfo.resobjs.add(obj);
        } else {
            failedInfos.add(info);
        }
        if (--pending == 0) {
            // ShareTask is an AsyncTask, so it is started on the UI thread through the SDK handler
            // rather than on the callback's thread.
            SdkClient.getInstance().handler.post(new Runnable() {
                @Override
                public void run() {
                    new ShareTask(ShareActivity.this).execute();
                }
            });
        }
    }

    /**
     * Left empty: an upload counts as done only through onFinish (success) or through onFailure
     * and onError (failure).
     */
    @Override
    public void onSuccess(Object obj) {
    }

    @Override
    public void onFinish(Object obj) {
        uploaded((UploadInfo) obj, true);
    }

    @Override
    public void onFailure(Object obj) {
        uploaded((UploadInfo) obj, false);
    }

    @Override
    public void onError(Object obj, Exception e) {
        uploaded((UploadInfo) obj, false);
    }
}
