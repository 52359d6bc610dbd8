/*
 * Holds the user's token, name, surname, about text, sex, birthdate, coordinates and avatar, and
 * copies them through a Parcel with the token first. Only token, name, surname and about have
 * setters, so the rest change only through the Parcel constructor or field-level filling such as
 * Gson's.
 */
package com.cylalor.models;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * The signed-in user's profile. The login answer carries the token; the profile fetched with it
 * comes without one and gets it set. Stored in the preferences as JSON through Gson.
 */
public class Profile implements Parcelable {

    private String token;

    private String name;

    private String surname;

    private String about;

    /**
     * "1" for male, anything else for female.
     */
    private String sex;

    /**
     * yyyy-MM-dd
     */
    private String birthdate;

    private double lat;

    private double lon;

    private Image image;

    public Profile() {

    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getSurname() {
        return surname;
    }

    public void setSurname(String surname) {
        this.surname = surname;
    }

    public String getAbout() {
        return about;
    }

    public void setAbout(String about) {
        this.about = about;
    }

    public String getSex() {
        return sex;
    }

    public String getBirthdate() {
        return birthdate;
    }

    public double getLat() {
        return lat;
    }

    public double getLon() {
        return lon;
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
        dest.writeString(token);
        dest.writeString(name);
        dest.writeString(surname);
        dest.writeString(about);
        dest.writeString(sex);
        dest.writeString(birthdate);
        // lat and lon go as doubles and stay 0.0 when never set.
        dest.writeDouble(lat);
        dest.writeDouble(lon);
        // The avatar is written as a nested Parcelable with its class name; a null image reads
        // back as null.
        dest.writeParcelable(image, 0);
    }

    public static final Parcelable.Creator<Profile> CREATOR = new Parcelable.Creator<Profile>() {
        @Override
        public Profile createFromParcel(final Parcel in) {
            return new Profile(in);
        }

        @Override
        public Profile[] newArray(final int size) {
            return new Profile[size];
        }
    };

    public Profile(final Parcel in) {
        // Must follow writeToParcel's order exactly, since the parcel holds values only, with no
        // names: token, five strings, two doubles, then the image.
        token = in.readString();
        name = in.readString();
        surname = in.readString();
        about = in.readString();
        sex = in.readString();
        birthdate = in.readString();
        lat = in.readDouble();
        lon = in.readDouble();
        image = in.readParcelable(Image.class.getClassLoader());
    }
}
