/*
 * Vehicle record that travels between Android components as a Parcel and is mapped to JSON, with
 * @JsonIgnore keeping the user, violation list, status, message and derived getters out of the
 * JSON. Helpers derive display values from the plate and total the attached violation list into
 * counts, points and fines. Violation cities are kept as one comma-separated string of
 * dash-separated records; getViolationCitys parses it into ReportCity objects and
 * getViolationCityString writes them back. Equality and hashing use one key: the engine number,
 * else the frame number, else the id.
 */
package com.bririrex.app.sdk.bz.paiyouq.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.bririrex.app.sdk.bz.report.model.CarSeries;
import com.bririrex.app.sdk.bz.report.model.ReportCity;
import com.bririrex.app.sdk.bz.report.model.ViolationInfo;
import com.bririrex.app.sdk.bz.usermgr.model.account.User;
import com.bririrex.app.sdk.utils.StringUtils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.Set;

public class CarInfo implements Parcelable, Serializable{
    private static final long serialVersionUID = 5498189643612144457L;
    /**
     * Defaults to -1 and is the equality key only when both engine and frame numbers are empty.
     */
    public long id = -1;
    public static final int BLUE_PLATE = 0;
    public static final int YELLOW_PLATE = 1;
    public String plate;
    //车牌颜色：0-蓝牌  1-黄牌
    public int type = BLUE_PLATE;
    public int brandCode;
    public String brandDes;
    /**
     * Neither user nor userSet is written to the Parcel, so both come back null after
     * unparcelling.
     */
    @JsonIgnore
    public User user;
    public String engineNum;
    public String frameNum;
    public String violationCitys;
    @JsonIgnore
    public List<ViolationInfo> violationInfoList;
    public CarSeries carSeries;
    @JsonIgnore
    public int status;
    @JsonIgnore
    public String msg;
    @JsonIgnore
    public Set<User> userSet;

    @JsonIgnore
    public String getPlateHead() {
        // Returns the first two characters only when the plate is longer than two, so "XY12345"
        // gives "XY" while "XY" gives "".
        return StringUtils.isEmpty(plate) ? "" : plate.length() > 2 ? plate.substring(0, 2) : "";
    }

    @JsonIgnore
    public String getPlateNum() {
        // Mirrors getPlateHead: a plate of two characters or fewer is returned whole, so head plus
        // number always rebuilds a non-empty plate.
        return StringUtils.isEmpty(plate) ? "" : plate.length() > 2 ? plate.substring(2, plate.length()) : plate;
    }

    @JsonIgnore
    public String getShowEngineNum() {
        return StringUtils.isEmpty(engineNum) ? "" : engineNum;
    }

    @JsonIgnore
    public String getShowFrameNum() {
        return StringUtils.isEmpty(frameNum) ? "" : frameNum;
    }

    @JsonIgnore
    public int getUnHandleNum() {
        // Counts entries that are neither handled nor exceptions.
        int n = 0;
        if (violationInfoList != null) {
            for (ViolationInfo info : violationInfoList) {
                if (!info.isHandled() && !info.isException()) {
                    n++;
                }
            }
        }
        return n;
    }

    @JsonIgnore
    public int getHandleNum() {
        // Exception entries are not excluded here, so a handled exception is counted by this
        // method but not by getAllViolationNum.
        int n = 0;
        if (violationInfoList != null) {
            for (ViolationInfo info : violationInfoList) {
                if (info.isHandled()) {
                    n++;
                }
            }
        }
        return n;
    }

    @JsonIgnore
    public int getAllViolationNum() {
        int n = 0;
        if (violationInfoList != null) {
            for (ViolationInfo info : violationInfoList) {
                if (!info.isException()) {
                    n++;
                }
            }
        }
        return n;
    }

    @JsonIgnore
    public int getUnHandlePoint() {
        // Unlike getUnHandleNum, exception entries that are unhandled still add their points.
        int n = 0;
        if (violationInfoList != null) {
            for (ViolationInfo info : violationInfoList) {
                if (!info.isHandled()) {
                    n += info.violationPoints;
                }
            }
        }
        return n;
    }

