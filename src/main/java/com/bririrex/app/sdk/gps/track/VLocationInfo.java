/*
 * Holds a position and its address split into country, province, city, district, street and street
 * number. The parts are filled from a Baidu BDLocation or from a slash-separated path. The address
 * getters build strings of different lengths from those parts. When locale is null or its language
 * is zh, they run from the largest region to the smallest; otherwise they run from smallest to
 * largest, separated by commas. Each getter falls back to the address field when the parts give an
 * empty string. toPathTemplate writes the parts back in the order the path constructor reads them.
 */
package com.bririrex.app.sdk.gps.track;

import com.baidu.location.BDLocation;
import com.bririrex.app.sdk.bz.i.overlay.GeoPoint;
import com.bririrex.app.sdk.utils.Logger;
import com.bririrex.app.sdk.utils.StringUtils;

import java.util.List;
import java.util.Locale;

/**
 * 位置信息
 */
public class VLocationInfo {

    /** 纬度 **/
    public double latitude;
    /** 经度 **/
    public double longitude;

    /** 坐标系类型 **/
    public int gpsType = 0;

    /** 地址 **/
    public String address = "";
    /** 城市简写，暂没用 **/
    public String shortName = "";
    /** 国家 **/
    public String country = "";
    /** 详细地址，暂没用 **/
    public String longName = "";

    /** 省或直辖市 **/
    public String province = "";
    /** 城市 **/
    public String city = "";
    /** 区或县 **/
    public String district = "";

    /** 道路 **/
    public String street = "";
    /** 门牌号 **/
    public String streetNumber = "";

    public int cityCode;
    public List<String> business;

    /**
     * Every address getter treats a null locale as Chinese formatting.
     */
    public Locale locale;

    /** 坐标已纠正 **/
    public boolean corrected;

    public VLocationInfo() {}

    public VLocationInfo(BDLocation info) {
        // A null location leaves the coordinates at 0 and every text field at its empty default.
        if (info != null) {
            this.latitude = info.getLatitude();
            this.longitude = info.getLongitude();
            this.address = info.getAddrStr();
            this.province = info.getProvince();
            this.city = info.getCity();
            this.district = info.getDistrict();
            this.street = info.getStreet();
            this.streetNumber = info.getStreetNumber();
        }
    }

    public VLocationInfo(String path) {
        try {
            // 省份/城市/区县/街道/门牌号
            String[] list = path.split("/");
            this.address = path.replace("/", "");
            this.province = list[0];
            this.city = list[1];
            this.district = list[2];
            this.street = list[3];
            this.streetNumber = list[4];
        } catch (Exception e) {
            Logger.log("VLocationInfo", "create location exception: "+path);
        }
    }

    public boolean isCorrected() {
        return corrected;
    }

    /** Joins two address parts, leaving the separator out when either is empty. */
    private static String join(String a, String spliter, String b) {
        if (StringUtils.isEmpty(a)) {
            return b;
        }
        return StringUtils.isEmpty(b) ? a : a + spliter + b;
    }

    public boolean hasAddress() {
        return !StringUtils.isEmpty(address);
    }

    /**
     * limit is the number of parts to include, and the string is returned as soon as that many
     * non-empty parts are joined, so a limit of 0 or below still yields the first part. The zh
     * branch joins province, city, district and street with spliter. The other branch starts from
     * country and puts each smaller part in front with ", ", ignoring spliter. Street number is
     * never included.
     */
    public String getAddressLimited(int limit, String spliter) {
        String addr = "";
        int len = 0;

        String lang = locale == null ? "zh" : locale.getLanguage();
        if (lang.equals("zh")) {
            if (!StringUtils.isEmpty(province)) {
                len = 1;
                addr = province;
                if (limit <= len) {
                    return addr;
                }
            }

            // A city equal to the province is skipped and not counted: province and city both "X",
            // district "D", limit 2 and spliter "/" give "X/D".
            if (!StringUtils.isEqual(city, province) && !StringUtils.isEmpty(city)) {
                len++;
                addr = join(addr, spliter, city);
                if (limit <= len) {
                    return addr;
                }
            }

            if (!StringUtils.isEmpty(district)) {
                len++;
                addr = join(addr, spliter, district);
                if (limit <= len) {
                    return addr;
                }
            }

            if (!StringUtils.isEmpty(street)) {
                len++;
                addr = join(addr, spliter, street);
                if (limit <= len) {
                    return addr;
                }
            }
        } else {
            if (!StringUtils.isEmpty(country)) {
                len = 1;
                addr = country;
                if (limit <= len) {
                    return addr;
                }
            }

            if (!StringUtils.isEmpty(province)) {
                len++;
                // Each part is put in front: country "X", province "P" and city "C" with limit 3
                // give "C, P, X".
                addr = join(province, ", ", addr);
                if (limit <= len) {
                    return addr;
                }
            }

            if (!StringUtils.isEqual(city, province) && !StringUtils.isEmpty(city)) {
                len++;
                addr = join(city, ", ", addr);
                if (limit <= len) {
                    return addr;
                }
            }

            if (!StringUtils.isEmpty(district)) {
                len++;
                addr = join(district, ", ", addr);
                if (limit <= len) {
                    return addr;
                }
            }

            if (!StringUtils.isEmpty(street)) {
                len++;
                addr = join(street, ", ", addr);
                if (limit <= len) {
                    return addr;
                }
            }
        }

        // No non-empty part was found, so the raw address is used.
        if (StringUtils.isEmpty(addr)) {
            addr = address;
        }
        return addr;
    }

