/*
 * Background task that prepares images for a report on the controller's video and then opens
 * ReportEditActivity. doInBackground creates any missing cover image at position 0. It then either
 * copies GPS data from a captured image into the cover or, with no captured image, creates a
 * missing frame image at position 5. onPostExecute then passes the paths on the main thread.
 */
package com.bririrex.app.ui.player;

import android.content.Intent;
import android.os.AsyncTask;

import com.bririrex.app.VApplication;
import com.bririrex.app.sdk.bz.i.coord.GpsUtils;
import com.bririrex.app.sdk.bz.thumb.ThumbPaths;
import com.bririrex.app.sdk.gps.track.JpegGpsInfo;
import com.bririrex.app.sdk.utils.Logger;
import com.bririrex.app.sdk.utils.video.VideoLib;
import com.bririrex.app.ui.activity.ReportEditActivity;

import java.io.File;

class ExtractThumbTask extends AsyncTask {
	final LocalMediaController controller;

	ExtractThumbTask(LocalMediaController controller) {
		this.controller = controller;
	}


	protected Object doInBackground(Object[] params) {
		return doExtract(params);
	}

	protected void onPostExecute(Object result) {
		launchReport((Integer) result);
	}

	protected Integer doExtract(Object... params) {
		// Stays 0 when the needed images already exist; otherwise it holds the return value of the
		// last extraction, and an exception leaves it as it was when thrown.
		int result = 0;
		try {
			String coverPath = ThumbPaths.getCoverPath(controller.videoFile.localPath);
			String tempPath = ThumbPaths.getTempPath(controller.videoFile.localPath);
			if (!new File(coverPath).exists())
				result = VideoLib.getInstance().extractImgFromVideo(
						controller.videoFile.localPath, coverPath, tempPath, 0.0F);
			// With a captured image, the cover receives that image's GPS data and no frame image
			// is made.
			if (controller.capturedImage != null) {
				JpegGpsInfo gps = GpsUtils.readGpsInfo(controller.capturedImage.localPath);
				GpsUtils.writeGpsInfo(VApplication.getContext(), coverPath, gps);
			} else {
				String framePath = ThumbPaths.getFramePath(controller.videoFile.localPath);
				if (!new File(framePath).exists())
					result = VideoLib.getInstance().extractImgFromVideo(
							controller.videoFile.localPath, framePath, tempPath, 5.0f);
			}
		} catch (Exception e) {
		    Logger.error("LocalMediaCtrller", e);
		}
		return result;
	}

	protected void launchReport(Integer result) {
		Intent intent = new Intent(controller.activity, ReportEditActivity.class);
		intent.putExtra("extra_src_video_path", controller.videoFile.localPath);
		intent.putExtra("extra_video_duration", controller.videoFile.duration);
		// Image 1 is the captured image if there is one, else the cover; image 2 is the cover when
		// a capture exists, else the frame image.
		intent.putExtra("extra_src_image_path1",
				controller.capturedImage == null ? ThumbPaths.getCoverPath(controller.videoFile.localPath) : controller.capturedImage.localPath);
		intent.putExtra("extra_src_image_path2",
				controller.capturedImage == null ? ThumbPaths.getFramePath(controller.videoFile.localPath) : ThumbPaths
						.getCoverPath(controller.videoFile.localPath));
		// Cleared before the activity starts, whatever extraction returned and whether or not it
		// threw.
		controller.isReporting = false;
		controller.activity.startActivity(intent);
		super.onPostExecute(result);
	}
}
