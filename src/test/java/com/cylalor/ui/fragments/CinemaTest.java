/*
 * Robolectric tests that drive MainActivity's cinema tab against a local stub API server and check
 * what the films and multiplexes lists, their detail screens, the description and authors screens
 * and the trailer player show. setUp clears the stored session, starts the server, sets the
 * current city and opens page 4, then waits for the three-row films list. Tests find the shown
 * fragments through the activity's fragment manager and inspect list rows by asking the adapter
 * directly. Asynchronous loading is handled by polling with AppRun.idleUntil rather than by fixed
 * waits. Each test stops the server in tearDown, and one stops it early to test the offline path.
 */
package com.cylalor.ui.fragments;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.location.Location;
import android.support.v4.view.ViewPager;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.cylalor.AppRun;
import com.cylalor.R;
import com.cylalor.application.LikesApp;
import com.cylalor.models.City;
import com.cylalor.models.Film;
import com.cylalor.ui.activities.FullscreenVideoActivity;
import com.cylalor.ui.activities.MainActivity;
import com.cylalor.ui.activities.MapsActivity;
import com.cylalor.ui.adapters.FilmsAdapter;
import com.cylalor.ui.adapters.MultiplexAdapter;
import com.google.android.youtube.player.YouTubePlayer;
import com.google.gson.Gson;

import java.time.LocalDate;
import java.time.LocalTime;
import java.time.OffsetDateTime;
import java.time.ZoneId;
import java.time.ZoneOffset;
import java.time.format.DateTimeFormatter;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;

import stubserver.StubApiServer;

/** The cinema tab as MainActivity joins it: films, multiplexes, their details and the trailer. */
@RunWith(RobolectricTestRunner.class)
public class CinemaTest {
    /**
     * Started fresh for every test; tearDown stops it, and a test that needs no network stops it
     * itself.
     */
    private StubApiServer mServer;
    private MainActivity mMain;

    @Before
    public void setUp() throws Exception {
        // Cleared before the city is set so that nothing stored by an earlier test changes which
        // city or location the screens load for.
        AppRun.clearSession();
        mServer = StubApiServer.start();
        LikesApp.setCurrentCity(new Gson().fromJson("{\"id\":10,\"title\":\"Yekaterinburg\"}", City.class));
        mMain = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Page 4 is the cinema tab; a later test pages away and returns to this index.
        mMain.setCurrentPage(4);
        // The films list of the stub data holds three rows, so this blocks until the first load
        // has finished.
        waitForRows(CinemaFragment.class, 3);
    }

    @After
    public void tearDown() {
        mServer.stop();
    }

    /**
     * Returns the first attached fragment of that type whose view has been created, or null, so
     * polling conditions can call it before the fragment appears.
     */
    private <T extends Fragment> T fragment(Class<T> kind) {
        for (Fragment f : mMain.getSupportFragmentManager().getFragments())
            if (kind.isInstance(f) && f.getView() != null)
                return kind.cast(f);
        return null;
    }

    private ListView list(Class<? extends Fragment> kind) {
        Fragment f = fragment(kind);
        // Null while the fragment is absent; callers that poll check for this before touching the
        // adapter.
        return f == null ? null : (ListView) f.getView().findViewById(R.id.list);
    }

    /** Waits for the fragment's list to hold that many rows (headers included) and returns it. */
    private ListView waitForRows(Class<? extends Fragment> kind, int rows) {
        // The list is looked up again on every poll because the fragment and its adapter can be
        // replaced while loading.
        AppRun.idleUntil(kind.getSimpleName() + " rows", () -> list(kind) != null
                && list(kind).getAdapter() != null && list(kind).getAdapter().getCount() == rows);
        return list(kind);
    }

    private static View row(ListView list, int position) {
        // Passing no view to reuse makes the check independent of which rows the ListView has
        // actually laid out.
        return list.getAdapter().getView(position, null, list);
    }

    /** A stub session time (Moscow time, days from today) as the device shows it. */
    private static String time(int days, String hhmm) {
        return OffsetDateTime.of(LocalDate.now().plusDays(days), LocalTime.parse(hhmm), ZoneOffset.ofHours(3))
                .atZoneSameInstant(ZoneId.systemDefault()).format(DateTimeFormatter.ofPattern("kk:mm"));
    }

