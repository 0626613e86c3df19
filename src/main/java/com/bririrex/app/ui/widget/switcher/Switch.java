/*
 * A subclass of the platform Switch with only the XML constructor, so it can be declared in
 * layouts under this package.
 */
package com.bririrex.app.ui.widget.switcher;

import android.content.Context;
import android.util.AttributeSet;

/**
 * An on/off switch of a settings row. A click toggles it before its click listener runs.
 */
public class Switch extends android.widget.Switch {

    public Switch(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
