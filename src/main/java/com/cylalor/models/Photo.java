/*
 * Wraps a single image and parcels it as a nested Parcelable, which is how each photo of an
 * album's list is written and rebuilt.
 */
package com.cylalor.models;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * One photo of an album.
 */
public class Photo implements Parcelable {

    private Image image;

    public Photo() {

    }

    public Image getImage() {
        return image;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeParcelable(image, 0);
    }

    public static final Parcelable.Creator<Photo> CREATOR = new Parcelable.Creator<Photo>() {
        @Override
        public Photo createFromParcel(final Parcel in) {
            return new Photo(in);
        }

        @Override
        public Photo[] newArray(final int size) {
            return new Photo[size];
        }
    };

    public Photo(final Parcel in) {
        // The class loader lets readParcelable find Image from the class name written before it; a
        // null image comes back null.
        image = in.readParcelable(Image.class.getClassLoader());
    }
}
