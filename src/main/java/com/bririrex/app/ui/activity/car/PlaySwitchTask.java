/*
 * Runs before a selected video starts. It disables the seek bar and, unless the controller is in
 * MODE_LIVE or edit mode, asks the playback service on a worker thread to switch the camera's
 * mode. On success it moves the controller to MODE_LIVE, shows the playing views and plays the
 * URL.
 */
package com.bririrex.app.ui.activity.car;

import android.os.AsyncTask;

import com.bririrex.app.sdk.SdkClient;
import com.bririrex.app.sdk.bz.media.model.LocalMediaFile;
import com.bririrex.app.sdk.utils.Logger;

class PlaySwitchTask extends AsyncTask<Object, Object, Boolean> {
    final String url;

    final DevFileMediaController owner;
    
    PlaySwitchTask(DevFileMediaController self, String url) {
    	owner = self;
    	this.url = url;
    }
    @Override
    protected void onPreExecute() {
        owner.seekBar.setEnabled(false);
    }

    @Override
    protected Boolean doInBackground(Object... params) {
        if (owner.playbackMode == DevFileMediaController.MODE_LIVE)
            return true;
        else if (owner.isSupportEdit){
            return true;
        }else {
            // This branch requires currentMedia to be a LocalMediaFile; its fileIndex is sent as a
            // string.
            LocalMediaFile lastFile = (LocalMediaFile) owner.currentMedia;
            String lastFilename = String.valueOf(lastFile.fileIndex);
            return SdkClient.getInstance().playbackService.switchMode(owner.camera.getDevice(), 2, lastFilename);
        }
    }

    @Override
    protected void onPostExecute(Boolean success) {
        owner.seekBar.setEnabled(true);
        if (!success) {
            Logger.error("DevFileMediaCtrller", "seekBar playbackLiveSwitch falied.");
        } else {
            owner.playbackMode = DevFileMediaController.MODE_LIVE;
            owner.updatePlayView(true);
            owner.updateLiveView(true);
            
            owner.playUrl(url);
        }
        // isSwitching clears on success or failure, letting downloadCurrent start again.
        owner.isSwitching = false;
    }
}
