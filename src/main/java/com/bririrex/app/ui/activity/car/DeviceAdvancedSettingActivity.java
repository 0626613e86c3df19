/*
 * Shows a connected camera's advanced settings and pushes changes back to it, covering video
 * options, parking and impact switches, a storage limit and SD card formatting. onCreate resolves
 * the camera from the intent extras, binds the views, registers with the SDK message center and
 * device manager, and then starts a background load. refreshViews copies deviceConfig,
 * sdCardSettings.config and sdCard into the views, and each change is handed to a task object that
 * receives this activity. goBack either closes the open fragment panel or saves the storage limit
 * and leaves. While the card formats, a repeating timer and a wait dialog track it until they are
 * stopped or onDestroy runs.
 */
package com.bririrex.app.ui.activity.car;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v7.app.ActionBar;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.bririrex.app.R;
import com.bririrex.app.VApplication;
import com.bririrex.app.sdk.AppConfig;
import com.bririrex.app.sdk.SdkClient;
import com.bririrex.app.sdk.bz.setting.service.CameraSettings;
import com.bririrex.app.sdk.bz.device.DeviceEventListener;
import com.bririrex.app.sdk.bz.device.model.Camera;
import com.bririrex.app.sdk.bz.device.model.DeviceConfig;
import com.bririrex.app.sdk.bz.device.model.DeviceSettingRequest;
import com.bririrex.app.sdk.bz.device.model.SdCard;
import com.bririrex.app.sdk.bz.device.service.DeviceManager;
import com.bririrex.app.sdk.bz.storage.config.StorageConfig;
import com.bririrex.app.sdk.bz.storage.data.StorageInfo;
import com.bririrex.app.sdk.msg.MessageListener;
import com.bririrex.app.sdk.handler.WeakHandler;
import com.bririrex.app.sdk.utils.AsyncUtils;
import com.bririrex.app.sdk.utils.FileUtils;
import com.bririrex.app.sdk.utils.Logger;
import com.bririrex.app.sdk.utils.StringUtils;
import com.bririrex.app.sdk.utils.TaskTimer;
import com.bririrex.app.ui.activity.DeviceAssociationActivity;
import com.bririrex.app.ui.util.ToastUtils;
import com.bririrex.app.ui.fragment.AbsFragment;
import com.bririrex.app.ui.widget.dialog.ConfirmDialog;
import com.bririrex.app.ui.widget.dialog.DialogFactory;
import com.bririrex.app.ui.widget.dialog.FormatWaitDialog;
import com.bririrex.app.ui.widget.dialog.PendingDialog;
import com.bririrex.app.ui.widget.dialog.TipDialog;
import com.bririrex.app.ui.widget.autolayout.utils.AutoLayoutUtils;
import com.bririrex.app.ui.widget.switcher.Switch;

/**
 * Message-center callbacks and device updates post their UI work to the application handler as
 * task objects, and do not touch views directly.
 */
public class DeviceAdvancedSettingActivity extends DeviceAssociationActivity implements MessageListener, DeviceEventListener{

	private View toolbarView;

	/**
	 * Filled from a string resource in updateHeader.
	 */
	String deviceTitle;

	/**
	 * Resolved in onCreate from the intent's uuid and bssid. goBack may replace it with the device
	 * manager's current camera.
	 */
	Camera device;
	DeviceManager deviceManager;
	/**
	 * Its config holds loopRecording and storageLimit, and saveStorageLimit persists the limit
	 * through its dao.
	 */
	CameraSettings sdCardSettings;
	StorageConfig storageConfig;

	private ViewGroup fragmentContainer;
	TextView resolutionText;
	Switch recordAudioSwitch;
	Switch loopRecordSwitch;
	TextView delayText;
    Switch defaultSettingsSwitch;

	private View settingsContainer;
	private View parkingModeLayout;
	Switch parkingModeSwitch;
	View parkingSubLayout;
	Switch parkingSubSwitch;
	private View impactLayout;
	Switch impactSwitch;
	private TextView totalSizeText;
	private TextView freeSizeText;
	private TextView formatText;

	protected InputMethodManager inputMethodManager;
	private EditText storageLimitEdit;

	String[] parkingModeNames;

	protected View.OnClickListener clickListener;

