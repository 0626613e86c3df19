/*
 * Controls the screen that browses and plays files from the current camera. It keeps a copy of the
 * media list behind a photo pager, shows images and video thumbnails, and plays videos from a
 * local file, a cached download, or a local proxy server. Clicks arrive in onClick and branch to
 * rotate, delete, previous/next, the view-switch menu or play. Delete and play hand off to
 * DeleteConfirmListener, ClearFlagCallback and PlaySwitchTask, which share package-private fields
 * such as mediaList, currentMedia, isDeleting and isSwitching. Player messages come back through
 * handleMessage, and release stops the proxy and starts a cache trim.
 */
package com.bririrex.app.ui.activity.car;

import android.graphics.Bitmap;
import android.os.Message;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.bririrex.app.R;
import com.bririrex.app.sdk.AppConfig;
import com.bririrex.app.sdk.SdkClient;
import com.bririrex.app.sdk.bz.device.model.Camera;
import com.bririrex.app.sdk.bz.media.model.LocalMediaFile;
import com.bririrex.app.sdk.bz.media.model.MediaFile;
import com.bririrex.app.sdk.bz.storage.config.StorageConfig;
import com.bririrex.app.sdk.net.http.HttpConfig;
import com.bririrex.app.sdk.player.PlayerException;
import com.bririrex.app.sdk.player.PlayerEngine;
import com.bririrex.app.sdk.player.download.FileBlockDownloader;
import com.bririrex.app.sdk.player.download.PlayerListener;
import com.bririrex.app.sdk.utils.BitmapUtils;
import com.bririrex.app.sdk.utils.FileUtils;
import com.bririrex.app.sdk.utils.Logger;
import com.bririrex.app.sdk.utils.AsyncUtils;
import com.bririrex.app.sdk.utils.StringUtils;
import com.bririrex.app.sdk.utils.TaskRunner;
import com.bririrex.app.ui.activity.AbsActionbarActivity;
import com.bririrex.app.ui.activity.AbsPlayerActivity;
import com.bririrex.app.ui.activity.LocalPlayerActivity;
import com.bririrex.app.ui.proxy.LocalProxyServer;
import com.bririrex.app.ui.util.ImageCacheHolder;
import com.bririrex.app.ui.util.ScreenUtils;
import com.bririrex.app.ui.util.ToastUtils;
import com.bririrex.app.ui.player.BasePlayerController;
import com.bririrex.app.ui.widget.dialog.ConfirmDialog;
import com.bririrex.app.ui.widget.dialog.DialogFactory;
import com.bririrex.app.ui.widget.OptionsAdapter;
import com.bririrex.app.ui.widget.PopupBuilder;
import com.bririrex.app.ui.widget.photoviewer.PhotoView;
import com.bririrex.app.ui.widget.photoviewer.PhotoViewPager;

import java.io.File;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * 行车记录仪视频播放控制器
 */
public class DevFileMediaController extends BasePlayerController {
    View                            rootView;
    private ImageView               deleteButton;
    private ImageView               prevFileButton;
    private ImageView               nextFileButton;
    private TextView                totalTimeText;
    private TextView                anchorView;
    private ImageView               rotateButton;
    private PhotoViewPager          photoPager;
    
    private LinearLayout            moreButtonLayout;
    protected PopupWindow           popupWindow;
    
    private View                    playView;
    private View                    liveView;
    
    /**
     * This controller's own copy of the files, filled by setMediaList; DeleteConfirmListener
     * removes deleted entries and closes the activity once the list is empty.
     */
    List<MediaFile>                 mediaList;
    /**
     * The item that delete, play and getPlayType act on. deleteCurrent, downloadCurrent and the
     * update helpers return early while it is null, but refreshCurrent and getPlayType read it
     * directly.
     */
    MediaFile                       currentMedia;
    
