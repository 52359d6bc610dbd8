/*
 * Holds what the app shows about a place, from contact links, coordinates, price and
 * recommendation flag to its image, city, district, category and tags, and copies it through a
 * Parcel. Nested objects are written with writeParcelable, so each carries its class name and is
 * rebuilt through the class loader the Parcel constructor passes; the city brings its own area
 * list along. Primitive and string fields are written in a fixed sequence with no field names, so
 * the read side depends purely on position.
 */
package com.cylalor.models;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

/**
 * Parcelable place model. writeToParcel and the Parcel constructor must read and write the same
 * fields in the same order.
 */
public class Place extends BaseModel implements Parcelable {

    private String url;

    private String address;

    private double latitude;

    private double longitude;

    private int views;

    private String short_text;

    private String full_text;

    private int average_price;

    private String site;

    private String phone;

    private String email;

    private String facebook_url;

    private String vk_url;

    private boolean recommend;

    private Image image;

    private City city;

    private CityArea city_area;

    private ItemCategory place_category;

    private ArrayList<TagMain> place_tags;

    /**
     * Starts with an empty tag list so getPlaceTags does not return null for a place sent without
     * tags.
     */
    public Place() {
        place_tags = new ArrayList<>();
    }

    public String getUrl() {
        return url;
    }

    public String getAddress() {
        return address;
    }

    public double getLatitude() {
        return latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    public int getViews() {
        return views;
    }

    public String getShortText() {
        return short_text;
    }

    public String getFullText() {
        return full_text;
    }

    public int getAveragePrice() {
        return average_price;
    }

    public String getSite() {
        return site;
    }

    public String getPhone() {
        return phone;
    }

    public String getEmail() {
        return email;
    }

    public String getFacebookUrl() {
        return facebook_url;
    }

    public String getVkUrl() {
        return vk_url;
    }

    public boolean isRecommend() {
        return recommend;
    }

    public Image getImage() {
        return image;
    }

    public City getCity() {
        return city;
    }

    public CityArea getCityArea() {
        return city_area;
    }

    public ItemCategory getPlaceCategory() {
        return place_category;
    }

    public ArrayList<TagMain> getPlaceTags() {
        return place_tags;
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
        dest.writeString(address);
        // Latitude and longitude go as doubles; a place whose coordinates were never set keeps 0.0
        // for both, which reads back unchanged.
        dest.writeDouble(latitude);
        dest.writeDouble(longitude);
        dest.writeInt(views);
        dest.writeString(short_text);
        dest.writeString(full_text);
        dest.writeInt(average_price);
        dest.writeString(site);
        dest.writeString(phone);
        dest.writeString(email);
        dest.writeString(facebook_url);
        dest.writeString(vk_url);
        // The recommend flag goes as 1 or 0 and is read back by comparing with 1.
        dest.writeInt(recommend ? 1 : 0);
        dest.writeParcelable(image, 0);
        // City.writeToParcel writes its area list too, so a place parcels its whole city, not just
        // the id.
        dest.writeParcelable(city, 0);
        dest.writeParcelable(city_area, 0);
        // The category also carries its search type and checked state, which come back with the
        // place.
        dest.writeParcelable(place_category, 0);
        dest.writeTypedList(place_tags);
        dest.writeInt(backgroundId);
    }

    public static final Parcelable.Creator<Place> CREATOR = new Parcelable.Creator<Place>() {
        @Override
        public Place createFromParcel(final Parcel in) {
            return new Place(in);
        }

        @Override
        public Place[] newArray(final int size) {
            return new Place[size];
        }
    };

    public Place(final Parcel in) {
        // Must exist before readTypedList, which fills the list it is given.
        place_tags = new ArrayList<>();
        // The implicit super() has already set type to place; this read replaces it with the
        // parcelled value.
        type = (Type) in.readSerializable();
        id = in.readInt();
        title = in.readString();
        url = in.readString();
        address = in.readString();
        latitude = in.readDouble();
        longitude = in.readDouble();
        views = in.readInt();
        short_text = in.readString();
        full_text = in.readString();
        average_price = in.readInt();
        site = in.readString();
        phone = in.readString();
        email = in.readString();
        facebook_url = in.readString();
        vk_url = in.readString();
        recommend = in.readInt() == 1;
        image = in.readParcelable(Image.class.getClassLoader());
        city = in.readParcelable(City.class.getClassLoader());
        city_area = in.readParcelable(CityArea.class.getClassLoader());
        // Each nested read names the class loader of the type expected here so the class recorded
        // in the parcel can be found.
        place_category = in.readParcelable(ItemCategory.class.getClassLoader());
        in.readTypedList(place_tags, TagMain.CREATOR);
        backgroundId = in.readInt();
    }

    @Override
    public Type getModelType() {
        return Type.place;
    }
}