    private ListView openFilm(int position, int rows) {
        // Only the position matters to the item-click listener, so no row view or id is passed.
        list(CinemaFragment.class).performItemClick(null, position, 0);
        return waitForRows(FilmDetailFragment.class, rows);
    }

    @Test
    public void aFilmsDetailListsTheMultiplexesShowingItWithTheirTimes() {
        assertEquals("The Long Road|Drama|128 min|3D", AppRun.texts(row(list(CinemaFragment.class), 0)));
        // Three rows: the film header and the two multiplexes showing it.
        ListView detail = openFilm(0, 3);

        String header = AppRun.texts(row(detail, 0));
        assertTrue(header, header.startsWith("The Long Road|3D|128 min   12+|"));
        assertTrue(header, header.contains("|A family drives across the country to bring their grandfather home.|"));
        String[] multiplexes = {AppRun.texts(row(detail, 1)), AppRun.texts(row(detail, 2))};
        // The order of the two multiplex rows is not fixed here, so they are sorted by text;
        // Cinema Park then comes before Kosmos.
        java.util.Arrays.sort(multiplexes);
        assertEquals("Cinema Park|Recommended|50 Lenina Ave|" + time(0, "18:00") + "|350 ₽|" + time(0, "21:30")
                + "|450 ₽|" + time(1, "19:00") + "|400 ₽", multiplexes[0]);
        assertEquals("Kosmos|137 Dzerzhinskogo St|" + time(0, "20:00") + "|300 ₽", multiplexes[1]);

        // Tapping the text area opens the full description, and the activity title switches to the
        // film's title.
        fragment(FilmDetailFragment.class).getView().findViewById(R.id.text_layout).performClick();
        AppRun.idleUntil("the description", () -> fragment(SimpleTextFragment.class) != null);
        assertEquals("Drama\n \nA family drives across the country to bring their grandfather home.",
                ((TextView) fragment(SimpleTextFragment.class).getView().findViewById(R.id.text)).getText().toString());
        assertEquals("The Long Road", mMain.getTitleTextView().getText().toString());
        assertEquals(View.VISIBLE, mMain.getTitleTextView().getVisibility());

        // Going back must restore the detail list with the same three rows.
        mMain.onBackPressed();
        detail = waitForRows(FilmDetailFragment.class, 3);
        // The two multiplex rows sit at positions 1 and 2, so 3 - park is the other one: park 1
        // gives 2, park 2 gives 1.
        int park = AppRun.texts(row(detail, 1)).startsWith("Cinema Park") ? 1 : 2;
        assertEquals(View.VISIBLE, row(detail, park).findViewById(R.id.rating).getVisibility());
        assertEquals(View.GONE, row(detail, 3 - park).findViewById(R.id.rating).getVisibility());
        detail.performItemClick(null, park, 0);
        AppRun.idleUntil("the multiplex", () -> fragment(MultiplexDetailFragment.class) != null);
        assertEquals("Cinema Park Grand Mall",
                ((TextView) fragment(MultiplexDetailFragment.class).getView().findViewById(R.id.title)).getText().toString());
    }

    @Test
    public void aCinemaPageShownAgainListsFilmsUnderTheFilmsTab() {
        mMain.getMultiplexes().performClick();
        // The adapter type changing to MultiplexAdapter marks the end of the switch.
        AppRun.idleUntil("multiplexes", () -> list(CinemaFragment.class).getAdapter() instanceof MultiplexAdapter);
        ViewPager pager = (ViewPager) mMain.findViewById(R.id.viewpager);
        // Paging to tab 0 and back without smooth scrolling makes the cinema page show again,
        // which must reset it to films with the Films label white and the Multiplexes label in the
        // city text colour.
        pager.setCurrentItem(0, false);
        pager.setCurrentItem(4, false);

        assertEquals("The Long Road|Drama|128 min|3D", AppRun.texts(row(waitForRows(CinemaFragment.class, 3), 0)));
        assertEquals(mMain.getColor(R.color.colorWhite), mMain.getFilms().getCurrentTextColor());
        assertEquals(mMain.getColor(R.color.colorCityText), mMain.getMultiplexes().getCurrentTextColor());
    }