    /**
     * Set by downloadCurrent and cleared by PlaySwitchTask when it finishes, so play requests are
     * ignored while a switch runs.
     */
    boolean                         isSwitching;
    /**
     * Set by deleteCurrent and cleared by DeleteConfirmListener or, on cancel, ClearFlagCallback,
     * so only one delete dialog is open at a time.
     */
    boolean                         isDeleting;
    /**
     * Set by setMediaList. It shows the delete button, makes downloadCurrent build a direct file
     * or HTTP URL, and makes PlaySwitchTask skip the service call.
     */
    boolean                         isSupportEdit;

    Camera                          camera;
    DevFilePlayerForActivity        devPlayer;
    
    private DisplayMetrics          displayMetrics;
    /**
     * Images whose decode returned null and whose file is missing; a later successful decode
     * removes the entry.
     */
    private Set<MediaFile>          failedImages;
    /**
     * Stays -1 until setMediaList clamps a requested index into the list's range.
     */
    private int                     pagerPosition   = -1;
    /**
     * Cycles through 0, 1 and 2 in switchRotateMode. At playback end a non-zero value makes
     * handleMessage call playByMode: 2 steps to the previous file and 1 replays url.
     */
    protected int                   rotateMode      = 0;
    private long                    totalTime,curTime,lastTotalTime;
    /**
     * At most one proxy is kept: playLocalOrProxy stops the old one before making another, and
     * release stops it.
     */
    private LocalProxyServer        proxyServer;
    /**
     * Given to each LocalProxyServer; its events post MSG_ERROR to this controller's handler.
     */
    private PlayerListener          playerListener  = new PlayerEventListener(this);
    // 播放模式有实时和回放的切换，默认回放模式
    static final int                MODE_PLAYBACK   = 1;
    static final int                MODE_LIVE       = 2;
    /**
     * PlaySwitchTask moves this to MODE_LIVE after a successful switch; from then on, switches
     * skip the playback service call.
     */
    int                             playbackMode    = MODE_PLAYBACK;
    MediaPagerAdapter               pagerAdapter;
    String                          baseUrl;
    /**
     * updatePlayView calls setVisibility on this, so it has to be assigned before updatePlayView
     * runs with a non-null currentMedia.
     */
    View                            controlBar      = null;
    /**
     * Taken from the host activity in initViews; shown when a play request starts and hidden once
     * playback begins.
     */
    private View                            waitingView;//正在加载

    /**
     * initData runs after the base constructor. It sets devPlayer, camera and the collections that
     * initViews and setMediaList use.
     */
    public DevFileMediaController(AbsActionbarActivity activity, PlayerEngine pl, View view) {
        super(activity, pl, view);
        initData();
    }

    @Override
    public void onBeforeShow() {
        attachView(view);
        setViewVisible(true);
    }
    
    /**
     * The host activity must be a DevFilePlayerForActivity, and a current camera must exist
     * because its ipAddr is read at once.
     */
    private void initData() {
        devPlayer = (DevFilePlayerForActivity)activity;
        displayMetrics = ScreenUtils.getDisplayMetrics(activity);
        camera = SdkClient.getInstance().deviceManager.getCurrentCamera();
        StringBuilder sb = new StringBuilder();
        sb.append(HttpConfig.scheme).append("://").append(camera.ipAddr);
        sb.append(":").append(HttpConfig.port).append("/");
        baseUrl = sb.toString();
        mediaList = new ArrayList<MediaFile>();
        failedImages = new HashSet<MediaFile>();
    }
    
