/*
 * Mutable model of one car camera. DeviceManager fills it from the camera's info reply, and
 * DeviceDao fills it from the table. It builds HTTP URLs from ipAddr and port, lazily owns one
 * FileTransport, and links to its master or slave through parentDev and slaveDev. equals and
 * hashCode use devUuid only, so two objects for the same camera match in lists.
 */
package com.bririrex.app.sdk.bz.device.model;

import com.bririrex.app.sdk.AppConfig;
import com.bririrex.app.sdk.transport.FileTransport;
import com.bririrex.app.sdk.transport.model.DownloadOption;

/**
 * A car camera: what it told about itself, its connection state, its settings and SD card, and
 * its slave (a second camera reached through this one).
 */
public class Camera {

    public static final int TRANSPORT_FILE = 1;

    public String devUuid;
    public String bssid;
    public String ssid;
    public String uid;
    public String deviceName;
    public String model;
    public String version;
    public String eDogModel;
    public String eDogVersion;
    public int eDogState;
    public boolean supportsMotionTrack;

    /** "host[:port]" of the camera on its Wi-Fi; empty means AppConfig's camera. */
    public String connParam;
    public String ipAddr;
    /**
     * Default HTTP port; DeviceManager.connectToDev overwrites it from the connection address.
     */
    public int port = 80;
    public int connectType;
    public int defaultStreamType;
    public int decodeMode;
    /** The live view shows the camera's live stream, not its playback. */
    public boolean liveStream = true;
    public boolean subStream;

    public boolean isConnected;
    /** 1 once logged in. */
    public int connectState;
    public boolean associated;

    public String gpsInfo;
    public int speed;

    public DeviceConfig deviceConfig = new DeviceConfig();
    public SdCard sdCard = new SdCard();

    public Camera parentDev;
    public Camera slaveDev;

    private FileTransport fileTransport;

    public String getName() {
        return deviceName;
    }

    public Camera getDevice() {
        return this;
    }

    public String getBaseUrl() {
        String host = ipAddr == null ? AppConfig.cameraAddress : ipAddr;
        return "http://" + host + ":" + port + "/";
    }

    public String getFileUrl(String fileName) {
        return getBaseUrl() + fileName;
    }

    public boolean isLiveStream() {
        return liveStream;
    }

    public boolean isSubStream() {
        return subStream;
    }

    /** 0 the main stream, 1 the sub-stream. */
    public int getStreamType() {
        return subStream ? 1 : 0;
    }

    /** The live view's stream. */
    public String getLiveUrl() {
        return getFileUrl(subStream ? "LIVE/sub.mp4" : "LIVE/main.mp4");
    }

    /** The camera's playback streamed as if live, once it is switched to playback. */
    public String getVirtualUrl() {
        return getFileUrl("LIVE/virtual.mp4");
    }

    /**
     * Synchronized so that concurrent first calls create only one FileTransport; later calls
     * return that same instance whatever type is given.
     */
    public synchronized FileTransport getTransport(int type) {
        if (fileTransport == null) {
            fileTransport = new FileTransport(this);
        }
        return fileTransport;
    }

    public DownloadOption getDownloadOption() {
        return new DownloadOption();
    }

    /**
     * A camera is a slave exactly when it has a parent, so isSlave and hasParentDev always agree.
     */
    public boolean isSlave() {
        return parentDev != null;
    }

    public boolean hasParentDev() {
        return parentDev != null;
    }

    public Camera getParentDev() {
        return parentDev;
    }

    public Camera getSlaveDev() {
        return slaveDev;
    }

    /** A connected camera takes uploads. */
    public boolean isUploadable() {
        return isConnected;
    }

    /** A slave takes uploads through its connected master. */
    public boolean isUploadReady() {
        // A master or unlinked camera always returns false here, even when connected; isUploadable
        // is the check for those.
        return isSlave() && parentDev.isUploadable();
    }

    public boolean isAssociated() {
        return associated;
    }

    @Override
    public boolean equals(Object o) {
        // Cameras match by devUuid alone. One with no devUuid yet matches no other camera, so
        // removal by equals only finds cameras that already have a uuid.
        return o instanceof Camera && devUuid != null && devUuid.equals(((Camera) o).devUuid);
    }

    @Override
    public int hashCode() {
        return devUuid == null ? 0 : devUuid.hashCode();
    }
}
