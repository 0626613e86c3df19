/*
 * A Runnable that logs, then passes its owning download task to that task listener's preDownload.
 */
package com.bririrex.app.sdk.player.download;

import android.util.Log;

class PreDownloadTask implements Runnable {
	final DownloadTask owner;

	PreDownloadTask(DownloadTask downloadTask) {
		owner = downloadTask;
	}

	@Override
	public void run() {
		Log.v("", "pre download ....");
		owner.listener.preDownload(owner);
	}
}
