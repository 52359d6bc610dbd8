/*
 * Holds an article's link, creation time, short and full text, cover image and optional album and
 * movie, and copies the whole graph through a Parcel. The image, album and movie are written as
 * nested Parcelables, each with its own class name, so the reader must pass a class loader that
 * can find them.
 */
package com.cylalor.models;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Parcelable news article, optionally linked to an album and a movie. expand is the feed card's
 * state: the first tap on a collapsed article expands it. writeToParcel and the Parcel
 * constructor must keep the same field order.
 */
public class Article extends BaseModel implements Parcelable {

    private String url;

    private String created_at;

    private String short_text;

    private String full_text;

    private Image image;

    private Album album_item;

    private Movie movie_item;

    private boolean expand;

    public Article() {

    }

    public String getUrl() {
        return url;
    }

    public String getCreatedAt() {
        return created_at;
    }

    public String getShortText() {
        return short_text;
    }

    public String getFullText() {
        return full_text;
    }

    public Image getImage() {
        return image;
    }

    public Album getAlbumItem() {
        return album_item;
    }

    public Movie getMovieItem() {
        return movie_item;
    }

    public boolean isExpand() {
        return expand;
    }

    public void setExpand(boolean expand) {
        this.expand = expand;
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
        dest.writeString(created_at);
        dest.writeString(short_text);
        dest.writeString(full_text);
        // writeParcelable records the class name before the object, and a null image is written as
        // a null marker, so it reads back as null.
        dest.writeParcelable(image, 0);
        dest.writeParcelable(album_item, 0);
        dest.writeParcelable(movie_item, 0);
        // expand goes as 1 or 0 and is read back by comparing with 1, so the card's expanded state
        // survives the trip.
        dest.writeInt(expand ? 1 : 0);
        dest.writeInt(backgroundId);
    }

    public static final Parcelable.Creator<Article> CREATOR = new Parcelable.Creator<Article>() {
        @Override
        public Article createFromParcel(final Parcel in) {
            return new Article(in);
        }

        @Override
        public Article[] newArray(final int size) {
            return new Article[size];
        }
    };

    public Article(final Parcel in) {
        // Replaces the type that the implicit BaseModel constructor already set from getModelType,
        // so both give article unless the parcel holds another value.
        type = (Type) in.readSerializable();
        id = in.readInt();
        title = in.readString();
        url = in.readString();
        created_at = in.readString();
        short_text = in.readString();
        full_text = in.readString();
        image = in.readParcelable(Image.class.getClassLoader());
        album_item = in.readParcelable(Album.class.getClassLoader());
        movie_item = in.readParcelable(Movie.class.getClassLoader());
        expand = in.readInt() == 1;
        backgroundId = in.readInt();
    }

    @Override
    public Type getModelType() {
        return Type.article;
    }
}
