/*
 * Holds an image's base url and an ImageLink for each size variant: thumb, small, medium, three
 * gallery sizes and background. It passes them between components as a Parcelable. writeToParcel
 * and the Parcel constructor handle the same eight fields in the same order, so a change to one
 * must be mirrored in the other.
 */
package com.cylalor.models;

import android.os.Parcel;
import android.os.Parcelable;

public class Image implements Parcelable {
    private String url;

    private ImageLink thumb;

    private ImageLink small;

    private ImageLink medium;

    private ImageLink gallery_default;

    private ImageLink gallery_retina;

    private ImageLink gallery_retina_large;

    private ImageLink background;

    /**
     * Leaves every field null; callers fill them through the setters.
     */
    public Image() {

    }

    public ImageLink getBackground() {
        return background;
    }

    public void setBackground(ImageLink background) {
        this.background = background;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public ImageLink getThumb() {
        return thumb;
    }

    public void setThumb(ImageLink thumb) {
        this.thumb = thumb;
    }

    public ImageLink getSmall() {
        return small;
    }

    public void setSmall(ImageLink small) {
        this.small = small;
    }

    public ImageLink getMedium() {
        return medium;
    }

    public void setMedium(ImageLink medium) {
        this.medium = medium;
    }

    public ImageLink getGalleryDefault() {
        return gallery_default;
    }

    public void setGalleryDefault(ImageLink gallery_default) {
        this.gallery_default = gallery_default;
    }

    public ImageLink getGalleryRetina() {
        return gallery_retina;
    }

    public void setGalleryRetina(ImageLink gallery_retina) {
        this.gallery_retina = gallery_retina;
    }

    public ImageLink getGalleryRetinaLarge() {
        return gallery_retina_large;
    }

    public void setGalleryRetinaLarge(ImageLink gallery_retina_large) {
        this.gallery_retina_large = gallery_retina_large;
    }

    /**
     * 0 means no file descriptors are in the parcel.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Each ImageLink goes through writeParcelable, which accepts null, so an image missing some
     * sizes still round-trips with those fields null.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(url);
        dest.writeParcelable(thumb, 0);
        dest.writeParcelable(small, 0);
        dest.writeParcelable(medium, 0);
        dest.writeParcelable(gallery_default, 0);
        dest.writeParcelable(gallery_retina, 0);
        dest.writeParcelable(gallery_retina_large, 0);
        dest.writeParcelable(background, 0);
    }

    /**
     * Android finds this field by name when rebuilding an Image from a parcel, as Event and Film
     * do when reading their image field.
     */
    public static final Parcelable.Creator<Image> CREATOR = new Parcelable.Creator<Image>() {
        @Override
        public Image createFromParcel(final Parcel in) {
            return new Image(in);
        }

        @Override
        public Image[] newArray(final int size) {
            return new Image[size];
        }
    };

        /**
         * Reads in write order, url first and then the seven links, each with ImageLink's class
         * loader so that its creator can be found.
         */
        public Image(final Parcel in) {
            url = in.readString();
            thumb = in.readParcelable(ImageLink.class.getClassLoader());
            small = in.readParcelable(ImageLink.class.getClassLoader());
            medium = in.readParcelable(ImageLink.class.getClassLoader());
            gallery_default = in.readParcelable(ImageLink.class.getClassLoader());
            gallery_retina = in.readParcelable(ImageLink.class.getClassLoader());
            gallery_retina_large = in.readParcelable(ImageLink.class.getClassLoader());
            background = in.readParcelable(ImageLink.class.getClassLoader());
    }
}
