/*
 * A ViewPager with only the attribute constructor, so it can be declared in layout XML to page
 * through photos.
 */
package com.bririrex.app.ui.widget.photoviewer;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;

/**
 * The pager of PhotoViews.
 */
public class PhotoViewPager extends ViewPager {

    public PhotoViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
