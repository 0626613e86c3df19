/*
 * WaitHandler subclass for LocationChooseActivity that keeps the activity in a field and adds no
 * message handling of its own.
 */
package com.bririrex.app.ui.activity;

import com.bririrex.app.sdk.handler.WeakHandler;

class LocationChooseHandler extends WeakHandler<LocationChooseActivity> {
    final LocationChooseActivity activity;

    LocationChooseHandler(LocationChooseActivity activity, LocationChooseActivity owner) {
        super(owner);
        this.activity = activity;
    }
}
