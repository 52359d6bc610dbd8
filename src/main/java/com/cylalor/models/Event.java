/*
 * Holds one event's data and moves it between Android components as a Parcelable. The data
 * includes ids, raw and human-readable date strings, text, rating counters, flags, and nested
 * city, area, category, place, movie, album, image and tag objects, all behind plain getters and
 * setters. writeToParcel and the Parcel constructor must stay in lockstep, writing and reading the
 * same fields in the same order and with the same types. That includes type, id, title and
 * backgroundId, which come from BaseModel. getModelType reports the class as an event.
 */
package com.cylalor.models;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

public class Event extends BaseModel implements Parcelable{

    private String url;

    private int city_id;

    private int user_id;

    private int city_area_id;

    private int place_id;

    /**
     * Creation and update times, like occur_at and finish_at, are kept as the raw strings
     * received; nothing here parses them.
     */
    private String created_at;

    private String updated_at;

    private int status;

    private int category_id;

    private boolean is_super;

    /**
     * Display-ready date strings kept alongside the raw ones; each set is parceled separately.
     */
    private String human_occur_at;

    private String human_finish_at;

    private String human_created_at;

    private String full_text;

    private String short_text;

    private int rates;

    private int rates_count;

    private int views;

    private String price;

    private String occur_at;

    private String finish_at;

    private boolean recommend;

    private boolean for_kids;

    private Image image;

    private City city;

    private CityArea city_area;

    private ItemCategory event_category;

    private Place place;

    private Movie movie;

    private Album album;

    private ArrayList<TagMain> event_tags;

