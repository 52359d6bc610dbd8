/*
 * Holds one schedule entry made of a title with begin and end times, all kept as plain strings
 * with no parsing or checks. It is Parcelable: writeToParcel writes the three strings in the order
 * title, begin, end. The Parcel constructor, reached through CREATOR, reads them back in that same
 * order, so the two methods must change together.
 */
package com.cylalor.models;

import android.os.Parcel;
import android.os.Parcelable;

public class PlaceScheduleItem implements Parcelable {

    private String title;
    private String time_begin;
    private String time_end;

    public PlaceScheduleItem() {

    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getTimeBegin() {
        return time_begin;
    }

    public void setTimeBegin(String time_begin) {
        this.time_begin = time_begin;
    }

    public String getTimeEnd() {
        return time_end;
    }

    public void setTimeEnd(String time_end) {
        this.time_end = time_end;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        parcel.writeString(title);
        parcel.writeString(time_begin);
        parcel.writeString(time_end);
    }

    /**
     * Lets Android rebuild single items, and typed arrays of them, from a parcel.
     */
    public static final Creator <PlaceScheduleItem> CREATOR = new Creator <PlaceScheduleItem>() {
        @Override
        public PlaceScheduleItem createFromParcel(Parcel parcel) {
            return new PlaceScheduleItem(parcel);
        }

        @Override
        public PlaceScheduleItem[] newArray(int size) {
            return new PlaceScheduleItem[size];
        }
    };

    /**
     * Reads title, begin and end in the order writeToParcel wrote them.
     */
    public PlaceScheduleItem(Parcel in) {
        title = in.readString();
        time_begin = in.readString();
        time_end = in.readString();
    }
}