    @Test
    public void aMultiplexsDetailListsItsSessionsAndASessionOpensItsFilm() {
        // A location is set before switching so that distances are shown, here 1.05 km to Cinema
        // Park, and Kosmos comes first in the list.
        Location here = new Location("gps");
        here.setLatitude(56.846);
        here.setLongitude(60.601);
        LikesApp.setCurrentLocation(here);
        mMain.getMultiplexes().performClick();
        AppRun.idleUntil("multiplexes", () -> AppRun.texts(row(list(CinemaFragment.class), 0)).startsWith("Kosmos|"));
        ListView multiplexes = list(CinemaFragment.class);
        assertEquals(2, multiplexes.getCount());
        // The expected distance goes through String.format so that the decimal separator matches
        // the default locale.
        assertEquals("Cinema Park|50 Lenina Ave|" + String.format("%.2f", 1.05) + " km", AppRun.texts(row(multiplexes, 1)));

        multiplexes.performItemClick(null, 1, 0);
        // Four rows: the multiplex header and one row for each of the three films it shows.
        ListView detail = waitForRows(MultiplexDetailFragment.class, 4);
        View header = row(detail, 0);
        assertEquals("Cinema Park Grand Mall", ((TextView) header.findViewById(R.id.title)).getText().toString());
        assertEquals(View.VISIBLE, header.findViewById(R.id.rating_top).getVisibility());
        assertEquals(View.VISIBLE, header.findViewById(R.id.web_layout).getVisibility());
        assertTrue(header.findViewById(R.id.vk).isEnabled() && header.findViewById(R.id.facebook).isEnabled()
                && header.findViewById(R.id.email).isEnabled());
        assertEquals("Space Cats|95 min|" + time(0, "12:00") + "|250 ₽", AppRun.texts(row(detail, 1)));
        assertEquals("The Long Road|3D|Recommended|128 min|" + time(0, "18:00") + "|350 ₽|" + time(0, "21:30")
                + "|450 ₽|" + time(1, "19:00") + "|400 ₽", AppRun.texts(row(detail, 2)));
        assertEquals("Night Train|IMAX|110 min|" + time(2, "20:00") + "|500 ₽", AppRun.texts(row(detail, 3)));

        header.findViewById(R.id.map_layout).performClick();
        Intent map = shadowOf(mMain).getNextStartedActivity();
        assertEquals(MapsActivity.class.getName(), map.getComponent().getClassName());
        // The map gets the multiplex's own latitude from the stub data, not the device location
        // set above.
        assertEquals(56.8405, map.getDoubleExtra("latitude", 0), 1e-9);
        header.findViewById(R.id.vk).performClick();
        assertEquals("https://vk.com/cinemapark_example", shadowOf(mMain).getNextStartedActivity().getDataString());

        detail.performItemClick(null, 3, 0);
        AppRun.idleUntil("the film", () -> list(FilmDetailFragment.class) != null);
        // Night Train's detail has two rows, the header and its single multiplex.
        assertTrue(AppRun.texts(row(waitForRows(FilmDetailFragment.class, 2), 0)).startsWith("Night Train|IMAX|110 min   16+|"));
    }

    @Test
    public void aMultiplexWithoutRatingOrLinksHidesThemAndTheSwitchGoesBackToFilms() {
        mMain.getMultiplexes().performClick();
        // With no location set in this test, Cinema Park comes first and Kosmos shows 0.00 km.
        AppRun.idleUntil("multiplexes", () -> AppRun.texts(row(list(CinemaFragment.class), 0)).startsWith("Cinema Park|"));
        assertEquals("Kosmos|137 Dzerzhinskogo St|" + String.format("%.2f", 0.0) + " km",
                AppRun.texts(row(list(CinemaFragment.class), 1)));
        list(CinemaFragment.class).performItemClick(null, 1, 0);
        // Three rows: the header and the two films this multiplex shows.
        View header = row(waitForRows(MultiplexDetailFragment.class, 3), 0);
        assertEquals("Kosmos Cinema", ((TextView) header.findViewById(R.id.title)).getText().toString());
        assertEquals(View.GONE, header.findViewById(R.id.rating_top).getVisibility());
        assertEquals(View.GONE, header.findViewById(R.id.web_layout).getVisibility());
        assertEquals(View.VISIBLE, header.findViewById(R.id.phone_layout).getVisibility());
        assertFalse(header.findViewById(R.id.vk).isEnabled() || header.findViewById(R.id.facebook).isEnabled()
                || header.findViewById(R.id.email).isEnabled());

        // Back returns to the cinema list still in multiplex mode; the Films switch must then
        // bring the film rows back.
        mMain.onBackPressed();
        AppRun.idleUntil("the cinema list", () -> list(CinemaFragment.class) != null);
        mMain.getFilms().performClick();
        AppRun.idleUntil("films", () -> AppRun.texts(row(list(CinemaFragment.class), 0)).startsWith("The Long Road|"));
    }

