/*
 * Round-trip tests for the values LikesApp keeps in SharedPreferences, checked by building a new
 * SharedPreferenceManager on the Robolectric application as a later process start would. One test
 * writes the city with its areas, a profile with a token, event categories and a location, reads
 * them back, and then checks that deleting the profile clears both LikesApp and the store. The
 * other checks the defaults of an empty store: the first-time flag is true until it is set, and
 * the city list is empty.
 */
package com.cylalor.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.location.Location;

import com.cylalor.AppRun;
import com.cylalor.application.LikesApp;
import com.cylalor.models.City;
import com.cylalor.models.ItemCategory;
import com.cylalor.models.Profile;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class SessionStoreTest {

    /** A store made afresh reads what LikesApp wrote, as the next process start would. */
    private static SharedPreferenceManager nextStart() {
        // Each call makes a new manager, so reads go to stored preferences and not to values held
        // in an earlier instance.
        return new SharedPreferenceManager(RuntimeEnvironment.getApplication());
    }

    @Test
    public void cityProfileCategoriesAndLocationAreReadBack() {
        AppRun.clearSession();
        LikesApp.setCurrentCity(new Gson().fromJson("{\"id\":11,\"title\":\"Riverside\",\"city_areas\":[{\"id\":3,\"title\":\"Old town\"}]}", City.class));
        Profile profile = new Gson().fromJson("{\"name\":\"Ann\",\"surname\":\"Lee\"}", Profile.class);
        profile.setToken("t-1");
        LikesApp.setProfile(profile);
        List<ItemCategory> categories = new ArrayList<>(Arrays.asList(new ItemCategory(4, "Theatre", "theatre", "x"),
                new ItemCategory(2, "Concerts", "concert", "x")));
        LikesApp.setEventCategories(categories);
        Location location = new Location("gps");
        location.setLatitude(55.75);
        location.setLongitude(37.62);
        LikesApp.setCurrentLocation(location);

        SharedPreferenceManager store = nextStart();
        assertEquals(11, store.getCurrentCity().getId());
        assertEquals("Old town", store.getCurrentCity().getCityAreas().get(0).getTitle());
        assertEquals("t-1", store.getCurrentProfile().getToken());
        assertEquals("Lee", store.getCurrentProfile().getSurname());
        assertEquals(55.75, store.getCurrentLocation().getLatitude(), 1e-9);
        assertEquals(2, store.getEventCategories().size());
        // LikesApp hands categories out sorted by title.
        assertEquals("Concerts", LikesApp.getEventCategories().get(0).getTitle());

        LikesApp.deleteProfile();
        assertNull(LikesApp.getProfile());
        assertNull(nextStart().getCurrentProfile());
    }

    @Test
    public void firstTimeFlagDefaultsToTrue() {
        // Robolectric gives each test a fresh application, so this store starts empty and the
        // first-time flag reads its default.
        SharedPreferenceManager store = nextStart();
        assertTrue(store.isFirstTime());
        store.setFirstTime(false);
        assertFalse(nextStart().isFirstTime());
        assertTrue(nextStart().getCityList().isEmpty());
    }
}
