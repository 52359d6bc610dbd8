/*
 * Holds a tag's id, text and picker selection, and parcels them as int, string and int in that
 * order, so the checked state survives passing through a Parcel.
 */
package com.cylalor.models;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A tag with its text. checked is its selection state in the search tag picker.
 */
public class Tag implements Parcelable {

    private int id;

    private String tag;

    private boolean checked;

    public Tag() {

    }

    public int getId() {
        return id;
    }

    public String getTag() {
        return tag;
    }

    public boolean isChecked() {
        return checked;
    }

    public void setChecked(boolean checked) {
        this.checked = checked;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(id);
        dest.writeString(tag);
        // checked goes as 1 or 0 and is read back by comparing with 1, so any other value would
        // read as unchecked.
        dest.writeInt(checked ? 1 : 0);
    }

    public static final Parcelable.Creator<Tag> CREATOR = new Parcelable.Creator<Tag>() {
        @Override
        public Tag createFromParcel(final Parcel in) {
            return new Tag(in);
        }

        @Override
        public Tag[] newArray(final int size) {
            return new Tag[size];
        }
    };

    public Tag(final Parcel in) {
        id = in.readInt();
        tag = in.readString();
        checked = in.readInt() == 1;
    }
}
