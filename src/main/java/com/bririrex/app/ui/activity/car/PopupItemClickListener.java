/*
 * Handles a choice in the menu that showSwitchMenu opens. Row 1 moves playback from the current
 * URL to its bicot path, and any other row moves it back to the positive path. A switch happens
 * only when the URL is not already of the chosen kind. The selection moves only when the
 * conversion returns non-null; a null result shows a failure toast.
 */
package com.bririrex.app.ui.activity.car;

import android.view.View;
import android.widget.AdapterView;

import com.bririrex.app.R;
import com.bririrex.app.sdk.bz.media.model.LocalMediaFile;
import com.bririrex.app.sdk.utils.Logger;
import com.bririrex.app.ui.util.ToastUtils;
import com.bririrex.app.ui.widget.OptionsAdapter;

class PopupItemClickListener implements AdapterView.OnItemClickListener{

    final DevFileMediaController owner;
    final OptionsAdapter adapter;

    PopupItemClickListener(DevFileMediaController controller, OptionsAdapter optionsAdapter) {
        owner = controller;
        adapter = optionsAdapter;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        if (position == 1) {
            if (!LocalMediaFile.isBicot(owner.url)) {
                String videoPositivePath = LocalMediaFile.toBicotPath(owner.url);
                if (videoPositivePath != null) {
                    owner.url = videoPositivePath;
                    // playUrl stops any playing stream before opening the new URL.
                    owner.playUrl(owner.url);
                    adapter.setSelected(position);
                } else {
                    ToastUtils.showShort(R.string.bicot_switch_failed);
                }
            }
        } else if (LocalMediaFile.isBicot(owner.url)) {
            String videoBicotPath = LocalMediaFile.toPositivePath(owner.url);
            if (videoBicotPath != null) {
                owner.url = videoBicotPath;
                owner.playUrl(owner.url);
                adapter.setSelected(position);
            } else {
                ToastUtils.showShort(R.string.positive_switch_failed);
            }
        }
        Logger.debug("DevFileMediaCtrller", "after switch url:" + owner.url);
        // The popup closes after every click, including ones that change nothing.
        owner.popupWindow.dismiss();
    }
}
