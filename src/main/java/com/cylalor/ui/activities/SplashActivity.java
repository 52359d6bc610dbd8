/*
 * Shows a full-screen splash image while CitiesCategoriesManager fetches cities and categories,
 * then stores the results in LikesApp and moves on. The result reaches a weakly held DataListener.
 * It saves the cities when all three lists arrive, appends an "all" entry to each category list
 * and posts a ContinueRunnable after Consts.SPLASH_TIME. On Android M and later that runnable asks
 * for fine location, and MainActivity starts only if it is granted. On earlier versions
 * MainActivity starts at once, and the splash finishes either way.
 */
package com.cylalor.ui.activities;

import android.Manifest;
import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.widget.ImageView;

import com.cylalor.R;
import com.cylalor.application.LikesApp;
import com.cylalor.models.City;
import com.cylalor.models.ItemCategory;
import com.cylalor.service.helper.CitiesCategoriesManager;
import com.cylalor.utils.Consts;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

public class SplashActivity extends Activity implements ActivityCompat.OnRequestPermissionsResultCallback {
    /**
     * Request code sent with the permission request and matched again in
     * onRequestPermissionsResult.
     */
    private static final int PERMISSIONS_ACCESS_FINE_LOCATION = 88;

    /**
     * Holds the activity weakly so the delayed post does not keep a destroyed activity alive. If
     * the activity has already been collected, or is finishing because the user left it, nothing
     * happens.
     */
    private static class ContinueRunnable implements Runnable {
        private WeakReference<SplashActivity> mWeakRef;

        private ContinueRunnable(final SplashActivity activity) {
            mWeakRef = new WeakReference<>(activity);
        }

        @Override
        public void run() {
            final SplashActivity activity = mWeakRef.get();
            if (activity != null && !activity.isFinishing()) {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    activity.requestLocationPermission();
                } else {
                    activity.startActivity(new Intent(activity, MainActivity.class));
                    activity.finish();
                }
            }
        }
    }

    /**
     * Receives the fetched data and holds the activity weakly, so a fetch still running after the
     * splash is destroyed does not keep it alive, and its result is then dropped.
     */
    private static class DataListener implements CitiesCategoriesManager.CitiesCategoriesListener {
        private WeakReference<SplashActivity> mWeakRef;

        private DataListener(final SplashActivity activity) {
            mWeakRef = new WeakReference<>(activity);
        }

        @Override
        public void onReceiveResult(final List<City> cities, List<ItemCategory> eventCategories,
                                    List<ItemCategory> placeCategories, final String errorMsg) {
            final SplashActivity activity = mWeakRef.get();
            if (activity != null) {
                // The "all" entries have id -1 and are built before the null check, so they are
                // added whether or not the fetch succeeded.
                ItemCategory placeItemCategory = new ItemCategory(-1, activity.getString(R.string.all), "__places", Consts.PLACE_CATEGORY_ID);
                ItemCategory eventItemCategory = new ItemCategory(-1, activity.getString(R.string.all), "__events", Consts.EVENT_CATEGORY_ID);

                // If any of the three lists is missing, the city list is not stored and both
                // category lists start empty, leaving only the "all" entry in each.
                if (cities == null || eventCategories == null || placeCategories == null) {
                    eventCategories = new ArrayList<>();
                    placeCategories = new ArrayList<>();
                } else {
                    LikesApp.setCityList(cities);
                    // A default city is picked only when none is set. The loop does not stop at a
                    // match, so if several cities share the default id the last one wins.
                    if (LikesApp.getCurrentCity() == null) {
                        for (City city : cities) {
                            if (city.getId() == Consts.DEFAULT_CITY_ID) {
                                LikesApp.setCurrentCity(city);
                            }
                        }
                    }
                }
                // The "all" entries go at the end of each list.
                eventCategories.add(eventItemCategory);
                placeCategories.add(placeItemCategory);

                // Every entry, including the appended one, is stamped with its list's type,
                // replacing any type the fetched data carried.
                for (ItemCategory itemCategory : eventCategories) {
                    itemCategory.setType(Consts.EVENT_CATEGORY_ID);
                }
                for (ItemCategory itemCategory : placeCategories) {
                    itemCategory.setType(Consts.PLACE_CATEGORY_ID);
                }

                LikesApp.setEventCategories(eventCategories);
                LikesApp.setPlaceCategories(placeCategories);


                // new Handler() binds to the calling thread's looper, so this callback has to
                // arrive on a thread that has one, such as the main thread. The splash delay
                // starts only once the data is in.
                Handler handler = new Handler();
                handler.postDelayed(new ContinueRunnable(activity), Consts.SPLASH_TIME);
            }
        }
    }


    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ImageView imageView = new ImageView(this);
        imageView.setImageResource(R.drawable.splash);
        imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        setContentView(imageView);

        // The fetch starts right after the image is shown; nothing else happens until DataListener
        // receives the result.
        new CitiesCategoriesManager(this, new DataListener(SplashActivity.this)).getData();
    }

    @TargetApi (Build.VERSION_CODES.M)
    private void requestLocationPermission() {
        if (ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.ACCESS_FINE_LOCATION)) {
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.ACCESS_FINE_LOCATION},
                    PERMISSIONS_ACCESS_FINE_LOCATION);

        } else {
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.ACCESS_FINE_LOCATION},
                    PERMISSIONS_ACCESS_FINE_LOCATION);
        }
    }

    @Override
    public void onRequestPermissionsResult(final int requestCode, @NonNull final String[] permissions, @NonNull final int[] grantResults) {
        switch (requestCode) {
            case PERMISSIONS_ACCESS_FINE_LOCATION: {
                // An empty result array counts as a denial. Either way the splash finishes, so
                // denying the permission closes it without opening MainActivity.
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                        startActivity(new Intent(this, MainActivity.class));
                }
                finish();
            }
        }
    }
}