    /**
     * Starts with an empty tag list, so getEventTags returns a list rather than null until
     * setEventTags replaces it.
     */
    public Event() {
        event_tags = new ArrayList<>();
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public int getCityId() {
        return city_id;
    }

    public void setCityId(int city_id) {
        this.city_id = city_id;
    }

    public int getUserId() {
        return user_id;
    }

    public void setUserId(int user_id) {
        this.user_id = user_id;
    }

    public int getCityAreaId() {
        return city_area_id;
    }

    public void setCityAreaId(int city_area_id) {
        this.city_area_id = city_area_id;
    }

    public int getPlaceId() {
        return place_id;
    }

    public void setPlaceId(int place_id) {
        this.place_id = place_id;
    }

    public String getCreatedAt() {
        return created_at;
    }

    public void setCreatedAt(String created_at) {
        this.created_at = created_at;
    }

    public String getUpdatedAt() {
        return updated_at;
    }

    public void setUpdatedAt(String updated_at) {
        this.updated_at = updated_at;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public int getCategoryId() {
        return category_id;
    }

    public void setCategoryId(int category_id) {
        this.category_id = category_id;
    }

    public boolean isSuper() {
        return is_super;
    }

    public void setIsSuper(boolean is_super) {
        this.is_super = is_super;
    }

    public String getHumanOccurAt() {
        return human_occur_at;
    }

    public void setHumanOccurAt(String human_occur_at) {
        this.human_occur_at = human_occur_at;
    }

    public String getHumanFinishAt() {
        return human_finish_at;
    }

    public void setHumanFinishAt(String human_finish_at) {
        this.human_finish_at = human_finish_at;
    }

    public String getHumanCreatedAt() {
        return human_created_at;
    }

    public void setHumanCreatedAt(String human_created_at) {
        this.human_created_at = human_created_at;
    }

    /**
     * title and type are inherited from BaseModel; these accessors expose them on Event.
     */
    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public BaseModel.Type getType() {
        return type;
    }

    public void setType(BaseModel.Type type) {
        this.type = type;
    }

    public String getFullText() {
        return full_text;
    }

    public void setFullText(String full_text) {
        this.full_text = full_text;
    }

    public String getShortText() {
        return short_text;
    }

    public void setShortText(String short_text) {
        this.short_text = short_text;
    }

    public int getRates() {
        return rates;
    }

    public void setRates(int rates) {
        this.rates = rates;
    }

    public int getRatesCount() {
        return rates_count;
    }

    public void setRatesCount(int rates_count) {
        this.rates_count = rates_count;
    }

    public int getViews() {
        return views;
    }

    public void setViews(int views) {
        this.views = views;
    }

    public String getPrice() {
        return price;
    }

    public void setPrice(String price) {
        this.price = price;
    }

    public String getOccurAt() {
        return occur_at;
    }

    public void setOccurAt(String occur_at) {
        this.occur_at = occur_at;
    }

    public String getFinishAt() {
        return finish_at;
    }

    public void setFinishAt(String finish_at) {
        this.finish_at = finish_at;
    }

    public boolean isRecommend() {
        return recommend;
    }

    public void setRecommend(boolean recommend) {
        this.recommend = recommend;
    }

    public boolean isForKids() {
        return for_kids;
    }

    public void setForKids(boolean for_kids) {
        this.for_kids = for_kids;
    }

    public Image getImage() {
        return image;
    }

    public void setImage(Image image) {
        this.image = image;
    }

    public City getCity() {
        return city;
    }

    public void setCity(City city) {
        this.city = city;
    }

    public CityArea getCityArea() {
        return city_area;
    }

    public void setCityArea(CityArea city_area) {
        this.city_area = city_area;
    }

    public ItemCategory getEventCategory() {
        return event_category;
    }

    public void setEventCategory(ItemCategory event_category) {
        this.event_category = event_category;
    }

    public Place getPlace() {
        return place;
    }

    public void setPlace(Place place) {
        this.place = place;
    }

    public Movie getMovie() {
        return movie;
    }

    public void setMovie(Movie movie) {
        this.movie = movie;
    }

    public Album getAlbum() {
        return album;
    }

    public void setAlbum(Album album) {
        this.album = album;
    }

    /**
     * Returns the live list, not a copy, so the caller's changes show up in this event and in
     * anything parceled from it later.
     */
    public ArrayList<TagMain> getEventTags() {
        return event_tags;
    }

    public void setEventTags(ArrayList<TagMain> event_tags) {
        this.event_tags = event_tags;
    }

    /**
     * 0 means no file descriptors are written into the parcel.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Field order here is a protocol: the Parcel constructor reads back by position. Adding,
     * removing or reordering a line here without the same change there shifts every later value,
     * for example making rates_count receive what views wrote.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeSerializable(type);
        dest.writeInt(id);
        dest.writeString(title);
        dest.writeString(full_text);
        dest.writeString(short_text);
        dest.writeInt(rates);
        dest.writeInt(rates_count);
        dest.writeInt(views);
        dest.writeString(price);
        dest.writeString(occur_at);
        dest.writeString(finish_at);
        // Flags are written as the ints 1 or 0 and read back as true only for 1.
        dest.writeInt(recommend ? 1 : 0);
        dest.writeInt(for_kids ? 1 : 0);
        // writeParcelable records each nested object's class name and writes a null marker for a
        // null field, which is read back as null.
        dest.writeParcelable(image, 0);
        dest.writeParcelable(city, 0);
        dest.writeParcelable(city_area, 0);
        dest.writeParcelable(event_category, 0);
        dest.writeParcelable(place, 0);
        dest.writeParcelable(movie, 0);
        dest.writeParcelable(album, 0);
        // Written as a count followed by each tag; the reader fills an existing list using
        // TagMain.CREATOR.
        dest.writeTypedList(event_tags);
        dest.writeInt(backgroundId);
        dest.writeInt(city_id);
        dest.writeInt(user_id);
        dest.writeInt(city_area_id);
        dest.writeInt(place_id);
        dest.writeString(created_at);
        dest.writeString(updated_at);
        dest.writeInt(status);
        dest.writeInt(category_id);
        dest.writeInt(is_super ? 1 : 0);
        dest.writeString(human_occur_at);
        dest.writeString(human_finish_at);
        dest.writeString(human_created_at);
        dest.writeString(url);
    }

    /**
     * Android looks up this static CREATOR field by name when unparceling; createFromParcel
     * delegates to the Parcel constructor and newArray builds typed arrays.
     */
    public static final Creator<Event> CREATOR = new Creator<Event>() {
        @Override
        public Event createFromParcel(final Parcel in) {
            return new Event(in);
        }

        @Override
        public Event[] newArray(final int size) {
            return new Event[size];
        }
    };

    /**
     * The tag list is created before any reading because readTypedList fills the list it is given
     * rather than returning a new one.
     */
    public Event(final Parcel in) {
        event_tags = new ArrayList<>();
        // The cast relies on the first value in the parcel being the serialized BaseModel.Type
        // that writeToParcel put there.
        type = (Type) in.readSerializable();
        id = in.readInt();
        title = in.readString();
        full_text = in.readString();
        short_text = in.readString();
        rates = in.readInt();
        rates_count = in.readInt();
        views = in.readInt();
        price = in.readString();
        occur_at = in.readString();
        finish_at = in.readString();
        recommend = in.readInt() == 1;
        for_kids = in.readInt() == 1;
        // Each nested object is read with its own class's loader so that its CREATOR can be found.
        image = in.readParcelable(Image.class.getClassLoader());
        city = in.readParcelable(City.class.getClassLoader());
        city_area = in.readParcelable(CityArea.class.getClassLoader());
        event_category = in.readParcelable(ItemCategory.class.getClassLoader());
        place = in.readParcelable(Place.class.getClassLoader());
        movie = in.readParcelable(Movie.class.getClassLoader());
        album = in.readParcelable(Album.class.getClassLoader());
        in.readTypedList(event_tags, TagMain.CREATOR);
        // backgroundId is carried through the parcel even though Event shows no accessor for it.
        backgroundId = in.readInt();
        city_id = in.readInt();
        user_id = in.readInt();
        city_area_id = in.readInt();
        place_id = in.readInt();
        created_at = in.readString();
        updated_at = in.readString();
        status = in.readInt();
        category_id = in.readInt();
        is_super = in.readInt() == 1;
        human_occur_at = in.readString();
        human_finish_at = in.readString();
        human_created_at = in.readString();
        url = in.readString();
    }

    /**
     * Gives this model's type, event; the constructor stores it before Gson or the Parcel
     * constructor fill the fields.
     */
    @Override
    public Type getModelType() {
        return Type.event;
    }
}
