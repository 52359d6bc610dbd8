/*
 * Drives the launch path end to end under Robolectric against the stub API server. Each test runs
 * the splash with location granted or refused and then follows the MainActivity it started. setUp
 * clears the session before starting a fresh server, and tearDown stops that server. The cases
 * cover the city and feed the server gives, a stored city with the server down, and a refused
 * location.
 */
package com.cylalor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.widget.TextView;

import com.cylalor.application.LikesApp;
import com.cylalor.models.City;
import com.cylalor.ui.activities.MainActivity;
import com.cylalor.ui.fragments.AllFragment;
import com.google.gson.Gson;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import stubserver.StubApiServer;

@RunWith(RobolectricTestRunner.class)
public class StartTest {
    private StubApiServer mServer;

    @Before
    public void setUp() throws Exception {
        AppRun.clearSession();
        mServer = StubApiServer.start();
    }

    @After
    public void tearDown() {
        mServer.stop();
    }

    @Test
    public void splashOpensTheMainScreenOnTheServersCityWithTheFeed() {
        Activity splash = AppRun.runSplash(true);
        assertTrue(splash.isFinishing());
        MainActivity main = AppRun.openStarted(splash);
        // Waits until the All page's list has rows, since the feed arrives after the activity is
        // set up.
        AppRun.idleUntil("the feed", () -> AppRun.pageList(main, AllFragment.class).getCount() > 0);

        assertEquals("Yekaterinburg", ((TextView) main.findViewById(R.id.city_selected)).getText().toString());
        assertEquals(10, LikesApp.getCurrentCity().getId());
        assertEquals(20, AppRun.pageList(main, AllFragment.class).getCount());
    }

    @Test
    public void withTheServerUnreachableAStoredCityStillOpensAndTheFeedSaysSo() {
        // The stored city is set before clearSession, and the screen below still shows it, so that
        // call leaves the current city in place.
        LikesApp.setCurrentCity(new Gson().fromJson("{\"id\":11,\"title\":\"Chelyabinsk\"}", City.class));
        AppRun.clearSession();
        // The server is stopped before the splash runs, so the city on screen can only come from
        // what was stored above, and the feed gets no answer.
        mServer.stop();

        MainActivity main = AppRun.openStarted(AppRun.runSplash(true));
        assertEquals("Chelyabinsk", ((TextView) main.findViewById(R.id.city_selected)).getText().toString());
        assertEquals(main.getString(R.string.no_internet), AppRun.dialogMessage());
        // The failed load leaves the feed empty and shows the no-internet message instead of rows.
        assertEquals(0, AppRun.pageList(main, AllFragment.class).getCount());
    }

    @Test
    public void aLocationDenialClosesTheSplashWithoutTheMainScreen() {
        Activity splash = AppRun.runSplash(false);
        // A refused location still finishes the splash, but no intent is queued, so no main screen
        // opens.
        assertTrue(splash.isFinishing());
        assertNull(shadowOf(splash).getNextStartedActivity());
    }
}
