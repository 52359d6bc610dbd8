/*
 * Holds a city district's id and title, parcelled as an int followed by a string and read back in
 * that same order by the Parcel constructor that CREATOR calls.
 */
package com.cylalor.models;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A district of a city.
 */
public class CityArea implements Parcelable {

    private int id;

    private String title;

    public CityArea() {

    }

    public int getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(id);
        dest.writeString(title);
    }

    /**
     * Android unparcels through this public static field; newArray lets it build typed arrays of
     * areas.
     */
    public static final Parcelable.Creator<CityArea> CREATOR = new Parcelable.Creator<CityArea>() {
        @Override
        public CityArea createFromParcel(final Parcel in) {
            return new CityArea(in);
        }

        @Override
        public CityArea[] newArray(final int size) {
            return new CityArea[size];
        }
    };

    public CityArea(final Parcel in) {
        id = in.readInt();
        title = in.readString();
    }
}
