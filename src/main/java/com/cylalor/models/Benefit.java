/*
 * Holds a benefit's text, start and end times, image, linked place and tag list, and copies them
 * through a Parcel. The place is written whole, nested inside the benefit's own bytes, so
 * parcelling a benefit also parcels the place's city, area, category and tags.
 */
package com.cylalor.models;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

/**
 * Parcelable benefit (a discount or offer), valid from created_at to finish_at and optionally tied
 * to a place. writeToParcel and the Parcel constructor must keep the same field order.
 */
public class Benefit extends BaseModel implements Parcelable {

    private String text;

    private String created_at;

    private String finish_at;

    private Image image;

    private Place place;

    private ArrayList<TagMain> benefit_tags;

    public Benefit() {
        // Empty tag list by default, so getBenefitTags does not return null when no tags are set.
        benefit_tags = new ArrayList<>();
    }

    public String getText() {
        return text;
    }

    public String getCreatedAt() {
        return created_at;
    }

    public String getFinishAt() {
        return finish_at;
    }

    public Image getImage() {
        return image;
    }

    public Place getPlace() {
        return place;
    }

    public ArrayList<TagMain> getBenefitTags() {
        return benefit_tags;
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
        dest.writeString(text);
        dest.writeString(created_at);
        dest.writeString(finish_at);
        dest.writeParcelable(image, 0);
        dest.writeParcelable(place, 0);
        // writeTypedList writes the count and then each TagMain, which in turn writes its Tag.
        dest.writeTypedList(benefit_tags);
        dest.writeInt(backgroundId);
    }

    public static final Parcelable.Creator<Benefit> CREATOR = new Parcelable.Creator<Benefit>() {
        @Override
        public Benefit createFromParcel(final Parcel in) {
            return new Benefit(in);
        }

        @Override
        public Benefit[] newArray(final int size) {
            return new Benefit[size];
        }
    };

    public Benefit(final Parcel in) {
        // Must exist before readTypedList, which adds the read entries to the list it is given
        // instead of creating one.
        benefit_tags = new ArrayList<>();
        type = (Type) in.readSerializable();
        id = in.readInt();
        title = in.readString();
        text = in.readString();
        created_at = in.readString();
        finish_at = in.readString();
        image = in.readParcelable(Image.class.getClassLoader());
        // Same class loader rule as for image: readParcelable looks up the class named in the
        // parcel.
        place = in.readParcelable(Place.class.getClassLoader());
        in.readTypedList(benefit_tags, TagMain.CREATOR);
        backgroundId = in.readInt();
    }

    @Override
    public Type getModelType() {
        return Type.benefit;
    }
}
