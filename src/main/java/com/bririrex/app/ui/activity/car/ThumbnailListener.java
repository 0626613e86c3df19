/*
 * Receives the result of the ImageLoader request made by bindImageBitmap and updates the target
 * PhotoView and its loading view.
 */
package com.bririrex.app.ui.activity.car;

import android.view.View;

import com.android.volley.VolleyError;
import com.android.volley.toolbox.ImageLoader;
import com.bririrex.app.R;
import com.bririrex.app.sdk.utils.Logger;
import com.bririrex.app.ui.widget.photoviewer.PhotoView;

class ThumbnailListener implements ImageLoader.ImageListener {
    final DevFileMediaController owner;
    final PhotoView picturePlayerView;
    final View waitingView;
    
    ThumbnailListener(DevFileMediaController self, PhotoView view, View v) {
        owner = self;
        picturePlayerView = view;
        waitingView = v;
    }
    
    /**
     * A failed request shows the error image and ends the wait.
     */
    @Override
    public void onErrorResponse(VolleyError error) {
        picturePlayerView.setBackgroundResource(R.drawable.loading_error);
        waitingView.setVisibility(View.GONE);
    }

    @Override
    public void onResponse(ImageLoader.ImageContainer response, boolean isImmediate) {
        Logger.debug("DevFileMediaCtrller", "onResponse null != response.getBitmap() :"+(null != response.getBitmap()) +", isImmediate = "+isImmediate);
        
        // A bitmap in the response is shown and the loading view hidden, whether it came at once
        // from the cache or later.
        if(null != response.getBitmap()){   
            picturePlayerView.setBackgroundDrawable(null);
            picturePlayerView.showBitmap(response.getBitmap());
            waitingView.setVisibility(View.GONE);
        }else if(!isImmediate){
            picturePlayerView.setBackgroundResource(R.drawable.loading_error);
            waitingView.setVisibility(View.GONE);
        }
    }
}
