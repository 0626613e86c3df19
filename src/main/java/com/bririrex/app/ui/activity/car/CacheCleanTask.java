/*
 * Trims the player's download cache on a background thread. It first deletes the plain files in
 * the cache's tmp/ folder. Then, if the files directly under the cache path add up to 500MB or
 * more, it deletes them oldest-first until the total drops below that limit.
 * DevFileMediaController starts it from release through TaskRunner, and FileTimeComparator
 * supplies the oldest-first order.
 */
package com.bririrex.app.ui.activity.car;

import android.os.AsyncTask;

import com.bririrex.app.sdk.bz.storage.config.StorageConfig;
import com.bririrex.app.sdk.utils.DateUtils;
import com.bririrex.app.sdk.utils.Logger;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

class CacheCleanTask extends AsyncTask<Object, Object, Object>{

    final DevFileMediaController owner;
    
    CacheCleanTask(DevFileMediaController self) {
        owner = self;
    }
    
    @Override
    protected Object doInBackground(Object... params) {
        // The tmp/ sweep runs before the size check and does not depend on it; subfolders inside
        // tmp/ are left in place.
        File cacheTmpFolder = new File(StorageConfig.cachePath+"tmp/");
        if (cacheTmpFolder.exists() && cacheTmpFolder.isDirectory()) {
            File[] tmpFiles = cacheTmpFolder.listFiles();
            for (int i = 0; i < tmpFiles.length; i++) {
                if (tmpFiles[i].isFile())
                    tmpFiles[i].delete();
            }
        }
        
        File cacheFolder = new File(StorageConfig.cachePath);
        Logger.debug("DevFileMediaCtrller", "checkCacheSpace catche path = " + StorageConfig.cachePath);
        if (cacheFolder.exists() && cacheFolder.isDirectory()) {
            File[] files = cacheFolder.listFiles();
            if (files == null || files.length == 0) {
                return null;
            }
            // Only top-level files count toward the total and can be deleted; subfolders such as
            // tmp/ are skipped.
            long fileCount = 0L;
            List<File> cachaFileList = new ArrayList<File>();
            for (int i = 0; i < files.length; i++) {
                File tmp = files[i];
                if (tmp != null && !tmp.isDirectory()) {
                    fileCount += tmp.length();
                    cachaFileList.add(tmp);
                }
            }
            // 缓存上限 500MB
            if(fileCount < 524288000L)
                return null;
            
            FileTimeComparator fileTimeComparator = new FileTimeComparator(this);
            Collections.sort(cachaFileList, fileTimeComparator);
            for(File tmp:cachaFileList){
                Logger.debug("DevFileMediaCtrller", "checkCacheSpace cachaFileList tmp = " + tmp.getName()
                        + ", lastModefied = " + DateUtils.format(tmp.lastModified(), true));
            }
            // 从最旧的文件开始删除，直到低于上限
            for (File tmp : cachaFileList) {
                // Each file's size is subtracted before its delete, whether or not the delete
                // succeeds. Example: a 620MB total with oldest files of 80MB and 50MB drops to
                // 540MB, then to 490MB, and the loop stops there.
                fileCount = fileCount - tmp.length();
                Logger.debug("DevFileMediaCtrller", "checkCacheSpace deleteOnExit file = " + tmp.getName());
                tmp.delete();
                if (fileCount < 524288000L) {
                    break;
                }
            }
        }
        return null;
    }

}
