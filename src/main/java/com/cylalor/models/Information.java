/*
 * Holds a film's synopsis and credits text and parcels them as two strings, description first,
 * which the Parcel constructor reads back in the same order.
 */
package com.cylalor.models;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Extra text about a film: description is the synopsis, addinfo the credits as lines of
 * "Title:name,name".
 */
public class Information implements Parcelable {

    private String description;

    private String addinfo;

    public Information() {

    }

    public String getDescription() {
        return description;
    }

    public String getAddinfo() {
        return addinfo;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(description);
        dest.writeString(addinfo);
    }

    public static final Parcelable.Creator<Information> CREATOR = new Parcelable.Creator<Information>() {
        @Override
        public Information createFromParcel(final Parcel in) {
            return new Information(in);
        }

        @Override
        public Information[] newArray(final int size) {
            return new Information[size];
        }
    };

    public Information(final Parcel in) {
        // Order matters: both fields are plain strings, so swapping these two reads would silently
        // exchange synopsis and credits rather than fail.
        description = in.readString();
        addinfo = in.readString();
    }
}