	/**
	 * Both are taken from device in onCreate, and sdCard.formatting drives checkStorageFormat.
	 */
	SdCard sdCard;
	DeviceConfig deviceConfig;
	/**
	 * Closed and cleared when message 262146 arrives.
	 */
	PendingDialog pendingDialog;
	ConfirmDialog formatConfirmDialog;
    /**
     * Created empty in onCreate; its total size caps the value in saveStorageLimit.
     */
    StorageInfo storageInfo;

    /**
     * Fragment shown in fragmentContainer. goBack asks it to handleBack before popping, and resets
     * it to null when the settings list returns.
     */
    private AbsFragment currentFragment;

    Context context;
    TipDialog tipDialog;

    private TaskTimer formatTimer;
    FormatWaitDialog formatWaitDialog;
    /**
     * Reset to 0 each time the wait dialog is dismissed.
     */
    int formatProgress = 0;


    /**
     *actionbar
     */
    private ActionBar actionBar = null;

    private boolean isRefreshing = false;
    /**
     * When set, goBack reloads from the current camera instead of leaving.
     */
    private boolean wasDisconnected = false;

    /**
     * Holds this activity through SettingsHandlerCallback and is released in onDestroy.
     */
    public WeakHandler<DeviceAdvancedSettingActivity> uiHandler = new SettingsHandlerCallback(this, this);


    @Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
        context=this;
		// Fetched before the views are bound because the storage limit field uses it a few lines
		// below.
		inputMethodManager = (InputMethodManager) getActivityContext().getSystemService(Context.INPUT_METHOD_SERVICE);
		setContentView(R.layout.activity_device_advanced_setting);
		toolbarView = findViewById(R.id.toolbar);
		initBaseView(true);
		
		deviceManager = SdkClient.getInstance().deviceManager;
        storageConfig = SdkClient.getInstance().storageManager.storageConfig;
		String device_uuid = getIntent().getStringExtra("extra_uuid");
		String device_bssid = getIntent().getStringExtra("extra_bssid");
		
		// Both extras are passed to getDevice to find the camera, which is null if none matches.
		device = deviceManager.getDevice(device_uuid, device_bssid);
		Logger.debug("DeviceAdvancedSettingActivity","uuid:"+device_uuid+",bssid"+device_bssid+",device:"+device);
		//设备如果没有处于连接中，则返回首页
		if(device == null || !device.isConnected){
			finish();
			return;
		}
		// Cached here so refreshViews and goBack read the camera's current config and card
		// objects.
		deviceConfig = device.deviceConfig;
        sdCard = device.sdCard;
        storageInfo = new StorageInfo();

		actionBar = getSupportActionBar();
		// The support action bar stays hidden, and the layout's own toolbar view is bound above
		// instead.
		actionBar.hide();

		fragmentContainer = (ViewGroup) findViewById(R.id.fragment_container);

        defaultSettingsSwitch = (Switch) findViewById(R.id.default_setting_switch);

        sdCardSettings = SdkClient.getInstance().cameraSettings;

		settingsContainer = findViewById(R.id.setting_layout);

		resolutionText = (TextView) findViewById(R.id.resolution_setting_text);
		recordAudioSwitch = (Switch) findViewById(R.id.record_audio_setting_switch);
		loopRecordSwitch = (Switch) findViewById(R.id.loop_recording_setting_switch);
		delayText = (TextView) findViewById(R.id.delay_recording_setting_text);

		parkingModeLayout = findViewById(R.id.parking_monitor_setting);
		parkingModeSwitch = (Switch) findViewById(R.id.parking_monitor_setting_switch);
		parkingSubLayout = findViewById(R.id.parking_monitor_sub_setting);
		parkingSubSwitch = (Switch) findViewById(R.id.parking_monitor_sub_setting_switch);
		impactLayout = findViewById(R.id.impact_detection_setting);
		impactSwitch = (Switch) findViewById(R.id.impact_detection_setting_switch);

		storageLimitEdit = (EditText) findViewById(R.id.space_limit_setting_edit);
        // Hides the keyboard and drops focus so the limit field does not grab input as the screen
        // opens.
        inputMethodManager.hideSoftInputFromWindow(storageLimitEdit.getWindowToken(), 0);
        storageLimitEdit.clearFocus();
        formatText =(TextView)findViewById(R.id.device_format_text);
		totalSizeText = (TextView) findViewById(R.id.total_size_text);
		freeSizeText = (TextView) findViewById(R.id.free_size_text);
		
