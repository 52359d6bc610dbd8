/*
 * Holds a video's link, view count, embed code and tag list and copies them through a Parcel,
 * which is also how a movie travels nested inside an Article.
 */
package com.cylalor.models;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

/**
 * Parcelable video record. embed_code is the YouTube embed markup or URL the video id is taken
 * from. writeToParcel and the Parcel constructor must keep the same field order.
 */
public class Movie extends BaseModel implements Parcelable {

    private String url;

    private int views;

    private String embed_code;

    private ArrayList<TagMain> movie_tags;

    public Movie() {
        // Empty tag list by default, so getMovieTags does not return null when no tags are set.
        movie_tags = new ArrayList<>();
    }

    public String getUrl() {
        return url;
    }

    public int getViews() {
        return views;
    }

    public String getEmbedCode() {
        return embed_code;
    }

    public ArrayList<TagMain> getMovieTags() {
        return movie_tags;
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
        dest.writeString(url);
        dest.writeInt(views);
        dest.writeString(embed_code);
        dest.writeTypedList(movie_tags);
        dest.writeInt(backgroundId);
    }

    public static final Parcelable.Creator<Movie> CREATOR = new Parcelable.Creator<Movie>() {
        @Override
        public Movie createFromParcel(final Parcel in) {
            return new Movie(in);
        }

        @Override
        public Movie[] newArray(final int size) {
            return new Movie[size];
        }
    };

    public Movie(final Parcel in) {
        // Created before readTypedList, which fills the given list; its items are rebuilt through
        // TagMain.CREATOR, matching writeTypedList above.
        movie_tags = new ArrayList<>();
        // The implicit super() has already set type to movie through getModelType; this read
        // replaces it with the parcelled value.
        type = (Type) in.readSerializable();
        id = in.readInt();
        title = in.readString();
        url = in.readString();
        views = in.readInt();
        embed_code = in.readString();
        in.readTypedList(movie_tags, TagMain.CREATOR);
        backgroundId = in.readInt();
    }

    @Override
    public Type getModelType() {
        return Type.movie;
    }
}
