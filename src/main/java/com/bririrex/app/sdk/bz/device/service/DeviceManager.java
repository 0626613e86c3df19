/*
 * Owns the in-memory camera list, which init loads from DeviceDao. connectToDev reaches a camera
 * through CommandSender, records the camera and its slave, makes it current and starts a
 * one-second GPS poll. onResponse copies each successful reply into the camera, the shared state
 * or TrackService. Events go to DeviceEventListeners on the main looper, to the MessageCenter by
 * id, and to connNotifier.
 */
package com.bririrex.app.sdk.bz.device.service;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.bririrex.app.sdk.AppConfig;
import com.bririrex.app.sdk.bz.device.DeviceEventListener;
import com.bririrex.app.sdk.bz.device.dao.DeviceDao;
import com.bririrex.app.sdk.bz.device.model.Camera;
import com.bririrex.app.sdk.bz.device.model.DeviceSettingRequest;
import com.bririrex.app.sdk.bz.device.model.DeviceState;
import com.bririrex.app.sdk.bz.sync.SyncNotifier;
import com.bririrex.app.sdk.SdkClient;
import com.bririrex.app.sdk.command.CommandSender;
import com.bririrex.app.sdk.command.CommandType;
import com.bririrex.app.sdk.msg.MessageCenter;
import com.bririrex.app.sdk.transport.model.Response;
import com.bririrex.app.sdk.utils.DateUtils;
import com.bririrex.app.sdk.utils.FileUtils;
import com.bririrex.app.sdk.utils.Logger;
import com.bririrex.app.sdk.utils.StringUtils;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Finds, connects and logs in to the cameras, keeps them in the device table and tells the
 * device listeners and the message center what happens to them.
 */
public class DeviceManager {

    public final DeviceDao devDao;

    /** The current camera's live state. */
    public final DeviceState state = new DeviceState();

    /** The sync layer's listeners: track downloads. */
    public final SyncNotifier connNotifier = new SyncNotifier();

    private final MessageCenter messageCenter;
    private final Handler handler = new Handler(Looper.getMainLooper());
    /**
     * Copy-on-write lists: each change copies the array, so iteration in getDevice or fire never
     * throws while another thread adds or removes entries.
     */
    private final List<Camera> cameras = new CopyOnWriteArrayList<Camera>();
    private final List<DeviceEventListener> listeners = new CopyOnWriteArrayList<DeviceEventListener>();
    /**
     * volatile, so a camera written by connectToDev's caller is seen by rmcFetch on the main
     * looper without locking.
     */
    private volatile Camera currentCamera;

    /** Asks the connected camera for its current RMC sentence, then again a second later. */
    private final Runnable rmcFetch = new Runnable() {
        @Override
        public void run() {
            final Camera camera = currentCamera;
            if (camera == null) {
                return;
            }
            // The command goes to the SDK executor so the main looper never waits for the camera's
            // answer.
            SdkClient.getInstance().executor.submit(new Runnable() {
                @Override
                public void run() {
                    CommandSender.send(camera, CommandType.GPS_RMC_QUERY, null);
                }
            });
            // Reposts itself, so the poll repeats every second until removeCallbacks in
            // connectToDev or onConnectionLost stops it.
            handler.postDelayed(this, 1000);
        }
    };

    public DeviceManager(Context context, MessageCenter messageCenter) {
        this.devDao = new DeviceDao(context);
        this.messageCenter = messageCenter;
    }

    public void init() {
        // Loads the saved cameras with their slaves already linked; SdkClient calls it once, right
        // after construction.
        cameras.addAll(devDao.queryAll());
    }

    /**
     * Connects to the camera at connParam ("host[:port]", empty for AppConfig's camera) and reads
     * what it is. Returns 0 when connected. A quiet connect tells no listener.
     */
    public int connectToDev(final Camera camera, String connParam, boolean quiet) {
        // Example: an empty connParam with camera address cam and port 8080 becomes cam:8080, and
        // lastIndexOf splits it into ipAddr cam and port 8080. Text with no colon keeps port 80,
        // and a port that is not a number throws NumberFormatException.
        String addr = StringUtils.isEmpty(connParam) ? AppConfig.cameraAddress + ":" + AppConfig.cameraPort : connParam;
        int colon = addr.lastIndexOf(':');
        camera.ipAddr = colon < 0 ? addr : addr.substring(0, colon);
        camera.port = colon < 0 ? 80 : Integer.parseInt(addr.substring(colon + 1));
        Response resp = CommandSender.send(camera, CommandType.DEVICE_INFO, null);
        // On failure the camera keeps the new ipAddr and port, but it is not marked connected,
        // listed or saved.
        if (resp.code != 0) {
            return resp.code;
        }
        readInfo(camera, resp.data);
        camera.connParam = addr;
        camera.isConnected = true;
        JSONObject slave = resp.data.optJSONObject("slave");
        if (slave != null) {
            // An existing slave object is reused, so references already held see the new data. The
            // slave shares the master's address and port because it is reached through the master.
            Camera slaveDev = camera.slaveDev == null ? new Camera() : camera.slaveDev;
            readInfo(slaveDev, slave);
            slaveDev.ipAddr = camera.ipAddr;
            slaveDev.port = camera.port;
            slaveDev.isConnected = true;
            slaveDev.parentDev = camera;
            camera.slaveDev = slaveDev;
        }
        // add replaces any earlier object with the same uuid. The rows are saved after readInfo,
        // so the uuid key is filled, and the slave row gets the master's uuid as its parent_uuid.
        add(camera);
        devDao.save(camera);
        if (camera.slaveDev != null) {
            devDao.save(camera.slaveDev);
        }
        // the track folder is known before anything downloads, on a quiet connect too
        SdkClient.getInstance().trackService.setTrackDir(camera);
        currentCamera = camera;
        // its live position, while it is connected
        handler.removeCallbacks(rmcFetch);
        handler.postDelayed(rmcFetch, 1000);
        if (!quiet) {
            fire(camera, EVENT_CONNECTED);
            fire(camera, EVENT_ONLINE);
            // the phone now is on the camera's Wi-Fi
            messageCenter.dispatch(265218, camera);
            messageCenter.dispatch(327936, camera);
            // Posted on the same handler after fire's runnables, so connNotifier hears of the
            // connection after the listener callbacks.
            handler.post(new Runnable() {
                @Override
                public void run() {
                    connNotifier.onConnected(camera);
                }
            });
        }
        return 0;
    }

