// Stand-in for the Baidu location SDK's LocationClientOption: how often and in which coordinates
// a LocationClient reports, and whether with the address.
package com.baidu.location;

/**
 * LocationClient uses only scanSpan, coorType and needAddress, while the SDK also honours the
 * mode, device direction and timeout.
 */
public class LocationClientOption {

    public enum LocationMode { Hight_Accuracy }

    LocationMode mode = LocationMode.Hight_Accuracy;
    int scanSpan;
    boolean needDeviceDirect;
    int timeOut;
    boolean needAddress;
    String coorType = "gcj02";

    public void setLocationMode(LocationMode mode) {
        this.mode = mode;
    }

    public void setScanSpan(int scanSpan) {
        this.scanSpan = scanSpan;
    }

    public void setNeedDeviceDirect(boolean needDeviceDirect) {
        this.needDeviceDirect = needDeviceDirect;
    }

    public void setTimeOut(int timeOut) {
        this.timeOut = timeOut;
    }

    public void setIsNeedAddress(boolean needAddress) {
        this.needAddress = needAddress;
    }

    public void setCoorType(String coorType) {
        this.coorType = coorType;
    }
}
