/*
 * Backs the trips list. Each row owns a MapView and MapController, and every holder is kept so the
 * activity can pass resume, pause and destroy to every map. Rows are reused through ViewHolder
 * tags; when a row gets a different track, its old overlays are removed and TrackDrawTask draws
 * the new one. All buttons share one listener. It finds the trip through the holder's current
 * position, then either changes the trip with ResfragManager and reloads the activity, or opens
 * sharing.
 */
package com.bririrex.app.ui.activity;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.bririrex.app.R;
import com.bririrex.app.sdk.AppConfig;
import com.bririrex.app.sdk.bz.map.MapController;
import com.bririrex.app.sdk.bz.paiyouq.model.Resfrag;
import com.bririrex.app.sdk.bz.paiyouq.service.ResfragManager;
import com.bririrex.app.sdk.utils.DateUtils;
import com.bririrex.app.sdk.utils.StringUtils;
import com.bririrex.app.ui.handlerview.ShareActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * Rows of TracksActivity: a trip's title, its collect, delete and share buttons, and a map that
 * TrackDrawTask draws the trip's track on.
 */
class TrackListAdapter extends BaseAdapter implements View.OnClickListener {
    final TracksActivity activity;
    private List<Resfrag> frags = new ArrayList<>();
    /**
     * Holders are only ever added, never removed, so the map lifecycle calls also reach rows that
     * have scrolled out of view.
     */
    private final List<ViewHolder> holders = new ArrayList<>();

    TrackListAdapter(TracksActivity activity) {
        this.activity = activity;
    }

    void setFrags(List<Resfrag> frags) {
        // A null list is stored as an empty one, so getCount returns 0 instead of failing.
        this.frags = frags == null ? new ArrayList<Resfrag>() : frags;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return frags.size();
    }

    @Override
    public Object getItem(int position) {
        return frags.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Positions serve as ids, so ids are not stable across setFrags.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            convertView = View.inflate(activity.getContext(), R.layout.track_list_item, null);
            holder = new ViewHolder();
            holder.titleView = (TextView) convertView.findViewById(R.id.track_title);
            holder.statusView = (TextView) convertView.findViewById(R.id.track_enshrine);
            holder.mapView = AppConfig.isGoogleMap ? new com.google.android.gms.maps.MapView(activity)
                    : new com.baidu.mapapi.map.MapView(activity);
            ((ViewGroup) convertView.findViewById(R.id.track_map)).addView(holder.mapView);
            // Each row's map starts with no saved state.
            holder.mapController = new MapController(activity, holder.mapView, null);
            for (int id : new int[]{R.id.track_enshrine, R.id.track_delete, R.id.track_share}) {
                // Each button carries the holder as its tag, which is how onClick finds the row.
                convertView.findViewById(id).setTag(holder);
                convertView.findViewById(id).setOnClickListener(this);
            }
            convertView.setTag(holder);
            holders.add(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        Resfrag frag = frags.get(position);
        // Refreshed on every bind, so a reused row's buttons act on the trip shown now, not the
        // one the row first held.
        holder.position = position;
        // Trips without a title show their commit date instead.
        holder.titleView.setText(StringUtils.isEmpty(frag.title) ? DateUtils.format(frag.commitDate, true) : frag.title);
        holder.statusView.setText(frag.isEnshrine() ? R.string.track_unenshrine : R.string.track_enshrine);
        // Compares by reference: binding the same track object again does not redraw it, but an
        // equal copy is redrawn.
        if (holder.track != frag.track) {
            // a reused row first drops the track it showed
            if (holder.track != null && holder.track.overlays != null) {
                for (Object overlay : holder.track.overlays) {
                    holder.mapController.removeOverlay(overlay);
                }
            }
            holder.track = frag.track;
            // Starts one AsyncTask per change of track. The holder is passed so the task draws
            // onto that row's own map.
            new TrackDrawTask(this, holder).execute();
        }
        return convertView;
    }

    @Override
    public void onClick(View v) {
        // The position is read from the holder at click time, so it matches the row as it was last
        // bound.
        Resfrag frag = frags.get(((ViewHolder) v.getTag()).position);
        switch (v.getId()) {
            case R.id.track_enshrine:
                // Flips the collected state, then reloads the list so the button text and the list
                // update.
                ResfragManager.getDefault().doEnshrine(frag, !frag.isEnshrine());
                activity.reload();
                break;
            case R.id.track_delete:
                ResfragManager.getDefault().doDelete(frag);
                activity.reload();
                break;
            case R.id.track_share:
                // Only the track's id is passed to the share screen, as extra_track_id.
                activity.startActivity(new Intent(activity, ShareActivity.class)
                        .putExtra("extra_track_id", frag.track.id));
                break;
        }
    }

    void onResume() {
        for (ViewHolder holder : holders) {
            holder.mapController.onResume();
        }
    }

    void onPause() {
        for (ViewHolder holder : holders) {
            holder.mapController.onPause();
        }
    }

    void onDestroy() {
        // Destroys every map ever created, including those of rows no longer on screen.
        for (ViewHolder holder : holders) {
            holder.mapController.onDestroy();
        }
    }
}