    private static void readInfo(Camera camera, JSONObject info) {
        // Without a fallback, optString gives an empty string rather than null when uuid is
        // missing; the other fields fall back to null.
        camera.devUuid = info.optString("uuid");
        camera.bssid = info.optString("bssid", null);
        camera.ssid = info.optString("ssid", null);
        camera.uid = camera.devUuid;
        camera.deviceName = info.optString("name", null);
        camera.model = info.optString("model", null);
        camera.version = info.optString("version", null);
        camera.eDogModel = info.optString("edog_model", null);
        camera.eDogVersion = info.optString("edog_version", null);
        camera.supportsMotionTrack = info.optBoolean("motion_track");
    }

    public boolean login(Camera camera, int type) {
        return login(camera, type, "");
    }

    /** Logs in to a connected camera; connectState is 1 after. */
    public boolean login(Camera camera, int type, String password) {
        Map<String, String> param = new HashMap<String, String>();
        param.put("type", String.valueOf(type));
        param.put("password", password);
        boolean ok = CommandSender.send(camera, CommandType.LOGIN, param).code == 0;
        // A failed login also resets connectState to 0, even after an earlier successful login.
        camera.connectState = ok ? 1 : 0;
        return ok;
    }

    public Camera getCurrentCamera() {
        return currentCamera;
    }

    public Camera getDevice(String uuid, String bssid) {
        for (Camera camera : cameras) {
            // Returns the first camera that matches either the uuid or the bssid, so a camera can
            // be found by its Wi-Fi bssid before its uuid is known.
            if ((uuid != null && uuid.equals(camera.devUuid)) || (bssid != null && bssid.equals(camera.bssid))) {
                return camera;
            }
        }
        return null;
    }

    /** Keeps the camera, in place of an earlier copy of it. */
    public void add(Camera camera) {
        // remove uses Camera.equals, so any earlier object with the same devUuid is dropped before
        // the new one is appended.
        cameras.remove(camera);
        cameras.add(camera);
    }

    public void remove(Camera camera) {
        cameras.remove(camera);
    }

    /** The serial of the camera whose folder has this name, or null. */
    public String getCameraSerial(String devDir) {
        for (Camera camera : cameras) {
            // Matches the folder name against the raw uuid or its FileUtils.toValidName form, so
            // folders whose names had to be changed for the file system still map back.
            if (camera.devUuid != null && (devDir.equals(camera.devUuid) || devDir.equals(FileUtils.toValidName(camera.devUuid)))) {
                return camera.devUuid;
            }
        }
        return null;
    }

    public void addDeviceListener(DeviceEventListener listener) {
        listeners.add(listener);
    }

    public void removeDeviceListener(DeviceEventListener listener) {
        listeners.remove(listener);
    }

    /** Reads the camera's settings and SD card; tells the listeners the camera was updated. */
    public boolean refresh(Camera camera) {
        // The && short-circuits: the SD card query is skipped if the settings query fails, and
        // then no listener hears anything.
        boolean ok = CommandSender.send(camera, CommandType.SETTINGS_QUERY, null).code == 0
                && CommandSender.send(camera, CommandType.SDCARD_QUERY, null).code == 0;
        if (ok) {
            fire(camera, EVENT_UPDATED);
            messageCenter.dispatch(263170, camera);
        }
        return ok;
    }

    public boolean setSettings(Camera camera, DeviceSettingRequest request) {
        boolean ok = CommandSender.send(camera, CommandType.SETTINGS_SET, request.params).code == 0;
        // the pending setting is done
        messageCenter.dispatch(262146, ok);
        return ok && refresh(camera);
    }

