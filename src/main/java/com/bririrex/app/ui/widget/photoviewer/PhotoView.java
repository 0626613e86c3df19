/*
 * An ImageView that shows one bitmap per page, scaled with FIT_CENTER so the whole picture stays
 * visible, its aspect ratio kept and centred in the view.
 */
package com.bririrex.app.ui.widget.photoviewer;

import android.content.Context;
import android.graphics.Bitmap;
import android.widget.ImageView;

/**
 * A page of the photo pager: one picture, fitted to the view.
 */
public class PhotoView extends ImageView {

    public PhotoView(Context context) {
        super(context);
        setScaleType(ScaleType.FIT_CENTER);
    }

    public void showBitmap(Bitmap bitmap) {
        setImageBitmap(bitmap);
    }
}
