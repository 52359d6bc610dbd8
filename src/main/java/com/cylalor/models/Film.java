/*
 * Holds one film's data and passes it between components as a Parcelable. The data covers titles,
 * genre, running time, age limit, start date, image, rating counters, flags, a trailer string and
 * a list of Information entries, all behind plain getters and setters. writeToParcel and the
 * Parcel constructor must write and read the same fields in the same order, starting with the
 * inherited type, id and title. getModelType reports the class as a film.
 */
package com.cylalor.models;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

public class Film extends BaseModel implements  Parcelable{

    private String original_title;

    private String genre;

    private int timing;

    private int age_limit;

    private String start_on;

    private Image image;

    private boolean recomend;

    private String quality;

    private boolean top;

    private String trailer;

    private int rate;

    private int rate_count;

    private ArrayList<Information> informations;

    /**
     * Starts with an empty informations list, so callers get a list rather than null until
     * setInformations replaces it.
     */
    public Film() {
        informations = new ArrayList<>();
    }

    public String getOriginalTitle() {
        return original_title;
    }

    public void setOriginalTitle(String original_title) {
        this.original_title = original_title;
    }

    public String getGenre() {
        return genre;
    }

    public void setGenre(String genre) {
        this.genre = genre;
    }

    public int getTiming() {
        return timing;
    }

    public void setTiming(int timing) {
        this.timing = timing;
    }

    public int  getAgeLimit() {
        return age_limit;
    }

    public void setAgeLimit(int age_limit) {
        this.age_limit = age_limit;
    }

    public String getStartOn() {
        return start_on;
    }

    public void setStartOn(String start_on) {
        this.start_on = start_on;
    }

    public Image getImage() {
        return image;
    }

    public void setImage(Image image) {
        this.image = image;
    }

    public boolean isRecomend() {
        return recomend;
    }

    public void setRecomend(boolean recomend) {
        this.recomend = recomend;
    }

    public String getQuality() {
        return quality;
    }

    public void setQuality(String quality) {
        this.quality = quality;
    }

    public boolean isTop() {
        return top;
    }

    public void setTop(boolean top) {
        this.top = top;
    }

    public String getTrailer() {
        return trailer;
    }

    public void setTrailer(String trailer) {
        this.trailer = trailer;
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

    public ArrayList<Information> getInformations() {
        return informations;
    }

    public void setInformations(ArrayList<Information> informations) {
        this.informations = informations;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Reading back is positional: each write here pairs with the line at the same position in the
     * Parcel constructor, so a new field must go in at the same point in both. Unlike Event,
     * backgroundId is not written here, so it is not carried across.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeSerializable(type);
        dest.writeInt(id);
        dest.writeString(title);
        dest.writeString(original_title);
        dest.writeString(genre);
        dest.writeInt(timing);
        dest.writeInt(age_limit);
        dest.writeString(start_on);
        dest.writeParcelable(image, 0);
        // Booleans travel as 1 or 0 and are read back as true only for 1.
        dest.writeInt(recomend ? 1 : 0);
        dest.writeString(quality);
        dest.writeInt(top ? 1 : 0);
        dest.writeString(trailer);
        dest.writeInt(rate);
        dest.writeInt(rate_count);
        // Each entry is written with Information's own parceling and read back into the list
        // created at the start of the Parcel constructor.
        dest.writeTypedList(informations);
    }

    public static final Parcelable.Creator<Film> CREATOR = new Parcelable.Creator<Film>() {
        @Override
        public Film createFromParcel(final Parcel in) {
            return new Film(in);
        }

        @Override
        public Film[] newArray(final int size) {
            return new Film[size];
        }
    };

    /**
     * informations is created first because readTypedList fills the list it receives.
     */
    public Film(final Parcel in) {
        informations = new ArrayList<>();
        type = (Type) in.readSerializable();
        id = in.readInt();
        title = in.readString();
        original_title = in.readString();
        genre = in.readString();
        timing = in.readInt();
        age_limit = in.readInt();
        start_on = in.readString();
        image = in.readParcelable(Image.class.getClassLoader());
        recomend = in.readInt() == 1;
        quality = in.readString();
        top = in.readInt() == 1;
        trailer = in.readString();
        rate = in.readInt();
        rate_count = in.readInt();
        in.readTypedList(informations, Information.CREATOR);
    }

    @Override
    public Type getModelType() {
        return Type.film;
    }
}