		parkingModeNames = getResources().getStringArray(R.array.parking_undergo_options);

		// These IDs are handled in handleMessage, and setClickListeners registers 262146 as well;
		// onDestroy unregisters all of them.
		SdkClient.getInstance().messageCenter.register(265218, this);
		SdkClient.getInstance().messageCenter.register(263171, this);
		SdkClient.getInstance().messageCenter.register(263170, this);

        // Removed again in onDestroy.
        deviceManager.addDeviceListener(DeviceAdvancedSettingActivity.this);
		
		updateHeader();
		setClickListeners();
		// Runs last, after every view field used by refreshViews is bound.
		loadSettingsAsync();
	}

	/**
	 * Shows the head image only when AppConfig.showHeadImage is set. goBack calls this again after
	 * switching to another camera.
	 */
	public void updateHeader() {
		deviceTitle = getResources().getString(R.string.main_device_title);
        View headImageView = findViewById(R.id.device_head_image);
        headImageView.setVisibility(AppConfig.showHeadImage ? View.VISIBLE : View.GONE);
	}

	protected void setClickListeners() {
		// A single SettingsClickListener instance is shared by every clickable row, text and
		// switch below.
		clickListener = new SettingsClickListener(this);
		View brand = findViewById(R.id.device_brand_layout);
		brand.setOnClickListener(clickListener);
		findViewById(R.id.parking_monitor_setting_regard).setOnClickListener(clickListener);
		findViewById(R.id.parking_monitor_setting_undergo).setOnClickListener(clickListener);

		resolutionText.setOnClickListener(clickListener);
		recordAudioSwitch.setOnClickListener(clickListener);
		loopRecordSwitch.setOnClickListener(clickListener);
		delayText.setOnClickListener(clickListener);
		formatText.setOnClickListener(clickListener);
		
		parkingModeSwitch.setOnClickListener(clickListener);
		parkingSubSwitch.setOnClickListener(clickListener);
		impactSwitch.setOnClickListener(clickListener);

		defaultSettingsSwitch.setOnClickListener(clickListener);

		SdkClient.getInstance().messageCenter.register(262146, this);
	}
    /**
     * Sends the parking switch state as "on" or "off" under parking_mode_switch, with display type
     * 7.
     */
    final void sendParkingModeSetting() {
        DeviceSettingRequest request = new DeviceSettingRequest();
        request.params.put("parking_mode_switch", parkingModeSwitch.isChecked() ? "on" : "off");
        sendDeviceSetting(7,request);
    }

    final void loadSettingsAsync() {  AsyncUtils.execute(new LoadSettingsTask(DeviceAdvancedSettingActivity.this)); }

    /**
     * Does nothing while the camera is disconnected, so the views keep their previous values.
     */
    final void refreshViews() {
        isRefreshing = false;

        if (device.isConnected) {
            if (deviceConfig.resolution != -1) {
                // resolution indexes the resolution names directly, so it must lie within that array.
                // -1 means unset and leaves the text unchanged.
                resolutionText.setText(getResources().getStringArray(R.array.resolution_setting_options)[deviceConfig.resolution]);
            }
            // Only a recordAudio value of 1 checks the switch; any other value unchecks it.
            recordAudioSwitch.setChecked(deviceConfig.recordAudio == 1);
            loopRecordSwitch.setChecked(sdCardSettings.config.loopRecording);
            storageLimitEdit.setText(String.valueOf(sdCardSettings.config.storageLimit));
            totalSizeText.setText(FileUtils.formatSize(sdCard.getTotalSize()));
            // A negative free size is shown as 0.
            freeSizeText.setText(FileUtils.formatSize(sdCard.freeSize > 0 ? sdCard.freeSize : 0));

            // A parkingMode of 0 or less hides the section, 1 checks the switch, and any other
            // positive value shows it unchecked. For example, parkingMode 2 shows the row off and
            // hides the sub row, because the sub row also needs parkingMode 1.
            if (deviceConfig.parkingMode > 0) {
                //配置了常规停车监控
                parkingModeLayout.setVisibility(View.VISIBLE);
                parkingModeSwitch.setChecked(deviceConfig.parkingMode == 1);
                parkingSubSwitch.setChecked(deviceConfig.parkingSubMode == 1);
                //配置了常规停车监控小电流监录
                if ((deviceConfig.parkingSubMode > 0) && (deviceConfig.parkingMode == 1)) {
                    parkingSubLayout.setVisibility(View.VISIBLE);
                } else {
                    parkingSubLayout.setVisibility(View.GONE);
                }
            } else {
                parkingModeLayout.setVisibility(View.GONE);
                parkingSubLayout.setVisibility(View.GONE);
            }
            // Same scheme as parking: 0 or less hides the row, 1 is on, and any other positive
            // value shows it off.
            if (deviceConfig.impactDetection > 0) {
                //配置了碰撞检测
                impactLayout.setVisibility(View.VISIBLE);
                impactSwitch.setChecked(deviceConfig.impactDetection == 1);
            } else {
                impactLayout.setVisibility(View.GONE);
            }

            //如果配置了常规停车监控/停车监控小电流监录/碰撞检测中的任一项，则显示其分界线
            if ((parkingModeLayout.getVisibility() == View.VISIBLE)
                    || (parkingSubLayout.getVisibility() == View.VISIBLE)
                    || (impactLayout.getVisibility() == View.VISIBLE)) {
                findViewById(R.id.parking_undergo_top_line).setVisibility(View.VISIBLE);
                findViewById(R.id.parking_undergo_bottom_line).setVisibility(View.VISIBLE);
            } else {
                findViewById(R.id.parking_undergo_top_line).setVisibility(View.GONE);
                findViewById(R.id.parking_undergo_bottom_line).setVisibility(View.GONE);
            }

            //默认设置
            defaultSettingsSwitch.setChecked((deviceConfig.presetMode == 5)
                    && (deviceConfig.presetLevel == 5));
        }
    }

	@Override
    protected void onResume() {
        super.onResume();
        // Skipped when onCreate finished early, since the views were never bound in that case.
        if(device != null && device.isConnected){
            refreshViews();
            Logger.debug("DeviceAdvancedSettingActivity", "\t\timm.hideSoftInputFromWindow(needSpaceET.getWindowToken(), 0);\n");
            inputMethodManager.hideSoftInputFromWindow(storageLimitEdit.getWindowToken(), 0);
            storageLimitEdit.clearFocus();
        }
    }

	/**
	 * The key, value and switch travel with the request so the task can act on that same switch.
	 */
	final void sendSettingAsync(final int displayType,
	                                      final Switch switchView,
	                                      final DeviceSettingRequest request,
	                                      final String key,
	                                      final String value){
		AsyncUtils.execute(new SendSettingTask(DeviceAdvancedSettingActivity.this,request,key,value,displayType,switchView));
	}
	
	@Override
    public boolean onOptionsItemSelected(MenuItem item) {
		boolean ret = false;
        switch (item.getItemId()) {
            case android.R.id.home:
                // fromBar true makes goBack skip the fragment's own handleBack.
                goBack(true);
                ret = true;
                break;
            default:
                ret = super.onOptionsItemSelected(item);
                break;
        }

        return ret;
    }

    /**
     * With the fragment panel open, it refreshes the list and pops one back-stack entry, unless
     * the fragment consumes back (only asked when fromBar is false). With one entry or none left,
     * it also animates the settings list back and resets the title. With the panel closed, it
     * saves a changed storage limit and finishes.
     */
    private void goBack(boolean fromBar) {
    	try {
        	if(fragmentContainer.getVisibility() == View.VISIBLE) {
        		refreshViews();
        		FragmentManager fm = getSupportFragmentManager();
        		int backStackCount = fm.getBackStackEntryCount();
        		if(currentFragment == null || fromBar || !currentFragment.handleBack()) {
        			if(backStackCount > 1) {
        				fm.popBackStack();
        			} else {
        				if(backStackCount > 0) {
        					fm.popBackStack();
        				}
        				currentFragment = null;
                    	settingsContainer.setAnimation(AnimationUtils.loadAnimation(this, R.anim.settings_list_enter));
                    	settingsContainer.setVisibility(View.VISIBLE);
                    	fragmentContainer.setAnimation(AnimationUtils.loadAnimation(this, R.anim.fragment_container_exit));
                    	fragmentContainer.removeAllViews();
                    	fragmentContainer.setVisibility(View.GONE);
                    	actionBar.setTitle(getString(R.string.string_device_setting));
        			}
        		}
        	} else {
    			// After a disconnect, if the parent device is connected again, it reloads the
    			// current camera and stays on the screen.
    			if(device.hasParentDev() && device.getParentDev().isConnected && wasDisconnected) {
    				Logger.error("DeviceAdvancedSettingActivity","device.getParentDev().isConnected:"+device.getParentDev().isConnected);
    				device = deviceManager.getCurrentCamera();
			    	deviceConfig = device.deviceConfig;
    				updateHeader();
    				loadSettingsAsync();
    				return;
    			}
		    	String limitVal = storageLimitEdit.getText().toString();
                // Long.valueOf throws on empty or non-numeric text, so the catch below finishes
                // without saving. For example, an empty field just leaves the screen.
                if (sdCardSettings.config.storageLimit != Long.valueOf(limitVal).longValue()) {
                	saveStorageLimit();
                }
				finish();
				overridePendingTransition(R.anim.left_out, R.anim.right_out);
        	}
		} catch (Exception e) {
			// Any failure in either branch still leaves the screen with the exit animation.
			Logger.error("DeviceAdvancedSettingActivity",e);

            finish();
			overridePendingTransition(R.anim.left_out, R.anim.right_out);
		}

	}
	
	/**
	 * Saves only text that passes isStorageLimitValid, capped at the card's total size in MB. For
	 * example, a total of 8,589,934,592 bytes is 8192 MB, so entering 10000 saves 8192 and
	 * rewrites the field.
	 */
	protected void saveStorageLimit() {
        //设置存储空间限制
        if(isStorageLimitValid()) {
        	long limitValue = Long.valueOf(storageLimitEdit.getText().toString());
            if (storageInfo != null) {
            	int totalMB = (int) (storageInfo.getTotalSize() / 1024 / 1024);
	            if (limitValue > totalMB) {
	            	limitValue = totalMB;
	            	storageLimitEdit.setText(String.valueOf(limitValue));
            	}	
            }            

            // Stored in the shared config and written through the dao, so refreshViews shows this
            // value next time.
            sdCardSettings.config.storageLimit = limitValue;
            sdCardSettings.dao.update(sdCardSettings.config);
        }
	}
	
	@Override
	public void finish() {
		if(device != null && device.isConnected) {
			super.finish();
		} else {
			Intent mainIntent = new Intent(this, MainActivity4Car.class);
			mainIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			startActivity(mainIntent);
		}
	}

	@Override
    public void onBack() {
        goBack(false);
    }

	@Override
	public void onBackPressed() {
		onBack();
	}

	@Override
    public boolean onHorizontalSlide(boolean left, int index) {
		Logger.error("DeviceAdvancedSettingActivity","onHorizentalSlide");
        boolean ret = false;
        if (left) {
            goBack(false);

            ret = true;
        }

        return ret;
    }

	
	@Override
	protected boolean isDeviceReady() {
		// Only connectState 1 counts as ready.
		return device != null && device.connectState == 1;
	}

	@Override
	public void onDeviceUpdated(Camera device) {
        if (device.equals(this.device)) {
            super.onDeviceUpdated(this.device);
            VApplication.getInstance().handler.post(new ReloadDeviceTaskRefresh(this));
        }
	}

	@Override
	public void onDeviceBound(Camera device) {
		super.onDeviceBound(device);
	}
	
	@Override
	public Camera getDevice() {
		return device;
	}
	@Override
	public boolean handleMessage(int globalMsgID, Object obj) {	
		switch (globalMsgID) {
        	case 262146:
        		if(pendingDialog != null) {
        			pendingDialog.close();
        			pendingDialog = null;
        		}
        		break;
		case 263170:
			case 263171:
				// Both storage messages post the same StorageUpdateTask.
				VApplication.getInstance().handler.post(new StorageUpdateTask(this));
				break;
		case 265218:
			Logger.error("DeviceAdvancedSettingActivity","globalMsgID == GlobalMsgID.DEVICE_WIFI_NETWORK_INFO_CHANGE:device.isAssociated():"+device.isAssociated());
			// The toast appears only when the camera is not associated.
			if(!device.isAssociated()) {
				ToastUtils.makeText(context, R.string.device_association_success_unknow_device, Toast.LENGTH_SHORT).show();
			}
			break;
		default:
			break;
		}
		return false;
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		SdkClient.getInstance().messageCenter.unregister(this);
		deviceManager.removeDeviceListener(this);
		stopFormatTimer();
		dismissFormatWaitDialog();

        uiHandler.release();
	}

    /**
     * Valid means non-empty and at least 50: "49" fails and "50" passes. Non-numeric text makes
     * Long.valueOf throw.
     */
    private boolean isStorageLimitValid() {
    	String text = storageLimitEdit.getText().toString();
    	if (!StringUtils.isEmpty(text) && Long.valueOf(text)>= 50) {
    		return true;
    	} else {
    		return false;
    	}
    }

    private void sendDeviceSetting(final int displayType, final DeviceSettingRequest request) {
        AsyncUtils.execute(new SendDeviceSettingTask(DeviceAdvancedSettingActivity.this,request,displayType));
    }

   /**
    * The int value travels with the request to SendDeviceSettingPairTask.
    */
   final void sendDeviceSettingPair(final int displayType, int value, DeviceSettingRequest request) {
       AsyncUtils.execute(new SendDeviceSettingPairTask(DeviceAdvancedSettingActivity.this,displayType, value, request));
   }

    /**
     * Builds a new dialog only if none is showing, so repeated taps do not stack dialogs. Confirm
     * and cancel go to ProgressDismissListener and ProgressCancelListener.
     */
    final void showFormatConfirmDialog() {
        if(formatConfirmDialog == null || !formatConfirmDialog.isShowing()){
            formatConfirmDialog = DialogFactory.createConfirmDialog(getActivityContext(),getResources().getString(R.string.common_clear_caching));
            formatConfirmDialog.autoDismiss = true;
            formatConfirmDialog.setConfirmListener(new ProgressDismissListener(this));
            formatConfirmDialog.setCancelListener(new ProgressCancelListener(this));
            formatConfirmDialog.show();
        }
    }

    /**
     * While formatting with the wait dialog already showing, it changes nothing. Otherwise it
     * dismisses the dialog, then either shows a fresh one and restarts the timer (still
     * formatting) or stops the timer.
     */
    final void checkStorageFormat() {
        if (sdCard.formatting && (formatWaitDialog != null)
                && formatWaitDialog.isShowing()) {
        }else {
            dismissFormatWaitDialog();

            if (sdCard.formatting) {
                showFormatWaitDialog();
                startFormatTimer();
            } else {
                stopFormatTimer();
            }
        }
    }

    private void startFormatTimer() {
        // Stops any earlier timer first, so a single timer is left running. FormatTimerTask then
        // fires at once and every 400 ms.
        stopFormatTimer();

        formatTimer = new TaskTimer("format_storage_timer");
        formatTimer.schedule(new FormatTimerTask(this), 0, 400);
    }

    private void stopFormatTimer() {
        // Purges and cancels, then clears the field so repeated calls do nothing.
        if (formatTimer != null) {
            formatTimer.purge();
            formatTimer.cancel();
            formatTimer = null;
        }
    }

    private void showFormatWaitDialog() {
        formatWaitDialog = new FormatWaitDialog(context, "sdcard_storage_format_wait");
        // The dialog's size comes from dimension resources scaled through AutoLayoutUtils.
        int width = AutoLayoutUtils.scaleWidth(getResources()
                .getDimensionPixelSize(R.dimen.dialog_splash_tip_width));
        int height = AutoLayoutUtils.scaleHeight(getResources()
                .getDimensionPixelSize(R.dimen.dialog_button_cancel_relativeLayout_height));
        formatWaitDialog.setSize(width, height);
        formatWaitDialog.setDuration(60);
        formatWaitDialog.show();
    }

    private void dismissFormatWaitDialog() {
        // Resets formatProgress even when no dialog exists. The dialog reference is kept after
        // dismissal.
        formatProgress = 0;
        if (formatWaitDialog != null) {
            formatWaitDialog.dismiss();
        }
    }
		
	/**
	 * Reloading runs in a ReloadDeviceTask on AsyncUtils.
	 */
	final void reloadDevice() {
		AsyncUtils.execute(new ReloadDeviceTask(DeviceAdvancedSettingActivity.this));
	}
}
