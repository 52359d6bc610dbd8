/*
 * Keeps the app's session state (profile, chosen city, city list, event and place categories, last
 * location and a first-run flag) in one private preferences file. Each object is turned into a
 * JSON string with Gson and stored under its own key from Consts, then parsed back into the same
 * type on read. Setters use apply(), so the value is visible to later reads at once while the disk
 * write finishes in the background. Getters return null for a single object and an empty list for
 * a collection when nothing has been stored yet. A fresh Gson is created for every call, so
 * instances share no state beyond the preferences file.
 */
package com.cylalor.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.location.Location;

import com.google.gson.Gson;
import com.cylalor.models.City;
import com.cylalor.models.ItemCategory;
import com.cylalor.models.Profile;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static com.cylalor.utils.Consts.SHARED_PREF_CITY_LIST;
import static com.cylalor.utils.Consts.SHARED_PREF_CURRENT_CITY;
import static com.cylalor.utils.Consts.SHARED_PREF_CURRENT_LOCATION;
import static com.cylalor.utils.Consts.SHARED_PREF_CURRENT_PROFILE;
import static com.cylalor.utils.Consts.SHARED_PREF_EVENT_CATEGORIES;
import static com.cylalor.utils.Consts.SHARED_PREF_IS_FIRST_TIME;
import static com.cylalor.utils.Consts.SHARED_PREF_MANAGER;
import static com.cylalor.utils.Consts.SHARED_PREF_PLACE_CATEGORIES;

public class SharedPreferenceManager {

    /**
     * Every read and write goes through this one handle opened in the constructor.
     */
    private SharedPreferences sPref;

    public SharedPreferenceManager(Context context) {
        sPref = context.getSharedPreferences(SHARED_PREF_MANAGER, Context.MODE_PRIVATE);
    }

    /**
     * Passing null stores the JSON text null, which Gson parses back to null, so getCurrentProfile
     * then returns null just as when nothing was saved.
     */
    public void setCurrentProfile(Profile profile) {
        String profileJsonString = new Gson().toJson(profile);
        sPref.edit().putString(SHARED_PREF_CURRENT_PROFILE, profileJsonString).apply();
    }

    public Profile getCurrentProfile() {
        Profile profile = null;
        String userSetting = sPref.getString(SHARED_PREF_CURRENT_PROFILE, null);
        if (userSetting != null) {
            profile = new Gson().fromJson(userSetting, Profile.class);
        }
        return profile;
    }

    public void setCurrentCity(City city) {
        String cityJsonString = new Gson().toJson(city);
        sPref.edit().putString(SHARED_PREF_CURRENT_CITY, cityJsonString).apply();
    }

    public City getCurrentCity() {
        City city = null;
        String citySetting = sPref.getString(SHARED_PREF_CURRENT_CITY, null);
        if (citySetting != null) {
            city = new Gson().fromJson(citySetting, City.class);
        }
        return city;
    }

    public void setCityList(List<City> cityList) {
        String cityJsonString = new Gson().toJson(cityList);
        sPref.edit().putString(SHARED_PREF_CITY_LIST, cityJsonString).apply();
    }

    /**
     * With no stored value the result is an empty ArrayList; with a stored value it comes from
     * Arrays.asList and is fixed-size, so callers must not add to or remove from it.
     */
    public List<City> getCityList() {
        List<City> cities = new ArrayList<>();
        String citySetting = sPref.getString(SHARED_PREF_CITY_LIST, null);
        if (citySetting != null) {
            cities = Arrays.asList(new Gson().fromJson(citySetting, City[].class));
        }
        return cities;
    }

    public void setEventCategories(List<ItemCategory> itemCategories) {
        String categoriesJsonString = new Gson().toJson(itemCategories);
        sPref.edit().putString(SHARED_PREF_EVENT_CATEGORIES, categoriesJsonString).apply();
    }

    /**
     * The same fixed-size versus growable rule as getCityList applies here and in
     * getPlaceCategories.
     */
    public List<ItemCategory> getEventCategories() {
        List<ItemCategory> eventCategories = new ArrayList<>();
        String jsonCategories = sPref.getString(SHARED_PREF_EVENT_CATEGORIES, null);
        if (jsonCategories != null) {
            eventCategories = Arrays.asList(new Gson().fromJson(jsonCategories, ItemCategory[].class));
        }
        return eventCategories;
    }

    public void setPlaceCategories(List<ItemCategory> itemCategories) {
        String categoriesJsonString = new Gson().toJson(itemCategories);
        sPref.edit().putString(SHARED_PREF_PLACE_CATEGORIES, categoriesJsonString).apply();
    }

    public List<ItemCategory> getPlaceCategories() {
        List<ItemCategory> placeCategories = new ArrayList<>();
        String jsonCategories = sPref.getString(SHARED_PREF_PLACE_CATEGORIES, null);
        if (jsonCategories != null) {
            placeCategories = Arrays.asList(new Gson().fromJson(jsonCategories, ItemCategory[].class));
        }
        return placeCategories;
    }

    public void setCurrentLocation(Location location) {
        String locationJsonString = new Gson().toJson(location);
        sPref.edit().putString(SHARED_PREF_CURRENT_LOCATION, locationJsonString).apply();
    }

    /**
     * Returns null until setCurrentLocation has been called at least once.
     */
    public Location getCurrentLocation() {
        Location location = null;
        String locationSetting = sPref.getString(SHARED_PREF_CURRENT_LOCATION, null);
        if (locationSetting != null) {
            location = new Gson().fromJson(locationSetting, Location.class);
        }
        return location;
    }

    public void setFirstTime(boolean isFirstTime) {
        sPref.edit().putBoolean(SHARED_PREF_IS_FIRST_TIME, isFirstTime).apply();
    }

    /**
     * Defaults to true when the key has never been written, so the flag reads as first run until
     * setFirstTime(false) is called.
     */
    public boolean isFirstTime() {
        return sPref.getBoolean(SHARED_PREF_IS_FIRST_TIME, true);
    }
}
