/*
 * Carries an album's view count and photo list, on top of the id, title, type and card background
 * it shares with the other feed items, and flattens all of them into a Parcel and back through
 * CREATOR and the Parcel constructor.
 */
package com.cylalor.models;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

/**
 * Parcelable photo album. writeToParcel and the Parcel constructor must keep the same field order.
 */
public class Album extends BaseModel implements Parcelable {

    private int views;

    private ArrayList<Photo> photos;

    public Album() {
        // Starts empty so getPhotos does not return null for an album whose photos are never set.
        photos = new ArrayList<>();
    }

    public int getViews() {
        return views;
    }

    public ArrayList<Photo> getPhotos() {
        return photos;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeSerializable(type);
        dest.writeInt(id);
        dest.writeString(title);
        dest.writeInt(views);
        dest.writeTypedList(photos);
        dest.writeInt(backgroundId);
    }

    public static final Parcelable.Creator<Album> CREATOR = new Parcelable.Creator<Album>() {
        @Override
        public Album createFromParcel(final Parcel in) {
            return new Album(in);
        }

        @Override
        public Album[] newArray(final int size) {
            return new Album[size];
        }
    };

    public Album(final Parcel in) {
        // Created before readTypedList, which fills the list it is given; the implicit super()
        // call has already set type, which the next line replaces with the parcelled value.
        photos = new ArrayList<>();
        type = (Type) in.readSerializable();
        id = in.readInt();
        title = in.readString();
        views = in.readInt();
        in.readTypedList(photos, Photo.CREATOR);
        backgroundId = in.readInt();
    }

    @Override
    public Type getModelType() {
        return Type.album;
    }
}
