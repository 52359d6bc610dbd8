/*
 * Wraps one Tag and parcels it nested, which is how the typed tag lists of places, movies and
 * benefits write and rebuild each entry.
 */
package com.cylalor.models;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * An entry of an item's tag list (event_tags, place_tags, movie_tags, benefit_tags), wrapping the
 * tag itself.
 */
public class TagMain implements Parcelable {

    private Tag tag;

    public TagMain() {

    }

    public Tag getTag() {
        return tag;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeParcelable(tag, 0);
    }

    public static final Parcelable.Creator<TagMain> CREATOR = new Parcelable.Creator<TagMain>() {
        @Override
        public TagMain createFromParcel(final Parcel in) {
            return new TagMain(in);
        }

        @Override
        public TagMain[] newArray(final int size) {
            return new TagMain[size];
        }
    };

    public TagMain(final Parcel in) {
        // Tag's class loader lets readParcelable resolve the class name writeParcelable stored; a
        // null tag reads back as null.
        tag = in.readParcelable(Tag.class.getClassLoader());
    }
}