    /**
     * Formats the camera's SD card: 263169 when the camera takes the format (the card's tracks are
     * gone), 263171 once it no longer reports formatting.
     */
    public boolean formatSdCard(Camera camera) {
        if (CommandSender.send(camera, CommandType.SDCARD_FORMAT, null).code != 0) {
            return false;
        }
        messageCenter.dispatch(263169, camera);
        boolean ok = refresh(camera);
        // Polls every 400 ms while the card reports formatting, blocking the caller. A failed
        // query ends the loop and skips the final message.
        while (ok && camera.sdCard.formatting) {
            DateUtils.sleep(400);
            ok = CommandSender.send(camera, CommandType.SDCARD_QUERY, null).code == 0;
        }
        if (ok) {
            messageCenter.dispatch(263171, camera);
        }
        return ok;
    }

    /** Reboots the camera, which drops its connection. */
    public boolean reboot(Camera camera) {
        boolean ok = CommandSender.send(camera, CommandType.REBOOT, null).code == 0;
        if (ok) {
            // Marks the connection lost right away instead of waiting for the camera to stop
            // answering.
            onConnectionLost(camera);
        }
        return ok;
    }

    /** The camera's files of a type (video, photo, gps), paths from its root; null on failure. */
    public List<String> listFiles(Camera camera, String type) {
        Response resp = CommandSender.send(camera, CommandType.FILE_LIST, type);
        // Example: a reply with files ["a.mp4","b.mp4"] gives a list of those two names; a missing
        // files array gives null, not an empty list.
        JSONArray files = resp.data.optJSONArray("files");
        if (resp.code != 0 || files == null) {
            return null;
        }
        List<String> names = new ArrayList<String>();
        for (int i = 0; i < files.length(); i++) {
            names.add(files.optString(i));
        }
        return names;
    }

    private static ArrayList<String> names(Response resp, String key) {
        ArrayList<String> names = new ArrayList<String>();
        JSONArray array = resp.data.optJSONArray(key);
        // Unlike listFiles, a missing array gives an empty list, so TrackService always receives a
        // list.
        for (int i = 0; array != null && i < array.length(); i++) {
            names.add(array.optString(i));
        }
        return names;
    }

    /** Keeps what a camera's answer tells about it. */
    public void onResponse(Camera camera, CommandType type, Response resp) {
        if (resp.code != 0) {
            return;
        }
        switch (type) {
            case GPS_STATE_QUERY:
                state.gpsState.value = resp.data.optInt("gps_state");
                state.gpsSensorOn = resp.data.optBoolean("gps_sensor_on");
                messageCenter.dispatch(720897, state.gpsState);
                break;
            case GPS_RMC_QUERY:
                SdkClient.getInstance().trackService.updateRmc(resp.data.optString("rmc"));
                break;
            case GPS_FILE_TAR_QUERY:
                // Passes both the files and gpx arrays of the reply; the sensor case below passes
                // null as the second list.
                SdkClient.getInstance().trackService.addFiles(names(resp, "files"), names(resp, "gpx"));
                break;
            case GSENSOR_FILE_TAR_QUERY:
                SdkClient.getInstance().trackService.updateSegments(names(resp, "files"), null);
                break;
            case SETTINGS_QUERY:
                camera.deviceConfig.read(resp.data);
                break;
            case SDCARD_QUERY:
                camera.sdCard.read(resp.data);
                break;
            default:
                break;
        }
    }

    /** The camera no longer answers: it is disconnected and offline. */
    public void onConnectionLost(Camera camera) {
        // Returns early for a camera already disconnected, so repeated loss reports fire the
        // events and the message only once per connection.
        if (!camera.isConnected) {
            return;
        }
        Logger.info("DeviceManager", "lost " + camera.devUuid);
        camera.isConnected = false;
        camera.connectState = 0;
        // Only losing the current camera stops the RMC poll; losing another camera leaves it
        // running.
        if (camera == currentCamera) {
            currentCamera = null;
            handler.removeCallbacks(rmcFetch);
        }
        connNotifier.stopDownload(true);
        fire(camera, EVENT_DISCONNECTED);
        fire(camera, EVENT_OFFLINE);
        messageCenter.dispatch(262145, camera);
    }

    private static final int EVENT_CONNECTED = 0, EVENT_DISCONNECTED = 1, EVENT_ONLINE = 2, EVENT_OFFLINE = 3,
            EVENT_UPDATED = 4;

    /**
     * Each listener gets its own posted runnable, so an event reaches listeners in registration
     * order, and a listener removed after posting still gets events already queued.
     */
    private void fire(final Camera camera, final int event) {
        for (final DeviceEventListener l : listeners) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    switch (event) {
                        case EVENT_CONNECTED: l.onDeviceConnected(camera); break;
                        case EVENT_DISCONNECTED: l.onDeviceDisconnected(camera); break;
                        case EVENT_ONLINE: l.onDeviceOnline(camera); break;
                        case EVENT_OFFLINE: l.onDeviceOffline(camera); break;
                        default: l.onDeviceUpdated(camera); break;
                    }
                }
            });
        }
    }
}
