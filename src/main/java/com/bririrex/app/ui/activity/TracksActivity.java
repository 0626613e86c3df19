/*
 * Shows trip records in a list and switches between two sets of them with two buttons. Each reload
 * copies the chosen flag, reads from ResfragManager on the SDK executor, then posts the result to
 * the SDK handler, which feeds the adapter. The adapter follows the activity's resume, pause and
 * destroy callbacks. onResume also reloads, so the list is read again whenever the screen comes
 * back.
 */
package com.bririrex.app.ui.activity;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;

import com.bririrex.app.R;
import com.bririrex.app.sdk.SdkClient;
import com.bririrex.app.sdk.bz.paiyouq.model.Resfrag;
import com.bririrex.app.sdk.bz.paiyouq.service.ResfragManager;

import java.util.List;

/**
 * The local trips, each drawn on a map: the collected ones or all that can be cleaned.
 */
public class TracksActivity extends AbsActionbarActivity {
    TrackListAdapter adapter;
    private boolean showEnshrined = true;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_tracks);
        adapter = new TrackListAdapter(this);
        ((ListView) findViewById(R.id.tracks_list)).setAdapter(adapter);
        findViewById(R.id.tracks_enshrined).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showEnshrined = true;
                reload();
            }
        });
        findViewById(R.id.tracks_all).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showEnshrined = false;
                reload();
            }
        });
    }

    public Context getContext() {
        return this;
    }

    /** Reads the shown list off the UI thread; the read also drops invalid trips. */
    void reload() {
        // The flag is copied before the task is queued, so a tap that flips showEnshrined while
        // the read runs cannot change which list this task fetches. That later tap queues its own
        // read.
        final boolean enshrined = showEnshrined;
        SdkClient.getInstance().executor.submit(new Runnable() {
            @Override
            public void run() {
                ResfragManager manager = ResfragManager.getDefault();
                // true reads getRecentFrags and false reads getStaleFrags. Either list goes to the
                // adapter unchanged.
                final List<Resfrag> frags = enshrined ? manager.getRecentFrags() : manager.getStaleFrags();
                SdkClient.getInstance().handler.post(new Runnable() {
                    @Override
                    public void run() {
                        adapter.setFrags(frags);
                    }
                });
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        adapter.onResume();
        // This runs on every resume, including the one right after onCreate, so the first list
        // shows with no tap. Because showEnshrined starts true, that first list is the recent
        // frags.
        reload();
    }

    @Override
    protected void onPause() {
        adapter.onPause();
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        adapter.onDestroy();
        super.onDestroy();
    }
}
