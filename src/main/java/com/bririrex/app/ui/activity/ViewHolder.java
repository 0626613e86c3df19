/*
 * Per-row view references for the track list. TrackDrawTask reads track, mapView and mapController
 * from it, and compares holder.track again before drawing to detect a reused row.
 */
package com.bririrex.app.ui.activity;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bririrex.app.sdk.bz.map.MapController;
import com.bririrex.app.sdk.bz.paiyouq.model.MotionTrack;

import java.util.ArrayList;

class ViewHolder {
    public TextView titleView, sizeView, versionView, statusView, progressText;
    public ImageView thumbnail;
    public View mapView;
    public MapController mapController;
    public int position;
    public MotionTrack track;
    public ImageView icon;
    public ArrayList<Object> items = new ArrayList<>();
}
