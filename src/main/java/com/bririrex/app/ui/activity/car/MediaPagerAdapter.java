/*
 * Pager adapter over the controller's mediaList. Each page is a FrameLayout holding a full-size
 * PhotoView and a centred ProgressBar that starts hidden. Phone files and videos get a thumbnail
 * through the controller, while camera photos load from baseUrl plus the remote path, with the
 * spinner passed along. Each page's MediaFile is stored as its tag, so setPrimaryItem can tell the
 * controller which media is showing.
 */
package com.bririrex.app.ui.activity.car;

import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

import com.bririrex.app.R;
import com.bririrex.app.sdk.bz.media.model.MediaFile;
import com.bririrex.app.ui.widget.photoviewer.PhotoView;

/**
 * The pages of the controller's files: a phone file's picture or a video's thumbnail, a camera
 * photo by its URL. The page shown becomes the controller's current media.
 */
class MediaPagerAdapter extends PagerAdapter {

    final DevFileMediaController owner;

    MediaPagerAdapter(DevFileMediaController controller) {
        owner = controller;
        // The constructor also fills the controller's controlBar from its view, so that view must
        // exist before the adapter is built.
        owner.controlBar = owner.view.findViewById(R.id.dev_file_control_bar);
    }

    @Override
    public int getCount() {
        return owner.mediaList.size();
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        MediaFile media = owner.mediaList.get(position);
        FrameLayout page = new FrameLayout(container.getContext());
        PhotoView photoView = new PhotoView(container.getContext());
        ProgressBar waitingView = new ProgressBar(container.getContext());
        waitingView.setVisibility(View.GONE);
        page.addView(photoView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        page.addView(waitingView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, android.view.Gravity.CENTER));
        // Local files and all videos, including camera videos, take the thumbnail path; only
        // non-local photos are fetched by URL.
        if (media.isLocal || media.isVideo()) {
            owner.bindThumbnail(media, photoView);
        } else {
            // baseUrl and the remote path are joined with no separator added between them.
            owner.bindImageBitmap(owner.baseUrl + media.getRemotePath(), photoView, waitingView);
        }
        // The tag links the page back to its MediaFile, which setPrimaryItem reads.
        page.setTag(media);
        container.addView(page);
        return page;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // instantiateItem returns the page view itself as the key, so an identity comparison is
        // enough.
        return view == object;
    }

    /** Pages are rebuilt after the list changed. */
    @Override
    public int getItemPosition(Object object) {
        // Returning POSITION_NONE for every page makes notifyDataSetChanged destroy and recreate
        // all pages, so removed or reordered files never keep a stale page.
        return POSITION_NONE;
    }

    @Override
    public void setPrimaryItem(ViewGroup container, int position, Object object) {
        MediaFile media = (MediaFile) ((View) object).getTag();
        // ViewPager calls setPrimaryItem repeatedly; the identity check runs refreshCurrent only
        // when the shown media actually changes.
        if (owner.currentMedia != media) {
            owner.currentMedia = media;
            owner.refreshCurrent();
        }
    }
}