    @JsonIgnore
    public int getUnHandleFine() {
        // Sums the jkze field of every unhandled entry, exceptions included, into an int.
        int n = 0;
        if (violationInfoList != null) {
            for (ViolationInfo info : violationInfoList) {
                if (!info.isHandled()) {
                    n += info.jkze;
                }
            }
        }
        return n;
    }

    @JsonIgnore
    public String getViolationCitysString() {
        return StringUtils.isEmpty(violationCitys) ? "" : violationCitys;
    }

    @JsonIgnore
    public boolean isInfoValid() {
        // True for a status of zero or any negative value.
        return status <= 0;
    }

    @JsonIgnore
    public String getViolationCitysShowString() {
        return getViolationCityShowString(violationCitys);
    }

    @JsonIgnore
    public static String getViolationCityShowString(String violationCity) {
        // Parses the stored string and formats the result, so "12-3-6-6-A,B" becomes " A B".
        return getViolationCityShowString(getViolationCitys(violationCity));
    }

    @JsonIgnore
    public static String getViolationCityShowString(List<ReportCity> cityList) {
        // Each name gets a leading space; a null or empty list yields "".
        StringBuilder sb = new StringBuilder();
        if (cityList != null && !cityList.isEmpty()) {
            for (ReportCity city : cityList) {
                sb.append(" ").append(city.cityname);
            }
            return sb.toString();
        } else {
            return sb.toString();
        }
    }

    @JsonIgnore
    public static ArrayList<ReportCity> getViolationCitys(String violationCitys) {
        // Entries that are empty, such as the middle of "A,,B", make parserCity return null and
        // are skipped, so the result is never null.
        ArrayList<ReportCity> citys = new ArrayList<>();
        if (!StringUtils.isEmpty(violationCitys)) {
            if (violationCitys.contains(",")) {
                String[] citysStrs = violationCitys.split(",");
                for (int i = 0; i < citysStrs.length; i++) {
                    ReportCity reportCity = parserCity(citysStrs[i]);
                    if (reportCity != null) {
                        citys.add(reportCity);
                    }
                }
            } else {
                ReportCity reportCity = parserCity(violationCitys);
                if (reportCity != null) {
                    citys.add(reportCity);
                }
            }
        }

        return citys;
    }

    private static ReportCity parserCity(String city) {
        if (StringUtils.isEmpty(city)) {
            return null;
        }
        ReportCity reportCity = new ReportCity();
        // A record is read as id-provinceid-x-y-name, the layout getViolationCityString writes;
        // only pieces 0, 1 and 4 are kept, so "12-3-6-6-A" gives id 12, provinceid 3, name "A". A
        // non-numeric first or second piece throws NumberFormatException out of getViolationCitys.
        if (city.contains("-")) {
            String[] tmpCitys = city.split("-");
            if (tmpCitys.length >= 5) {
                reportCity.id = Integer.valueOf(tmpCitys[0]);
                reportCity.provinceid = Integer.valueOf(tmpCitys[1]);
                reportCity.cityname = tmpCitys[4];
            } else {
                // With fewer than five pieces the whole text, dashes included, becomes the name.
                reportCity.cityname = city;
            }
        } else {
            reportCity.cityname = city;
        }
        return reportCity;
    }


    @JsonIgnore
    public static String getViolationCityString(List<ReportCity> cityList) {
        StringBuilder str = new StringBuilder();
        if (cityList != null && !cityList.isEmpty()) {
            for (int i = 0; i < cityList.size(); i++) {
                ReportCity city = cityList.get(i);
                // Writes the five fields parserCity reads, joined by commas with none trailing; an
                // empty list gives "".
                String cityStr = String.format("%s-%s-%s-%s-%s",
                        city.id, city.provinceid, city.enginenumlen, city.framenumlen, city.cityname);
                str.append(cityStr);
                if (i < cityList.size() - 1) {
                    str.append(",");
                }
            }
            return str.toString();
        } else {
            return str.toString();
        }
    }

