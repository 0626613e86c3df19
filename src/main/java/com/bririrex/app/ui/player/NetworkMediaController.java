/*
 * Player controls for a stream whose url comes from NetworkPlayerActivity. They bind the time
 * labels and a download button, keep the labels and seek bar in step with the player, and reload
 * the url when playback ends. A click on the download button saves the video under a possibly
 * renamed file. It copies a cached download when one is present and otherwise downloads through a
 * DownloadDialog. The fields url, seekBar, currentTimeView and isSeeking come from
 * BasePlayerController.
 */
package com.bririrex.app.ui.player;

import android.os.Message;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.TextView;

import com.bririrex.app.R;
import com.bririrex.app.sdk.SdkClient;
import com.bririrex.app.sdk.bz.storage.config.StorageConfig;
import com.bririrex.app.sdk.player.PlayerEngine;
import com.bririrex.app.sdk.player.PlayerException;
import com.bririrex.app.sdk.utils.FileUtils;
import com.bririrex.app.sdk.utils.Logger;
import com.bririrex.app.sdk.utils.StringUtils;
import com.bririrex.app.ui.activity.AbsActionbarActivity;
import com.bririrex.app.ui.activity.NetworkPlayerActivity;
import com.bririrex.app.ui.util.ScreenUtils;
import com.bririrex.app.ui.util.ToastUtils;
import com.bririrex.app.ui.widget.dialog.DownloadDialog;

import java.io.File;
import java.text.MessageFormat;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class NetworkMediaController extends BasePlayerController {

	private TextView timeView;
	private  View downloadButton;

	public NetworkMediaController(AbsActionbarActivity activity, PlayerEngine player, View v) {
		super(activity, player, v);
	}

	@Override
	public void initViews() {
		currentTimeView = (TextView) view.findViewById(R.id.time_duration);
		timeView = (TextView) view.findViewById(R.id.player_timeview);
		downloadButton = view.findViewById(R.id.player_downloand);
		
		downloadButton.setOnClickListener(this);
	}

	@Override
	protected void handleMessage(Message msg) {
		switch (msg.what) {
		// Reloading restarts at position 0, so the bar is forced to its maximum and the
		// current-time label copies the duration label to show a finished video.
		case PlayerEngine.MSG_END:
			reloadUrl();
			// 在处理重新加载时，进度会变为0，那么此处需要设置了播放时间进度条为漂亮的100%结束视频，并更新时间
			seekBar.setProgress(seekBar.getMax());
			currentTimeView.setText(timeView.getText());
			break;
		}
		
	}

	@Override
	public void onBeforeShow() {
    	 // Refreshed on every show, because the click handler and the reload read this field.
    	 url = ((NetworkPlayerActivity)activity).getPlayUrl();
    	// 文件是否已下载
		boolean isNeedDowload = StringUtils.isNeedDownload(url);
		downloadButton.setVisibility(isNeedDowload?View.VISIBLE : View.GONE);
    	super.onBeforeShow();
    }
	

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		// 下载
		case R.id.player_downloand:
			// The cached download location under StorageConfig.downloadDir, checked below before
			// any new download.
			File local = new File(StorageConfig.downloadDir+StringUtils.getUrlFileName(url));
			String fileName = FileUtils.getFileName(url);
			// 修改文件的名字，保持回放文件名一致
			Pattern virtualPtn = Pattern.compile("([ -\u007f]*)_([0-9]{14})_([0-9]{1,8})(.[ -\u007f]*)");
			Matcher virtualMatcher = virtualPtn.matcher(fileName);
	        if (virtualMatcher.matches()) {
	        	fileName = "ND_" + virtualMatcher.group(2) + "_T_" + virtualMatcher.group(3) + "."
	                    + FileUtils.getExtension(url);
	        }
			String savePath = StorageConfig.getSaveDir(null, 1);
			File savedFile = new File(savePath + fileName);
			// 保存视频已存在
			if(savedFile.exists()){
				ToastUtils.show(activity.getString(R.string.server_already_save_url_file_exist));
				return;
			}
			// A cached file is copied and registered with the local resource service instead of
			// being downloaded again.
			if (local.exists()) {
				// 下载文件已存在，则直接复制
				if(FileUtils.copyFile(local.getAbsolutePath(), savePath + fileName)){
					// 添加到本地文件库
					SdkClient.getInstance().localResService.addFile(new File(savePath + fileName),
							true,
			                null);
					ToastUtils.show(String.format(activity.getString(R.string.server_save_url_file_success), fileName));
				}else{
					ToastUtils.show(MessageFormat.format(
							activity.getString(R.string.server_save_url_file_failed), fileName));
				}
			}else{
				showDownloadDialog(url, fileName);
			}
			break;
		}
	}
	
	protected void showDownloadDialog(final String url, final String fileName) {
		String defaultSavePath = activity.getString(R.string.server_download_file_default_path);
	    DisplayMetrics metrics = ScreenUtils.getDisplayMetrics(activity);
	    final DownloadDialog editSaveDialog = new DownloadDialog(activity, 100, defaultSavePath);
	    // Portrait screens get a wide, short dialog and other screens a half-width one; for
	    // example, 1080 x 1920 pixels gives 1010 x 480.
	    if (metrics.widthPixels < metrics.heightPixels)
	        editSaveDialog.setDialogSize((int) (metrics.widthPixels * 0.936D), (int) (metrics.heightPixels * 0.25D));
	    else
	        editSaveDialog.setDialogSize((int) (metrics.widthPixels * 0.5D), (int) (metrics.heightPixels * 0.4D));

	    editSaveDialog.listener = new DownloadDialogCallback(this, fileName);
	    editSaveDialog.setProgressMax(100);
		// A hidden or finishing activity skips the download start, although the dialog has already
		// been built.
		if (activity.isActivityShowing() && !activity.isFinishing()){
			editSaveDialog.startDownload(
				url,
				StorageConfig.getSaveDir(null, 1)
					+ fileName,
                    true, null);
		}
	}
	
	private void reloadUrl() {
		// 更新地址
		url = ((NetworkPlayerActivity) activity).getPlayUrl();
		// 重新加载播放，保持状态
		playUrl(url);
	}

	

	/**
	 * Always calls restoreState(url), even when play throws and the error is only logged.
	 */
	private void playUrl(String url) {
        Logger.debug("NetworkMediaCtrller","play another url.");
        // 正在播放则先停止
        if (player.isPlaying()) {
            player.stop();
        }
		try {
			player.play(url, getPlayType(), false);
        } catch (PlayerException e) {
            Logger.error("NetworkMediaCtrller", e);
        }
		
		// 保持状态
		restoreState(url);
	}
	
	@Override
	protected void updateProgress(boolean check) {
        super.updateProgress(check);
        if (!isSeeking) {
            setTimeText(timeView, player.getDuration(), 1);
            setTimeText(currentTimeView, player.getCurrentPosition(), 1);
            // 更新进度条
            if (player.getDuration() != seekBar.getMax()) {
                seekBar.setMax((int)player.getDuration());
            }
            seekBar.setProgress((int)player.getCurrentPosition());
        }
	}


}
