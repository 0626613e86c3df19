/*
 * Carries a car series' id and name between Android components as a Parcelable, and through Java
 * serialization as Serializable.
 */
package com.bririrex.app.sdk.bz.report.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;

/**
 * A car model series.
 */
public class CarSeries implements Parcelable, Serializable {
    public int id;
    public String name;

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Written as id then name; createFromParcel must read them in the same order, or the
        // values come back wrong.
        dest.writeInt(id);
        dest.writeString(name);
    }

    public static final Creator<CarSeries> CREATOR = new Creator<CarSeries>() {
        @Override
        public CarSeries createFromParcel(Parcel in) {
            CarSeries series = new CarSeries();
            series.id = in.readInt();
            series.name = in.readString();
            return series;
        }

        @Override
        public CarSeries[] newArray(int size) {
            // Returns an array of nulls of the requested size, as Parcelable arrays require.
            return new CarSeries[size];
        }
    };
}
