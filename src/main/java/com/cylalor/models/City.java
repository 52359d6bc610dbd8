package com.cylalor.models;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

/**
 * A city with its areas. It is also stored in the preferences as JSON, so its field names are the
 * server's keys.
 */
public class City implements Parcelable {

    /**
     * Field names double as JSON keys in the stored preferences. Renaming one breaks parsing of
     * both server data and already stored cities.
     */
    private int id;

    private String title;

    private ArrayList<CityArea> city_areas;

    /**
     * Starts with an empty area list so getCityAreas does not return null for a city sent
     * without areas.
     */
    public City() {
        city_areas = new ArrayList<>();
    }

    public int getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public ArrayList<CityArea> getCityAreas() {
        return city_areas;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Same order as the Parcel constructor: id, title, areas.
        dest.writeInt(id);
        dest.writeString(title);
        // Writes every area, so a city inside a place's parcel carries its whole area list.
        dest.writeTypedList(city_areas);
    }

    public static final Parcelable.Creator<City> CREATOR = new Parcelable.Creator<City>() {
        @Override
        public City createFromParcel(final Parcel in) {
            return new City(in);
        }

        @Override
        public City[] newArray(final int size) {
            return new City[size];
        }
    };

    /**
     * Reads in the order writeToParcel writes; the list is created before readTypedList fills it.
     */
    public City(final Parcel in) {
        city_areas = new ArrayList<>();
        id = in.readInt();
        title = in.readString();
        in.readTypedList(city_areas, CityArea.CREATOR);
    }
}
