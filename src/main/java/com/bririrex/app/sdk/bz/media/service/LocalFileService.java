package com.bririrex.app.sdk.bz.media.service;

import com.bririrex.app.sdk.bz.storage.config.StorageConfig;
import com.bririrex.app.sdk.utils.FileUtils;

/**
 * The camera's videos and photos kept on the phone, and the videos' thumbnails.
 */
public class LocalFileService {

    /** The thumbnail of a video: thumb/NAME.jpg under the app's folder. */
    public String getThumbPath(String videoPath) {
        return StorageConfig.getRootPath() + "thumb/" + FileUtils.getFileName(videoPath) + ".jpg";
    }

    /** Deletes a video and its thumbnail; true when the video is gone. */
    public boolean deleteVideo(String path) {
        FileUtils.deleteFile(getThumbPath(path));
        return FileUtils.deleteFile(path);
    }

    public boolean deleteImage(String path) {
        return FileUtils.deleteFile(path);
    }
}