    @Test
    public void theNormalQualityTagAndTheAuthorsOfAFilmWithoutInformationAreHidden() {
        // Row 1's film carries the "normal" tag, which the list hides entirely.
        assertEquals(View.GONE, row(list(CinemaFragment.class), 1).findViewById(R.id.film_tag).getVisibility());
        View header = row(openFilm(1, 3), 0);
        assertEquals("normal", ((TextView) header.findViewById(R.id.film_tag)).getText().toString());
        // In the detail header the tag keeps its text but is INVISIBLE, and the empty authors
        // block is hidden the same way, so both still take up layout space.
        assertEquals(View.INVISIBLE, header.findViewById(R.id.film_tag).getVisibility());
        assertEquals(View.INVISIBLE, header.findViewById(R.id.authors_layout).getVisibility());
        assertEquals("", ((TextView) header.findViewById(R.id.film_text)).getText().toString());
    }

    @Test
    public void aRecycledRowForAFilmWithoutABackgroundShowsNoPicture() {
        ListView list = list(CinemaFragment.class);
        // Row 0 is The Long Road's row; it is passed below as the view to reuse for a different
        // film.
        View row = row(list, 0);
        ImageView image = (ImageView) row.findViewById(R.id.film_image);
        image.setImageDrawable(new ColorDrawable()); // The Long Road's picture (the stub's images never load)
        // An image object with no fields means the film has no picture, so the reused row must
        // have its old drawable cleared.
        Film plain = new Gson().fromJson("{\"title\":\"Plain\",\"timing\":90,\"image\":{}}", Film.class);
        new FilmsAdapter(mMain, java.util.Collections.singletonList(plain)).getView(0, row, list);
        assertNull(image.getDrawable());
    }

    @Test
    public void withTheServerGoneAFilmsDetailSaysSoAndListsNoMultiplex() {
        // Stopped before the click so that the detail request fails.
        mServer.stop();
        list(CinemaFragment.class).performItemClick(null, 0, 0);
        assertEquals(mMain.getString(R.string.no_internet), AppRun.dialogMessage());
        // The detail fragment is still shown, but no adapter is set on its list.
        assertNull(list(FilmDetailFragment.class).getAdapter());
    }

    @Test
    public void theAuthorsScreenSplitsItsLines() {
        openFilm(0, 3);
        fragment(FilmDetailFragment.class).getView().findViewById(R.id.authors_layout).performClick();
        AppRun.idleUntil("the authors", () -> fragment(FilmAuthorsFragment.class) != null);
        // Names that arrive as lists are joined with line breaks inside a single text.
        assertEquals("Director|Anna Petrova|Cast|Ivan Orlov\nMaria Lis\nOleg Kim|Writers|Anna Petrova\nPavel Dan",
                AppRun.texts(fragment(FilmAuthorsFragment.class).getView()));
    }

    @Test
    public void theTrailerStartsThePlayerCuedWithItsVideo() {
        // The third film's detail has two rows.
        openFilm(2, 2);
        fragment(FilmDetailFragment.class).getView().findViewById(R.id.trailer_layout).performClick();
        Intent intent = shadowOf(mMain).getNextStartedActivity();
        assertEquals(FullscreenVideoActivity.class.getName(), intent.getComponent().getClassName());
        FullscreenVideoActivity video = Robolectric.buildActivity(FullscreenVideoActivity.class, intent).setup().get();
        // The player field is filled in asynchronously, so it is polled until it is non-null and
        // then read through reflection.
        AppRun.idleUntil("the player", () -> ReflectionHelpers.getField(video, "mPlayer") != null);
        YouTubePlayer player = ReflectionHelpers.getField(video, "mPlayer");
        assertEquals("Nt6Yh3Bv0Mc", player.getVideoId());
        assertTrue(player.isFullscreen());
    }
}
