/*
 * Carries one cinema venue record on top of the type, id and title it inherits from BaseModel. The
 * record holds names, city and theater ids, address and coordinates, a rating with its vote count,
 * contact and social links, an image, an album id, a recommendation flag and a list of timetables.
 * getModelType reports it as a multiplex. It travels between Android components as a Parcelable:
 * writeToParcel lays the fields out in one fixed order and the Parcel constructor reads them back
 * in that same order. Any field added, removed or retyped must therefore change both methods in
 * step, or every later field is read from the wrong bytes.
 */
package com.cylalor.models;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

public class Multiplex extends BaseModel implements Parcelable {

    private String full_name;

    private String short_name;

    private String external_city_name;

    private int city_id;

    private int film_theater_id;

    private String address;

    private double latitude;

    private double longitude;

    private int rate;

    private int rate_count;

    private String phone;

    private String email;

    private String site;

    private String vkontakte_url;

    private String facebook_url;

    private Image image;

    private String album_id;

    private boolean recommend;

    /**
     * Starts as an empty list so the Parcel constructor has an existing list for readTypedList to
     * fill; field initializers run before the constructor body, so the list is in place when the
     * last read runs.
     */
    private ArrayList<Timetable> timetables = new ArrayList <>();

    public String getFullName() {
        return full_name;
    }

    public void setFullName(String full_name) {
        this.full_name = full_name;
    }

    public String getShortName() {
        return short_name;
    }

    public void setShortName(String short_name) {
        this.short_name = short_name;
    }

    public String getExternalCityName() {
        return external_city_name;
    }

    public void setExternalCityName(String external_city_name) {
        this.external_city_name = external_city_name;
    }

    public int getCityId() {
        return city_id;
    }

    public void setCityId(int city_id) {
        this.city_id = city_id;
    }

    public int getFilmTheaterId() {
        return film_theater_id;
    }

    public void setFilmTheaterId(int film_theater_id) {
        this.film_theater_id = film_theater_id;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public double getLatitude() {
        return latitude;
    }

    public void setLatitude(double latitude) {
        this.latitude = latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    public void setLongitude(double longitude) {
        this.longitude = longitude;
    }

    public int getRate() {
        return rate;
    }

    public void setRate(int rate) {
        this.rate = rate;
    }

    public int getRateCount() {
        return rate_count;
    }

    public void setRateCount(int rate_count) {
        this.rate_count = rate_count;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public String getSite() {
        return site;
    }

    public void setSite(String site) {
        this.site = site;
    }

    public String getVkontakteUrl() {
        return vkontakte_url;
    }

    public void setVkontakteUrl(String vkontakte_url) {
        this.vkontakte_url = vkontakte_url;
    }

    public String getFacebookUrl() {
        return facebook_url;
    }

    public void setFacebookUrl(String facebook_url) {
        this.facebook_url = facebook_url;
    }

    public Image getImage() {
        return image;
    }

    public void setImage(Image image) {
        this.image = image;
    }

    public String getAlbumId() {
        return album_id;
    }

    public void setAlbumId(String album_id) {
        this.album_id = album_id;
    }

    public boolean isRecommend() {
        return recommend;
    }

    public void setRecommend(boolean recommend) {
        this.recommend = recommend;
    }

    /**
     * Hands out the stored list itself, not a copy, so changes made by the caller show up in this
     * object and in the next parcel written from it.
     */
    public ArrayList<Timetable> getTimetables() {
        return timetables;
    }

    /**
     * Keeps the given reference as is, so a list shared with the caller stays shared.
     */
    public void setTimetables(ArrayList<Timetable> timetables) {
        this.timetables = timetables;
    }

    public Multiplex() {
    }

    /**
     * Rebuilds an instance from a parcel written by writeToParcel, reading the inherited type, id
     * and title first and then this class's fields, each with the read method that matches the
     * write method used for it.
     */
    public Multiplex(Parcel in) {
        this.type = (Type) in.readSerializable();
        this.id = in.readInt();
        this.title = in.readString();
        this.full_name = in.readString();
        this.short_name = in.readString();
        this.external_city_name = in.readString();
        this.city_id = in.readInt();
        this.film_theater_id = in.readInt();
        this.address = in.readString();
        this.latitude = in.readDouble();
        this.longitude = in.readDouble();
        this.rate = in.readInt();
        this.rate_count = in.readInt();
        this.phone = in.readString();
        this.email = in.readString();
        this.site = in.readString();
        this.vkontakte_url = in.readString();
        this.facebook_url = in.readString();
        // The Image class loader lets the parcel find Image's CREATOR for the nested object; a
        // null image written by writeToParcel reads back as null.
        this.image = in.readParcelable(Image.class.getClassLoader());
        this.album_id = in.readString();
        // The flag travels as an int: 1 gives true, and 0 or any other value gives false.
        this.recommend = in.readInt() == 1;
        // Appends the parcelled timetables to the list created by the field initializer.
        in.readTypedList(timetables, Timetable.CREATOR);
    }

    /**
     * Android calls createFromParcel to rebuild a Multiplex from a parcel and newArray to size
     * typed arrays of them.
     */
    public static final Creator <Multiplex> CREATOR = new Creator <Multiplex>() {
        @Override
        public Multiplex createFromParcel(Parcel in) {
            return new Multiplex(in);
        }

        @Override
        public Multiplex[] newArray(int size) {
            return new Multiplex[size];
        }
    };

    /**
     * Returns the fixed multiplex value, whatever the inherited type field holds.
     */
    @Override
    public Type getModelType() {
        return Type.multiplex;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Writes in exactly the order the Parcel constructor reads. That order is: inherited type, id
     * and title, then names and ids, location and rating, contacts, image and album, the flag, and
     * last the timetables.
     */
    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        parcel.writeSerializable(type);
        parcel.writeInt(id);
        parcel.writeString(title);

        parcel.writeString(full_name);
        parcel.writeString(short_name);
        parcel.writeString(external_city_name);
        parcel.writeInt(city_id);
        parcel.writeInt(film_theater_id);

        parcel.writeString(address);
        parcel.writeDouble(latitude);
        parcel.writeDouble(longitude);
        parcel.writeInt(rate);
        parcel.writeInt(rate_count);

        parcel.writeString(phone);
        parcel.writeString(email);
        parcel.writeString(site);
        parcel.writeString(vkontakte_url);
        parcel.writeString(facebook_url);

        // Flags of 0 write the image with no special handling; the constructor reads it back with
        // readParcelable.
        parcel.writeParcelable(image, 0);
        parcel.writeString(album_id);

        // Encodes the flag as 1 or 0, the values the constructor compares against.
        parcel.writeInt(recommend ? 1 : 0);

        // Writes each Timetable through its own writeToParcel; the constructor rebuilds them with
        // Timetable.CREATOR.
        parcel.writeTypedList(timetables);
    }

}
