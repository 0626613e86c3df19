/*
 * A NetworkImageView drawn inside a circle. setImageUrl always goes through the shared loader, and
 * onDraw clips the canvas before the normal drawing.
 */
package com.bririrex.app.ui.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Path;
import android.util.AttributeSet;

import com.android.volley.toolbox.NetworkImageView;
import com.bririrex.app.ui.util.ImageCacheHolder;

/**
 * A network image drawn in a circle, loaded through the app's image loader.
 */
public class CircleNetworkImageView extends NetworkImageView {

    private final Path clip = new Path();

    public CircleNetworkImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setImageUrl(String url) {
        setImageUrl(url, ImageCacheHolder.imageLoader);
    }

    /** Shows the default image again. */
    public void resetImage() {
        setImageUrl(null, null);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        clip.reset();
        // The radius is half the shorter side, so a 200x120 view gets a circle of radius 60
        // centred at 100,60.
        clip.addCircle(getWidth() / 2f, getHeight() / 2f, Math.min(getWidth(), getHeight()) / 2f, Path.Direction.CW);
        // save and restore keep the clip from touching anything drawn after this view.
        canvas.save();
        canvas.clipPath(clip);
        super.onDraw(canvas);
        canvas.restore();
    }
}
