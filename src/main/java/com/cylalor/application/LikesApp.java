/*
 * Keeps app-wide state in static fields that act as an in-memory cache in front of
 * SharedPreferenceManager. Each getter loads its value from sPref on first use, while the field is
 * null, and each setter writes to both sPref and the field. onCreate sets up crash reporting, the
 * Facebook and VK SDKs, the shared Volley queue, sPref and the image loader, so every static
 * accessor depends on onCreate having run. Category lists are re-sorted by title on every read.
 */
package com.cylalor.application;

import android.app.Application;
import android.content.Context;
import android.location.Location;
import android.support.multidex.MultiDex;

import com.android.volley.RequestQueue;
import com.crashlytics.android.Crashlytics;
import com.facebook.FacebookSdk;
import com.cylalor.models.City;
import com.cylalor.models.ItemCategory;
import com.cylalor.models.Profile;
import com.cylalor.service.request.CustomRequest;
import com.cylalor.utils.SharedPreferenceManager;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.vk.sdk.VKSdk;

import io.fabric.sdk.android.Fabric;

import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class LikesApp extends Application {
    /**
     * Taken once in onCreate from the CustomRequest singleton and null until then.
     */
    private static RequestQueue mRequestQueue;

    private static Location mCurrentLocation;
    private static City mCurrentCity;
    private static List<City> mCityList;
    private static Profile mCurrentProfile;
    private static List<ItemCategory> mEventCategories;
    private static List<ItemCategory> mPlaceCategories;

    /**
     * Both are reset to -1 in onCreate at each process start; other code reads and writes them
     * directly.
     */
    public static int mPlaceCategory;
    public static int mEventCategory;

    /**
     * Created in onCreate; the setters and any getter whose cache is still null dereference it, so
     * calling them earlier throws NullPointerException.
     */
    public static SharedPreferenceManager sPref;

    @Override
    protected void attachBaseContext(Context base) {
        // MultiDex.install runs here, before onCreate, so classes in secondary dex files can load
        // by the time the SDK setup runs.
        super.attachBaseContext(base);
        MultiDex.install(this);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        Fabric.with(this, new Crashlytics());
        FacebookSdk.sdkInitialize(this);
        VKSdk.initialize(this);
        mRequestQueue = CustomRequest.getInstance(this).getRequestQueue();
        sPref = new SharedPreferenceManager(this);

        initImageLoader(this);
        mPlaceCategory = -1;
        mEventCategory = -1;
    }

    public static Location getCurrentLocation() {
        // A null cache triggers a read from preferences, so a null stored value is read again on
        // every call.
        if (mCurrentLocation == null)
            mCurrentLocation = sPref.getCurrentLocation();
        return mCurrentLocation;
    }

    /**
     * Preferences are written first, then the cache, so the next getter returns this same object
     * without reloading.
     */
    public static void setCurrentLocation(Location location) {
        sPref.setCurrentLocation(location);
        mCurrentLocation = location;
    }

    public static Profile getProfile() {
        if (mCurrentProfile == null)
            mCurrentProfile = sPref.getCurrentProfile();

        return mCurrentProfile;
    }

    public static void setProfile(Profile profile) {
        sPref.setCurrentProfile(profile);
        mCurrentProfile = profile;
    }

    public static void deleteProfile() {
        sPref.setCurrentProfile(null);
        LikesApp.mCurrentProfile = null;
    }

    public static City getCurrentCity() {
        if (mCurrentCity == null)
            mCurrentCity = sPref.getCurrentCity();
        return mCurrentCity;
    }

    public static void setCurrentCity(City city) {
        sPref.setCurrentCity(city);
        mCurrentCity = city;
    }

    public static List<City> getCityList() {
        if (mCityList == null)
            mCityList = sPref.getCityList();
        return mCityList;
    }

    public static void setCityList(List<City> cityList) {
        mCityList = cityList;
        sPref.setCityList(cityList);
    }

    public static List<ItemCategory> getEventCategories() {
        if (mEventCategories == null)
            mEventCategories = sPref.getEventCategories();
        // Sorts the cached list in place on each call, so a list passed to setEventCategories is
        // itself reordered for anyone holding it.
        Collections.sort(mEventCategories, new CategoryNameSortUp());
        return mEventCategories;
    }

    public static void setEventCategories(List<ItemCategory> categories) {
        mEventCategories = categories;
        sPref.setEventCategories(categories);
    }

    public static List<ItemCategory> getPlaceCategories() {
        if (mPlaceCategories == null)
            mPlaceCategories = sPref.getPlaceCategories();
        Collections.sort(mPlaceCategories, new CategoryNameSortUp());
        return mPlaceCategories;
    }

    public static void setPlaceCategories(List<ItemCategory> categories) {
        mPlaceCategories = categories;
        sPref.setPlaceCategories(categories);
    }

    public static RequestQueue getRequestQueue() {
        return mRequestQueue;
    }

    public static void initImageLoader(Context context) {
        // Views that get no options of their own are cleared before loading, and the image is
        // cached in memory and on disk.
        DisplayImageOptions options = new DisplayImageOptions.Builder()
                .resetViewBeforeLoading(true)
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .build();

        // Five threads at normal priority; the memory cache is capped at 20 * 1024 * 1024 =
        // 20,971,520 bytes and the disk cache at 52,428,800 bytes.
        ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(context)
                .threadPriority(Thread.NORM_PRIORITY)
                .threadPoolSize(5)
                .denyCacheImageMultipleSizesInMemory()
                .defaultDisplayImageOptions(options)
                .memoryCacheSize(20 * 1024 * 1024)
                .diskCacheSize(50 * 1024 * 1024)
                .denyCacheImageMultipleSizesInMemory()
                .build();
        // Called from onCreate, so the global ImageLoader is configured once per process before
        // any image is shown.
        ImageLoader.getInstance().init(config);
    }

    /**
     * Uses String.compareTo on titles, which is case-sensitive: "Zoo" sorts before "art" because
     * 'Z' (90) is below 'a' (97).
     */
    private static class CategoryNameSortUp implements Comparator<ItemCategory> {
        @Override
        public int compare(ItemCategory a, ItemCategory b) {
            return a.getTitle().compareTo(b.getTitle());
        }
    }
}