    @JsonIgnore
    public void update(CarInfo carInfo) {
        if (carInfo == null) {
            return;
        }
        this.id = carInfo.id;
        this.plate = carInfo.plate;
        this.type = carInfo.type;
        this.brandCode = carInfo.brandCode;
        this.brandDes = carInfo.brandDes;
        this.user = carInfo.user;
        this.engineNum = carInfo.engineNum;
        this.frameNum = carInfo.frameNum;
        this.violationCitys = carInfo.violationCitys;
        this.violationInfoList = carInfo.violationInfoList;
        this.carSeries = carInfo.carSeries;
        this.status = carInfo.status;
        this.msg = carInfo.msg;
    }

    /**
     * Reads fields in exactly the order writeToParcel writes them; a change to one side must be
     * made to the other.
     */
    public static final Parcelable.Creator<CarInfo> CREATOR = new Parcelable.Creator<CarInfo>() {
        @Override
        public CarInfo createFromParcel(Parcel source) {
            ClassLoader cl = getClass().getClassLoader();
            CarInfo info = new CarInfo();
            info.id = source.readLong();
            info.plate = source.readString();
            info.type = source.readInt();
            info.brandCode = source.readInt();
            info.brandDes = source.readString();
            info.engineNum = source.readString();
            info.frameNum = source.readString();
            info.violationCitys = source.readString();
            // writeList stores each element with its type, so a class loader that can resolve
            // ViolationInfo is needed to read them back.
            info.violationInfoList = source.readArrayList(ViolationInfo.class.getClassLoader());
            info.carSeries = source.readParcelable(CarSeries.class.getClassLoader());
            info.status = source.readInt();
            info.msg = source.readString();
            return info;
        }

        @Override
        public CarInfo[] newArray(int size) {
            return new CarInfo[size];
        }
    };

    /**
     * Trims CR, LF and spaces from both ends, so "\n AB \r\n" becomes "AB". The end scan stops at
     * index 0 and the start scan stops at endIndex, so a string of only such characters keeps its
     * first character.
     */
    private String removeNewline(String str){
        if(StringUtils.isEmpty(str)){
            return str;
        }
        int endIndex = str.length() -1;
        while ((str.charAt(endIndex) == '\r' || str.charAt(endIndex) == '\n' || str.charAt(endIndex) == ' ')
                && endIndex > 0){
            endIndex --;
        }
        int startIndex = 0;
        while ((str.charAt(startIndex) == '\r' || str.charAt(startIndex) == '\n' || str.charAt(startIndex) == ' ')
                && endIndex > startIndex){
            startIndex ++;
        }
        str = str.substring(startIndex, endIndex+1);
        return str;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(id);
        dest.writeString(plate);
        dest.writeInt(type);
        dest.writeInt(brandCode);
        dest.writeString(brandDes);
        dest.writeString(engineNum);
        dest.writeString(frameNum);
        dest.writeString(violationCitys);
        // violationInfoList is the only field written with writeList.
        dest.writeList(violationInfoList);
        dest.writeParcelable(carSeries, flags);
        dest.writeInt(status);
        dest.writeString(msg);
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (obj instanceof CarInfo) {
            CarInfo o = (CarInfo) obj;
            //依次按发动机号、车架号、id 比较
            if (!StringUtils.isEmpty(this.engineNum)) {
                return !StringUtils.isEmpty(o.engineNum)
                        && this.engineNum.equals(o.engineNum);
            }
            if (!StringUtils.isEmpty(o.engineNum)) {
                return false;
            }

            if (!StringUtils.isEmpty(this.frameNum)) {
                return !StringUtils.isEmpty(o.frameNum) && this.frameNum.equals(o.frameNum);
            }

            return StringUtils.isEmpty(o.frameNum) ? o.id == this.id : false;
        }
        return false;
    }

    @Override
    public int hashCode() {
        // the same key as equals: engineNum, else frameNum, else id
        if (!StringUtils.isEmpty(engineNum)) {
            return engineNum.hashCode();
        }
        if (!StringUtils.isEmpty(frameNum)) {
            return frameNum.hashCode();
        }
        // Folds the 64-bit id into 32 bits with the same formula as Long.hashCode.
        return (int) (id ^ (id >>> 32));
    }
}