    /**
     * Finds the controls and registers this controller as their click listener. It picks the
     * rotate icon for the current rotateMode and attaches a MediaPagerAdapter to the pager.
     * waitingView comes from devPlayer, which initData must already have set.
     */
    @Override
    public void initViews() {
        currentTimeView = (TextView)view.findViewById(R.id.text_cname);// 时间文本
        totalTimeText = (TextView)view.findViewById(R.id.nowtime_text);
        rotateButton = (ImageView)view.findViewById(R.id.vedio_rotate_btn);// 旋转按钮
        rotateButton.setOnClickListener(this);
        rotateButton.setImageResource(rotateMode == 0 ? R.drawable.vediocontrol_rotate_normal : rotateMode == 1 ? R.drawable.vediocontrol_rotate90_normal : R.drawable.vediocontrol_rotate270_normal);
        deleteButton = (ImageView)view.findViewById(R.id.vedio_delete_btn);
        deleteButton.setOnClickListener(this);
        prevFileButton = (ImageView)view.findViewById(R.id.vedio_prev_btn);
        prevFileButton.setOnClickListener(this);
        nextFileButton = (ImageView)view.findViewById(R.id.vedio_next_btn);
        nextFileButton.setOnClickListener(this);
        anchorView = (TextView)view.findViewById(R.id.pop_anchor_btn);
        moreButtonLayout = (LinearLayout)view.findViewById(R.id.video_more_func_btn);
        moreButtonLayout.setOnClickListener(this);
        photoPager = (PhotoViewPager)view.findViewById(R.id.photo_pager);
        pagerAdapter = new MediaPagerAdapter(this);
        photoPager.setAdapter(pagerAdapter);
        playView = view.findViewById(R.id.small_play_btn);
        liveView = view.findViewById(R.id.vedio_live_btn);
        playView.setOnClickListener(this);
        waitingView = devPlayer.getWaitingView();
        updateControls(false);
    }

    /**
     * The delete button shows only in edit mode, and nothing changes while currentMedia is null.
     */
    private void updateDeleteButton() {
        if(null != currentMedia){
            deleteButton.setVisibility(isSupportEdit ? View.VISIBLE : View.GONE);
        }
    }

    final void updateLiveView(boolean playing) {
        if(null != currentMedia){
            liveView.setVisibility(currentMedia.isVideo()&&playing ? View.VISIBLE : View.GONE);
        }
    }

    /**
     * The play button shows for a video that is not playing. Whatever the media type, the video
     * view shows and the control bar hides while playing.
     */
    final void updatePlayView(boolean playing) {
        if(null != currentMedia){
            playView.setVisibility(currentMedia.isVideo()&&!playing ? View.VISIBLE : View.GONE);
            devPlayer.getVideoView().setVisibility(playing ? View.VISIBLE :View.GONE);
            controlBar.setVisibility(playing ? View.INVISIBLE : View.VISIBLE);
        }
    }
    /**
     * 初始化文件适配器数据
     */
    public void setMediaList(List<MediaFile> mediaList, int pagerPosition, boolean isSuportEdit) {
        // A null list is ignored. The position is clamped into range: with 3 items, 5 becomes 2
        // and -1 becomes 0; an empty list gives -1, then 0.
        if (mediaList != null) {
        	Logger.debug("DevFileMediaCtrller","pagerPosition="+pagerPosition+",isSuportEdit="+isSuportEdit);
            this.isSupportEdit = isSuportEdit;
            // The items are copied into this controller's own list, so removals after a delete
            // leave the caller's list as it was.
            this.mediaList.clear();
            this.mediaList.addAll(mediaList);
            this.pagerPosition = pagerPosition;
            if(this.pagerPosition>=mediaList.size())
            {
            	this.pagerPosition  = mediaList.size()-1;
            }
            if(this.pagerPosition<0)
            {
            	this.pagerPosition = 0;
            }
            // The adapter is notified before setCurrentItem so the pager already sees the new item
            // count.
            pagerAdapter.notifyDataSetChanged();
            photoPager.setCurrentItem(this.pagerPosition);
        }
    }
    
