/*
 * Bridges the BaseMapAdapter contract to a second set of abstract method names. Each final
 * override forwards one contract call to its counterpart, so a subclass implements only the new
 * names and cannot override the contract methods. initMap forwards to initialize in the same way,
 * so initialize runs from inside the BaseMapAdapter constructor, before the subclass's own fields
 * are set.
 */
package com.bririrex.app.sdk.bz.map;

import android.content.Context;
import android.graphics.Point;
import android.os.Bundle;
import android.view.View;

import com.bririrex.app.sdk.bz.i.overlay.GeoPoint;
import com.bririrex.app.sdk.bz.i.overlay.MapStatusPoint;

/**
 * BaseMapAdapter under the Google adapter's names: each contract call goes to its Google twin.
 */
public abstract class MapAdapter extends BaseMapAdapter {

    public MapAdapter(Context context, View mapView, Bundle bundle, boolean autoShowErrorDialog) {
        super(context, mapView, bundle, autoShowErrorDialog);
    }

    /**
     * Final, so every subclass is set up through initialize.
     */
    @Override
    protected final void initMap(Context context, View mapView, Bundle bundle, boolean autoShowErrorDialog) {
        initialize(context, mapView, bundle, autoShowErrorDialog);
    }

    protected abstract void initialize(Context context, View mapView, Bundle bundle, boolean autoShowErrorDialog);

    public abstract Point toScreenLocation(GeoPoint point);

    public abstract GeoPoint fromScreenLocation(Point point);

    public abstract void clear();

    public abstract void setGesturesEnabled(boolean enabled);

    public abstract void setTiltGesturesEnabled(boolean enabled);

    public abstract MapStatusPoint getCameraPosition();

    /**
     * Gets setMyLocationConfiguration's enableDirect as enabledMyLocation and its locationMarker
     * as parameter.
     */
    public abstract void setMapMode(LocationMode mode, boolean enabledMyLocation, Object parameter);

    /**
     * Gets snapshot's callback unchanged; SnapshotCallback describes the order of its two calls.
     */
    public abstract void takeSnapshot(SnapshotCallback callback);

    @Override
    public final Point toScreenPoint(GeoPoint point) {
        return toScreenLocation(point);
    }

    @Override
    public final GeoPoint fromScreenPoint(Point point) {
        return fromScreenLocation(point);
    }

    @Override
    public final void clearOverlays() {
        clear();
    }

    @Override
    public final void setAllGesturesEnabled(boolean enable) {
        setGesturesEnabled(enable);
    }

    /**
     * Baidu's overlook is Google's tilt, so overlook gestures map to tilt gestures.
     */
    @Override
    public final void setOverlookGesturesEnabled(boolean enable) {
        setTiltGesturesEnabled(enable);
    }

    @Override
    public final MapStatusPoint getMapStatus() {
        return getCameraPosition();
    }

    @Override
    public final void setMyLocationConfiguration(LocationMode mode, boolean enableDirect, Object locationMarker) {
        setMapMode(mode, enableDirect, locationMarker);
    }

    @Override
    public final void snapshot(SnapshotCallback cb) {
        takeSnapshot(cb);
    }
}