    public String getFullAddress() {
        String addr = "";

        String lang = locale == null ? "zh" : locale.getLanguage();
        if (lang.equals("zh")) {
            // Parts are joined with no separators and only null parts are skipped: P, C, D, S and
            // N give "PCDSN".
            if (province != null) {
                addr = province;
            }

            if (!StringUtils.isEqual(city, province) && city != null) {
                if (StringUtils.isEmpty(addr)) {
                    addr = city;
                } else {
                    addr += city;
                }
            }

            if (district != null) {
                addr += district;
            }

            if (street != null) {
                addr += street;
            }

            if (streetNumber != null) {
                addr += streetNumber;
            }
        } else {
            // Runs from smallest to largest: streetNumber "12", street "Main", district "D", city
            // "C", province "P" and country "X" give "12 Main, D, C, P, X".
            if (!StringUtils.isEmpty(streetNumber)) {
                addr = streetNumber + " ";
            }

            if (!StringUtils.isEmpty(street)) {
                addr += street;
            }

            if (!StringUtils.isEmpty(district)) {
                addr = join(addr, ", ", district);
            }

            if (!StringUtils.isEmpty(city)) {
                addr = join(addr, ", ", city);
            }

            // Province is appended only when it differs from city, so a city that is its own
            // province appears once.
            if (!StringUtils.isEqual(city, province) && !StringUtils.isEmpty(province)) {
                if (StringUtils.isEmpty(addr)) {
                    addr = province;
                } else {
                    addr += ", " + province;
                }
            }

            if (!StringUtils.isEmpty(country)) {
                addr = join(addr, ", ", country);
            }
        }

        if (StringUtils.isEmpty(addr)) {
            addr = address;
        }
        return addr;
    }

    public String getShortAddress() {
        String addr = "";
        String lang = locale == null ? "zh" : locale.getLanguage();
        if (lang.equals("zh")) {
            // Province and city are joined, then a middle dot and the street, or the district when
            // street is empty: P, C and S give "PC·S".
            if (province != null) {
                addr = province;
            }

            if (!StringUtils.isEqual(city, province) && city != null) {
                addr += city;
            }

            if (!StringUtils.isEmpty(street)) {
                addr += '\u00B7'+ street;
            } else if (!StringUtils.isEmpty(district)) {
                addr += '\u00B7' + district;
            }
        } else {
            // Takes the street, or the district when street is empty, then city, then province if
            // it differs from city, then country, joined with ", ".
            if (!StringUtils.isEmpty(street)) {
                addr = street;
            } else if (!StringUtils.isEmpty(district)) {
                addr = district;
            }

            if (!StringUtils.isEmpty(city)) {
                addr = join(addr, ", ", city);
            }

            if (!StringUtils.isEqual(city, province) && !StringUtils.isEmpty(province)) {
                if (StringUtils.isEmpty(addr)) {
                    addr = province;
                } else {
                    addr += ", " + province;
                }
            }

            if (!StringUtils.isEmpty(country)) {
                addr = join(addr, ", ", country);
            }
        }

        if (StringUtils.isEmpty(addr)) {
            addr = address;
        }
        return addr;
    }

    public GeoPoint toGpsInfo() {
        return new GeoPoint(latitude, longitude, gpsType);
    }

    public String toPathTemplate() {
        // 格式：省/市/区县/街道/门牌号
        String temp = "{province}/{city}/{district}/{street}/{street_number}";
        // Null parts become empty, so the result always has at least four slashes, in the order
        // the path constructor reads the parts.
        temp = temp.replace("{province}", (province == null ? "" : province))
                .replace("{city}", (city == null ? "" : city))
                .replace("{district}", (district == null ? "" : district))
                .replace("{street}", (street == null ? "" : street))
                .replace("{street_number}", (streetNumber == null ? "" : streetNumber));

        return temp;
    }

    public boolean hasDetailedPath() {
        // 各部分都为空时模板为"////"
        String path = toPathTemplate();
        // Needs at least two characters of content across all parts: province "A" alone gives
        // "A////" of length 5, so false, while "AB" gives true.
        return path.length() > 5;
    }

    @Override
    public String toString() {
        return "VLocationInfo [lat=" + latitude + ", lng=" + longitude
                + ", address=" + address + ", province=" + province
                + ", city=" + city + ", cityCode=" + cityCode + ", district="
                + district + ", business=" + business + ", street=" + street
                + ", street_number=" + streetNumber + ", gpsType = "+gpsType+"]";
    }

}
