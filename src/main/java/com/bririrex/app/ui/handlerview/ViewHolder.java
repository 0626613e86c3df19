/*
 * Caches one row's views and its current list position for TypeSelectAdapter, which stores it as
 * the row's tag.
 */
package com.bririrex.app.ui.handlerview;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

class ViewHolder {
    final TypeSelectAdapter owner;

    ViewHolder(TypeSelectAdapter owner) {
        this.owner = owner;
    }

    View rootView;
    TextView titleView;
    ImageView iconView;
    int position;
}
