/*
 * Wraps one string, the url, and parcels it as a single string, so writeToParcel and the Parcel
 * constructor have one field to keep in step.
 */
package com.cylalor.models;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * One rendition of an image: the path of the file on the server.
 */
public class ImageLink implements Parcelable {

    private String url;

    public ImageLink() {

    }

    public String getUrl() {
        return url;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(url);
    }

    public static final Parcelable.Creator<ImageLink> CREATOR = new Parcelable.Creator<ImageLink>() {
        @Override
        public ImageLink createFromParcel(final Parcel in) {
            return new ImageLink(in);
        }

        @Override
        public ImageLink[] newArray(final int size) {
            return new ImageLink[size];
        }
    };

    public ImageLink(final Parcel in) {
        // A null url is written as a null string and reads back here as null.
        url = in.readString();
    }
}
