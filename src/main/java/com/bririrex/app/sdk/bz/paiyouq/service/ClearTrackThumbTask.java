/*
 * Background task that deletes leftover track thumbnail files whose key matches no thumb_url in
 * the manager's trackDao.
 */
package com.bririrex.app.sdk.bz.paiyouq.service;

import com.bririrex.app.sdk.bz.storage.config.StorageConfig;
import com.bririrex.app.sdk.utils.NamedTask;

import java.io.File;

class ClearTrackThumbTask extends NamedTask {
    final ResfragManager manager;
    ClearTrackThumbTask(ResfragManager manager,String name) {
        super(name);
        this.manager = manager;
    }

    @Override
    public void execute() {
        //清理遗留的视频打点缩略图文件
        for(File f:StorageConfig.getThumbFiles(true)){
            // The key is the parent folder name plus the file name without "_thumb.JPG", e.g.
            // cam1/abc_thumb.JPG gives cam1/abc; the replace is case-sensitive.
            String thumbUrl = f.getParentFile().getName()+"/"+ f.getName().replace("_thumb.JPG", "");
            if(!thumbUrl.contains(".nomedia")){
                if(!manager.trackDao.existsLike(thumbUrl,"thumb_url")){
                    f.delete();
                }
            }
        }
    }
}
