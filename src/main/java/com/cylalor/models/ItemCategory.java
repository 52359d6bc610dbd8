package com.cylalor.models;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * An event or place category. The icon is the name of a PNG in the app's assets. type names the
 * search filter key the category belongs to ("event_category_id", "place_category_id" or
 * "module"), and checked is the category's selection state in the search form.
 */
public class ItemCategory implements Parcelable {

    private int id;

    private String title;

    private String icon;

    private String type;

    /**
     * Not sent by the server. It starts false and is only changed through setChecked.
     */
    private boolean checked;

    /**
     * Used by Gson.
     */
    public ItemCategory() {

    }

    /**
     * For categories built in code. type must be one of the three filter keys, and checked starts
     * false.
     */
    public ItemCategory(int id, String title, String icon, String type) {
        this.id = id;
        this.title = title;
        this.icon = icon;
        this.type = type;
    }

    public int getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public String getIcon() {
        return icon;
    }

    public String getType() {
        return type;
    }

    /**
     * Changes which filter key the id is sent under in a search.
     */
    public void setType(String type) {
        this.type = type;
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
        // Same order as the Parcel constructor: id, title, icon, type, checked.
        dest.writeInt(id);
        dest.writeString(title);
        dest.writeString(icon);
        dest.writeString(type);
        // The boolean is sent as 1 or 0, and only 1 reads back as true.
        dest.writeInt(checked ? 1 : 0);
    }

    public static final Parcelable.Creator<ItemCategory> CREATOR = new Parcelable.Creator<ItemCategory>() {
        @Override
        public ItemCategory createFromParcel(final Parcel in) {
            return new ItemCategory(in);
        }

        @Override
        public ItemCategory[] newArray(final int size) {
            return new ItemCategory[size];
        }
    };

    public ItemCategory(final Parcel in) {
        id = in.readInt();
        title = in.readString();
        icon = in.readString();
        type = in.readString();
        checked = in.readInt() == 1;
    }
}
