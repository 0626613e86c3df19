/*
 * Immutable pair of a type row's display name and icon resource id; neither can change after
 * construction.
 */
package com.bririrex.app.ui.handlerview;

/**
 * A row of the type picker: its title and its icon (a drawable with enabled/disabled states).
 */
public class TypeItem {
    public final CharSequence name;
    public final int iconRes;

    public TypeItem(CharSequence name, int iconRes) {
        this.name = name;
        this.iconRes = iconRes;
    }
}