    @Override
    protected void handleMessage(Message msg) {
        switch (msg.what) {
            case PlayerEngine.MSG_PLAYING: // 开始播放
                if (waitingView.getVisibility() == View.VISIBLE) {//关闭loading图片和文字
                	// On car devices the loading view hides only once the player reports a
                	// position above 0, a test updateProgress repeats. Elsewhere it hides as soon
                	// as playing is reported.
                	if(AppConfig.isCarDevice()){
                		Logger.debug("DevFileMediaCtrller", "EventHandler.MediaPlayerPlaying player.getCurrentPosition() = " + (null != player ? player.getCurrentPosition() : null));
                        if (null != player && player.getCurrentPosition() > 0) {
                        	Logger.debug("DevFileMediaCtrller", "EventHandler.MediaPlayerPlaying waitingView.setVisibility(View.GONE);");
                            waitingView.setVisibility(View.GONE);
                        }
                	}else{
                		Logger.debug("DevFileMediaCtrller", "EventHandler.MediaPlayerPlaying waitingView.setVisibility(View.GONE);");
                        waitingView.setVisibility(View.GONE);
                	}
                }
                break;
            case PlayerEngine.MSG_END: // 播放结束
                // At playback end, a non-zero rotateMode starts the next play through playByMode.
                // The bar is then set to full, the time text to the total, and the host's playing
                // flag to false.
                if (rotateMode != 0) {
                    playByMode(rotateMode);
                }
                seekBar.setProgress(seekBar.getMax());
                currentTimeView.setText(totalTimeText.getText());
                devPlayer.setPlaying(false);
                break;
            case PlayerEngine.MSG_ERROR: // 下载失败
                devPlayer.setStatus(-1);
                break;
            default:
                break;
        }
    }

    @Override
    public void dismissPopup(boolean dismissControler) {
        // The dismissControler flag is not used here; clearing popupWindow makes a repeated call
        // do nothing.
        if (popupWindow != null) {
            popupWindow.dismiss();
            popupWindow = null;
        }
    }
    
    private void showSwitchMenu() {
        String[] options = activity.getResources().getStringArray(R.array.switch_mode_options);
        // Row 1 starts selected when url is already a bicot path, otherwise row 0.
        OptionsAdapter switchModeAdapter = new OptionsAdapter(activity, options, R.layout.switch_mode_list_item, LocalMediaFile.isBicot(url) ? 1 : 0);
        View moreOptionView = View.inflate(activity, R.layout.pop_switch_mode, null);
        ListView modeListView = (ListView)moreOptionView.findViewById(R.id.mode_listView);
        modeListView.setAdapter(switchModeAdapter);
        popupWindow = new PopupBuilder().create(activity, anchorView, moreOptionView);
        modeListView.setOnItemClickListener(new PopupItemClickListener(this, switchModeAdapter));
    }

    @Override
    public void onClick(View v) {
        // The base class handles the click first; then the id picks this controller's action, and
        // other ids do nothing here.
        super.onClick(v);
        switch (v.getId()) {
        case R.id.vedio_rotate_btn:
            switchRotateMode();
            break;
        case R.id.vedio_delete_btn:
            deleteCurrent();
            break;
        case R.id.vedio_prev_btn:
            playPrevFile();
            break;
        case R.id.vedio_next_btn:
            playNextFile();
            break;
        case R.id.video_more_func_btn:
            showSwitchMenu();
            break;
        case R.id.small_play_btn:
            downloadCurrent();
            break;
        default:
            break;
        }
    }

    private void deleteCurrent() {
        if (currentMedia == null || isDeleting) {
            return;
        }
        isDeleting = true;
        final String path = currentMedia.filePath.replace("file://", "");
        final ConfirmDialog confirmDialog = DialogFactory.createConfirmDialog(activity, activity.getString(R.string.file_delete_confirm));
        confirmDialog.outsideCancelable = true;
        confirmDialog.setConfirmListener(new DeleteConfirmListener(this, path, confirmDialog));
        confirmDialog.setCancelCallback(new ClearFlagCallback(this));
        confirmDialog.show();
    }

    private void downloadCurrent() {
        // Only a video can be started, and only when no switch is already running.
        if (currentMedia == null || !currentMedia.isVideo() || isSwitching) {
            return;
        }
        // The loading view, prepareSwitch and isSwitching are all set before the task is queued,
        // so a quick second tap is rejected by the guard above.
        waitingView.setVisibility(View.VISIBLE);
        devPlayer.prepareSwitch();
        isSwitching = true;

        String fileUrl;
        if (isSupportEdit) {
            if(currentMedia.isLocal){
                fileUrl = "file://"+currentMedia.filePath;
            }else{
            	StringBuilder sb = new StringBuilder();
            	sb.append("http://").append(camera.ipAddr);
            	sb.append(":").append("80").append("/");
            	sb.append(currentMedia.getRemotePath());
            	fileUrl = sb.toString();
            	Logger.debug("DevFileMediaCtrller", "Single tread download: " + sb);
            }
        }else {
            fileUrl = camera.getDevice().getFileUrl(currentMedia.name);
        }
        
        AsyncUtils.execute(new PlaySwitchTask(this, fileUrl));
    }

