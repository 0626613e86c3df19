// Stand-in for the Baidu location SDK's BDLocation: one fix with its address.
package com.baidu.location;

public class BDLocation {

    public static final int TypeGpsLocation = 61;
    public static final int TypeNetWorkLocation = 161;

    /**
     * No setters here; the SDK's BDLocation has public ones such as setLatitude.
     */
    int locType;
    double latitude;
    double longitude;
    String addrStr;
    String province;
    String city;
    String district;
    String street;
    String streetNumber;

    public int getLocType() {
        return locType;
    }

    public double getLatitude() {
        return latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    public String getAddrStr() {
        return addrStr;
    }

    public String getProvince() {
        return province;
    }

    public String getCity() {
        return city;
    }

    public String getDistrict() {
        return district;
    }

    public String getStreet() {
        return street;
    }

    public String getStreetNumber() {
        return streetNumber;
    }
}
