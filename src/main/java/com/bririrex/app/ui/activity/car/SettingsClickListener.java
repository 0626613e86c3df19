/*
 * One listener serves every row of the settings screen. onClick identifies the row by comparing
 * the view with the activity's fields first and then by view id. Switch rows read their
 * already-toggled state and map it to an on or off string. Choice rows open a list dialog and send
 * the picked index. Each click builds a fresh DeviceSettingRequest, which the chosen path fills
 * and hands to the activity's send methods.
 */
package com.bririrex.app.ui.activity.car;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.View;

import com.bririrex.app.R;
import com.bririrex.app.sdk.bz.device.model.DeviceSettingRequest;
import com.bririrex.app.ui.widget.dialog.TipDialog;
import com.bririrex.app.ui.widget.switcher.Switch;

/**
 * The settings rows' clicks: a switch sends its new state, a choice row lets the user pick one of
 * its options and sends it, the format row asks before formatting the SD card.
 */
class SettingsClickListener implements View.OnClickListener {

    // display types of the settings, 7 is the parking mode
    static final int TYPE_RESOLUTION = 1, TYPE_AUDIO = 2, TYPE_LOOP = 3, TYPE_DELAY = 4, TYPE_DEFAULT = 5,
            TYPE_IMPACT = 6, TYPE_PARKING_SUB = 8, TYPE_PARKING_REGARD = 9, TYPE_PARKING_UNDERGO = 10;

    final DeviceAdvancedSettingActivity activity;

    SettingsClickListener(DeviceAdvancedSettingActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        // A new request for each click, so params from one row never reach another row's send.
        DeviceSettingRequest request = new DeviceSettingRequest();
        // Parking mode goes through the activity's own method rather than sendSwitch; the base
        // task reverts this switch on failure through display type 7.
        if (v == activity.parkingModeSwitch) {
            activity.sendParkingModeSetting();
        } else if (v == activity.recordAudioSwitch) {
            sendSwitch(TYPE_AUDIO, (Switch) v, request, "record_audio", "1", "0");
        } else if (v == activity.loopRecordSwitch) {
            sendSwitch(TYPE_LOOP, (Switch) v, request, "loop_recording", "1", "0");
        } else if (v == activity.parkingSubSwitch) {
            // Parking sub-mode and impact detection send "2" for off, not "0".
            sendSwitch(TYPE_PARKING_SUB, (Switch) v, request, "parking_sub_mode", "1", "2");
        } else if (v == activity.impactSwitch) {
            sendSwitch(TYPE_IMPACT, (Switch) v, request, "impact_detection", "1", "2");
        } else if (v == activity.defaultSettingsSwitch) {
            // the defaults are preset mode 5 at level 5
            request.params.put("preset_level", activity.defaultSettingsSwitch.isChecked() ? "5" : "0");
            // preset_level is put here on the UI thread and preset_mode is added later by the
            // task, so both reach the camera in one request: checked sends level 5 and mode 5,
            // unchecked sends level 0 and mode 0.
            sendSwitch(TYPE_DEFAULT, (Switch) v, request, "preset_mode", "5", "0");
        } else if (v == activity.resolutionText) {
            choose(TYPE_RESOLUTION, R.array.resolution_setting_options, "resolution", request);
        } else if (v == activity.delayText) {
            choose(TYPE_DELAY, R.array.delay_recording_options, "delay_recording", request);
        } else if (v.getId() == R.id.parking_monitor_setting_regard) {
            choose(TYPE_PARKING_REGARD, R.array.parking_regard_options, "parking_regard", request);
        } else if (v.getId() == R.id.parking_monitor_setting_undergo) {
            choose(TYPE_PARKING_UNDERGO, R.array.parking_undergo_options, "parking_undergo", request);
        } else if (v.getId() == R.id.device_format_text) {
            // Formatting goes through a confirm dialog first; nothing is sent from here.
            activity.showFormatConfirmDialog();
        } else if (v.getId() == R.id.device_brand_layout) {
            // The brand row only shows the device's name, model and version in a dialog; the
            // request is not sent.
            activity.tipDialog = new TipDialog(activity, activity.deviceTitle, activity.device.getName() + "\n"
                    + activity.device.model + " " + activity.device.version);
            activity.tipDialog.show();
        }
    }

    private void sendSwitch(int displayType, Switch view, DeviceSettingRequest request, String key, String on, String off) {
        // isChecked already holds the new state after the tap, so a switch just turned on sends
        // its on value.
        activity.sendSettingAsync(displayType, view, request, key, view.isChecked() ? on : off);
    }

    private void choose(final int displayType, int optionsRes, final String key, final DeviceSettingRequest request) {
        // setItems lists the strings of the array resource; dismissing the dialog without a pick
        // sends nothing.
        new AlertDialog.Builder(activity).setItems(optionsRes, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // The camera gets the zero-based index as a string, so the second resolution
                // option sends resolution=1; the same index goes on as value for display.
                request.params.put(key, String.valueOf(which));
                activity.sendDeviceSettingPair(displayType, which, request);
            }
        }).show();
    }
}
