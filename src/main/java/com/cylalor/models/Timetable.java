package com.cylalor.models;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

/**
 * A film showing: when it starts, its base price, the film and the multiplex. In a multiplex's
 * timetable answer each entry stands for one film and holds that film's showings in timetables.
 */
public class Timetable implements Parcelable {

    /**
     * A long, unlike the int ids of the other models, so writeLong and readLong must stay paired.
     */
    private long id;

    private String start_at;

    /**
     * 0 when the server leaves it out.
     */
    private int base_price;

    private Film film;

    private Multiplex multiplex;

    /**
     * Holds further Timetable entries. A showing inside it normally has this list empty, which
     * stops the nesting.
     */
    private ArrayList<Timetable> timetables;

    /**
     * Starts with an empty showings list so getTimetables does not return null for an entry sent
     * without one.
     */
    public Timetable() {
        timetables = new ArrayList<>();
    }

    public long getId() {
        return id;
    }

    public String getStartAt() {
        return start_at;
    }

    public int getBasePrice() {
        return base_price;
    }

    public Film getFilm() {
        return film;
    }

    public Multiplex getMultiplex() {
        return multiplex;
    }

    public ArrayList<Timetable> getTimetables() {
        return timetables;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * The multiplex is written with its own timetables, so a multiplex whose list holds this
     * timetable must have it cleared first, or writing never ends.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Same order as the Parcel constructor: id, start_at, base_price, film, multiplex,
        // showings.
        dest.writeLong(id);
        dest.writeString(start_at);
        dest.writeInt(base_price);
        // film and multiplex may be null and read back as null.
        dest.writeParcelable(film, 0);
        dest.writeParcelable(multiplex, 0);
        // Each showing writes its own film, multiplex and list, so the parcel grows with the depth
        // of the nesting.
        dest.writeTypedList(timetables);
    }

    public static final Parcelable.Creator<Timetable> CREATOR = new Parcelable.Creator<Timetable>() {
        @Override
        public Timetable createFromParcel(final Parcel in) {
            return new Timetable(in);
        }

        @Override
        public Timetable[] newArray(final int size) {
            return new Timetable[size];
        }
    };

    /**
     * Reads in the order writeToParcel writes; the list is created before readTypedList fills it.
     */
    public Timetable(final Parcel in) {
        timetables = new ArrayList<>();
        id = in.readLong();
        start_at = in.readString();
        base_price = in.readInt();
        film = in.readParcelable(Film.class.getClassLoader());
        multiplex = in.readParcelable(Multiplex.class.getClassLoader());
        // Recurses through Timetable.CREATOR, one level per nested list.
        in.readTypedList(timetables, Timetable.CREATOR);
    }
}