    @Override
    protected int getPlayIcon() {
        return R.drawable.play_btn_style;
    }

    @Override
    protected int getPauseIcon() {
        return R.drawable.pause_btn_style;
    }
    
    @Override
    protected void refresh() {
        updateProgress(true);
    }

    @Override
    public boolean isLiveMode() {
        return false;
    }

    /**
     * Mode 2 moves to the previous file. Any other value replays url.
     */
    private void playByMode(int mode) {
        if (mode == 2) {
            playPrevFile();
        } else
            playUrl(url);
    }

    @Override
    public void onPlayEnd() {
        super.onPlayEnd();
        resetControls();
    }
    private void resetControls(){
    }

    private void switchRotateMode() {
        // rotateMode steps 0 to 1 to 2 and back to 0. Value 1 selects the 90 icon and toast, 2 the
        // 270 ones, and 0 the normal ones.
        rotateMode =(++rotateMode) % 3;
        int newRotateIcon = R.drawable.vediocontrol_rotate_normal;
        int toastTextId = R.string.picture_rotate_normal;
        if (rotateMode == 2) {
            newRotateIcon = R.drawable.vediocontrol_rotate270_normal;
            toastTextId = R.string.picture_rotate270;
        } else if (rotateMode == 1) {
            newRotateIcon = R.drawable.vediocontrol_rotate90_normal;
            toastTextId = R.string.picture_rotate90;
        }
        rotateButton.setImageResource(newRotateIcon);
        ToastUtils.makeText(activity, toastTextId, Toast.LENGTH_SHORT).show();
    }
    
    protected void playPrevFile() {
        // The host must be a LocalPlayerActivity; the returned path replaces url and is played at
        // once.
        url = ((LocalPlayerActivity)activity).getPrevFilePath();
        playUrl(url);
    }

    private void playNextFile(){
        url = ((LocalPlayerActivity)activity).getNextFilePath();
        playUrl(url);
    }

    void playUrl(String url) {
        Logger.debug("DevFileMediaCtrller","play another url.");
        if(player.isPlaying()) {
            player.stop();
        }
        this.url = url;

        try {
            if (url.startsWith("file://")) {
                player.play(url, getPlayType(), false);
            } else {
                playLocalOrProxy(url);
            }
        } catch (PlayerException e) {
            Logger.logException("DevFileMediaCtrller", e);
        }
        ((AbsPlayerActivity)activity).setPlayUrl(this.url);
        setTitle(url);
        resetControls();
    }
    
    @Override
    public int getPlayType() {
        // Local media gives type 2 and other media type 1; currentMedia must be non-null.
        return currentMedia.isLocal ? 2: 1;
    }
    
    @Override
    protected void updateProgress(boolean show) {
        Logger.debug("DevFileMediaCtrller", "refreshControlBar");
        super.updateProgress(show);
        // While isSeeking is set, only the base update runs and the time texts and seek bar are
        // left alone.
        if(!isSeeking){
            curTime = player.getCurrentPosition();
            totalTime = player.getDuration();
             
            Logger.debug("DevFileMediaCtrller", "refreshControlBar  player.getDuration() "+player.getDuration()+", player.getCurrentPosition() = " + player.getCurrentPosition());
            if(AppConfig.isCarDevice()&&waitingView.getVisibility() == View.VISIBLE){
                if (curTime > 0) {
                	Logger.debug("DevFileMediaCtrller", "refreshControlBar waitingView.setVisibility(View.GONE);");
                	waitingView.setVisibility(View.GONE);
                }
            }
            lastTotalTime = player.getDuration();
            setTimeText(totalTimeText, totalTime, 1);
            setTimeText(currentTimeView, curTime, 1);
            // Durations are cast to int for the bar, and setMax is only called when the value
            // changed.
            if(totalTime!=seekBar.getMax()){
                seekBar.setMax((int)totalTime);
            }
            seekBar.setProgress((int)curTime);
        }
    }

    final void refreshCurrent() {
        setTitle(currentMedia.name);
        updateDeleteButton();
        updateLiveView(false);
        updatePlayView(false);
    }
    
    /**
     * 显示图片
     */
    protected void bindThumbnail(MediaFile scene, PhotoView picturePlayerView) {
        Bitmap bitmap = null;
        if (scene != null) {
        	String imgPath = null;
        	// Videos show their thumbnail file and images their own file, decoded to fit the
        	// screen size.
        	if(scene.isVideo()){
            	imgPath = scene.thumbPath;
            }else{
            	imgPath = scene.filePath;
            }
        	try {
                bitmap = BitmapUtils.decodeFile(imgPath, displayMetrics.widthPixels,
                        displayMetrics.heightPixels, false);
                if (bitmap == null) {
                    // A failed decode is recorded only when the file is missing; either way the
                    // error background is shown.
                    if (!FileUtils.fileExists(imgPath)) {
                        failedImages.add(scene);
                    }
                    picturePlayerView.setBackgroundResource(R.drawable.loading_error);
                }else{
                    failedImages.remove(scene);
                    picturePlayerView.setBackgroundDrawable(null);
                    picturePlayerView.showBitmap(bitmap);
                }
            } catch (OutOfMemoryError e) {
                if (bitmap != null) {
                    bitmap.recycle();
                }
                System.gc();
                //内存不足时按一半尺寸重新加载
                bitmap = BitmapUtils.decodeFile(imgPath, displayMetrics.widthPixels/2, displayMetrics.heightPixels/2, false);
                picturePlayerView.showBitmap(bitmap);
            }
        	
        }
    }

    /**
     * 加载图片，缓存中没有时异步获取
     */
    protected void bindImageBitmap(final String imgPath, final PhotoView picturePlayerView, final View waitingView) {
        Logger.debug("DevFileMediaCtrller", "bindImgBitmap imgPath = " + imgPath);
        // Null or empty paths do nothing. A cached bitmap that has not been recycled shows at
        // once. Otherwise the loading view appears and a 1280x720 request is made, which
        // ThumbnailListener completes.
        if (!StringUtils.isEmpty(imgPath)) {
            Bitmap bitmap = ImageCacheHolder.imageCache.getBitmap(imgPath);
            if (bitmap != null && !bitmap.isRecycled()) {
                picturePlayerView.showBitmap(bitmap);
            } else {
                waitingView.setVisibility(View.VISIBLE);
                ImageCacheHolder.imageLoader.get(imgPath, new ThumbnailListener(this, picturePlayerView, waitingView), 1280, 720, true);
            }
        }
    }
    
    private void playLocalOrProxy(String url) {
        // The previous proxy is stopped before any new playback, so only one runs.
        if (proxyServer != null) {
            proxyServer.stop();
            proxyServer = null;
        }
        try {
            // The cache is looked up by the URL's md5 under cachePath, the name the download saves
            // it under; a hit plays the local copy.
            File file = new File(StorageConfig.cachePath+FileBlockDownloader.md5Hash(url));
            if(file.exists()){
                player.play(LocalMediaFile.toLocalUrl(file.getAbsolutePath()), 2, false);
            } else {
                // 未缓存时通过本地代理播放
                proxyServer = new LocalProxyServer(url, playerListener);
                player.play(String.format("http://127.0.0.1:%s/%s",proxyServer.getPort(), url), 3, false);
            }
        } catch (Exception e) {
          Logger.logException("DevFileMediaCtrller", e);
        }
    }
    /** 释放播放文件资源 */
    public void release(){
        // The proxy is stopped before CacheCleanTask is handed to TaskRunner.
        if (proxyServer != null) {
            proxyServer.stop();
            proxyServer = null;
        }
        clearCacheAsync();
    }
    private void clearCacheAsync(){
        TaskRunner.run(new CacheCleanTask(this));
    }

}
