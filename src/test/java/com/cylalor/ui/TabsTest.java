/*
 * Drives the main screen's tabs against the stub server with Yekaterinburg (id 10) stored as the
 * city, so MainActivity is built directly without the splash. openTab clicks a view in the tab
 * strip and waits for that page's list to fill; tap scrolls a row into view, clicks it and waits
 * until the detail fragment under the given tag is resumed. started reads the next queued intent,
 * unwrapping a chooser. Tests check detail fields and the intents their buttons send, list order
 * and filtering, row recycling, thumbnail loaders, failed loads and answers that arrive after a
 * page has gone. Expected dates come from day(), so they hold on any clock and zone.
 */
package com.cylalor.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.drawable.ColorDrawable;
import android.location.Location;
import android.os.Looper;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.cylalor.AppRun;
import com.cylalor.R;
import com.cylalor.application.LikesApp;
import com.cylalor.models.City;
import com.cylalor.ui.activities.GalleryActivity;
import com.cylalor.ui.activities.MainActivity;
import com.cylalor.ui.activities.MapsActivity;
import com.cylalor.ui.fragments.BenefitsFragment;
import com.cylalor.ui.fragments.EventsFragment;
import com.cylalor.ui.fragments.NewsFragment;
import com.cylalor.ui.fragments.PeopleFragment;
import com.cylalor.ui.fragments.PhotosFragment;
import com.cylalor.ui.fragments.PlacesFragment;
import com.cylalor.ui.fragments.VideoFragment;
import com.google.android.youtube.player.YouTubeThumbnailView;
import com.google.gson.Gson;

import java.time.Duration;
import java.time.LocalDate;
import java.time.LocalTime;
import java.time.OffsetDateTime;
import java.time.ZoneId;
import java.time.ZoneOffset;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import stubserver.StubApiServer;

/** The tabs of the main screen and the detail screens their rows open. */
@RunWith(RobolectricTestRunner.class)
public class TabsTest {
    /**
     * Used both as indexes into the tab strip and as pager page numbers, so the tests assume tabs
     * and pages share one order; PEOPLE is checked as the pager's current item after its tab is
     * clicked.
     */
    private static final int EVENTS = 2, PLACES = 3, NEWS = 5, PHOTO = 6, VIDEO = 7, BENEFITS = 8, PEOPLE = 9;
    private StubApiServer mServer;
    private MainActivity mMain;

    @Before
    public void setUp() throws Exception {
        AppRun.clearSession();
        mServer = StubApiServer.start();
        // The city is stored before MainActivity is built, so the activity starts on it without
        // the splash.
        LikesApp.setCurrentCity(new Gson().fromJson("{\"id\":10,\"title\":\"Yekaterinburg\"}", City.class));
        // A fresh activity per test keeps the back stack and the shown pages from leaking between
        // tests.
        mMain = Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    @After
    public void tearDown() {
        mServer.stop();
    }

    /** Taps the tab and waits for its page's list to fill. */
    private AdapterView<?> openTab(int tab, Class<? extends Fragment> page) {
        TabLayout tabs = (TabLayout) mMain.findViewById(R.id.tabs);
        ((ViewGroup) tabs.getChildAt(0)).getChildAt(tab).performClick();
        // list(page) is null until the page's view exists, so it is checked before its count.
        AppRun.idleUntil("tab " + tab, () -> list(page) != null && list(page).getCount() > 0);
        return list(page);
    }

    private AdapterView<?> list(Class<? extends Fragment> page) {
        return AppRun.pageList(mMain, page);
    }

    /** Taps the row (by title, or the position) and returns the detail screen it opened. */
    private View tap(AdapterView<?> list, Object row, String detail) {
        // A String row is looked up by title; any other value must be an Integer position.
        int position = row instanceof String ? AppRun.row(list, (String) row) : (Integer) row;
        list.setSelection(position);
        // Idling half a second lets the list scroll and lay out, so the row has a child view to
        // click.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        // Children exist only for visible rows, so the child index is the position minus the first
        // visible position; for example position 7 with row 5 first visible is child 2.
        list.performItemClick(list.getChildAt(position - list.getFirstVisiblePosition()), position,
                list.getItemIdAtPosition(position));
        AppRun.idleUntil(detail, () -> detail(detail) != null);
        return detail(detail);
    }

    private View detail(String name) {
        Fragment f = mMain.getSupportFragmentManager().findFragmentByTag(name);
        // A fragment found by its tag but not resumed counts as not shown, so a wait never returns
        // the view of a screen that is mid-transaction or behind another.
        return f == null || !f.isResumed() ? null : f.getView();
    }

    private static void click(View screen, int id) {
        screen.findViewById(id).performClick();
        // Runs the main looper's queued work, so whatever the click posted, such as a transaction
        // or a started activity, happens before the caller reads.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static String text(View screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    private static String tags(View screen) {
        ViewGroup tags = (ViewGroup) screen.findViewById(R.id.tag_container);
        List<String> list = new ArrayList<>();
        for (int i = 0; i < tags.getChildCount(); i++)
            list.add(((TextView) tags.getChildAt(i)).getText().toString());
        // Returns the list's toString, for example "[jazz, nightlife]".
        return list.toString();
    }

    private static boolean shown(View screen, int id) {
        return screen.findViewById(id).getVisibility() == View.VISIBLE;
    }

    /** The activity or the inner intent of the chooser that the last tap started. */
    private Intent started() {
        Intent intent = shadowOf(mMain).getNextStartedActivity();
        // A share sheet arrives as a chooser whose real intent is in EXTRA_INTENT, and that inner
        // intent is returned so callers read its extras; needs an intent to have been started.
        return Intent.ACTION_CHOOSER.equals(intent.getAction()) ? intent.getParcelableExtra(Intent.EXTRA_INTENT) : intent;
    }

    private static String day(int days, String time) {
        // Takes the date days from today at the given time in UTC+3, converts it to the device's
        // zone and formats it as dd.MM. For day(2, "19:00") in a UTC+10 zone the instant is 02:00
        // the next morning, so the day shifts by one; in UTC it stays 16:00 on the same day.
        return OffsetDateTime.of(LocalDate.now().plusDays(days), LocalTime.parse(time), ZoneOffset.ofHours(3))
                .atZoneSameInstant(ZoneId.systemDefault()).format(DateTimeFormatter.ofPattern("dd.MM"));
    }

    @Test
    public void anEventShowsItsPlaceAndOpensTheMapTheGalleryAndTheShareSheet() {
        View event = tap(openTab(EVENTS, EventsFragment.class), "Jazz Evening", "EventDetailFragment");
        // Only the leading dd.MM is compared; the rest of the text is not checked.
        assertEquals(day(2, "19:00"), text(event, R.id.event_date_time).substring(0, 5));
        assertEquals("Concerts", text(event, R.id.event_category_name));
        assertEquals("340", text(event, R.id.event_watch_count));
        assertEquals("The Blue Note quartet plays standards.", text(event, R.id.event_full_title));
        assertEquals(4, ((RatingBar) event.findViewById(R.id.event_rating_top)).getRating(), 0);
        assertEquals("[jazz, nightlife]", tags(event));
        assertEquals("Blue Note Bar", text(event, R.id.event_city_place));

        click(event, R.id.map_layout);
        // Robolectric does not start activities itself, so the maps screen is built from the
        // intent the tap queued.
        ActivityController<MapsActivity> maps = Robolectric.buildActivity(MapsActivity.class, started()).setup();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("Blue Note Bar", ((TextView) maps.get().findViewById(R.id.title)).getText().toString());
        assertEquals("12 Lenina Ave", ((TextView) maps.get().findViewById(R.id.address)).getText().toString());
        // The map fragment's view here is a TextView whose text names the marker's coordinates.
        assertTrue(((TextView) maps.get().getSupportFragmentManager().findFragmentById(R.id.map).getView())
                .getText().toString().contains("Marker: 56.8389, 60.6057"));

        click(event, R.id.title_layout);
        Intent image = started();
        assertEquals(GalleryActivity.class.getName(), image.getComponent().getClassName());
        assertTrue(image.getStringExtra(Intent.EXTRA_TITLE).endsWith("/img/event1.jpg"));
        // A single event image opens the gallery with its title extra and no "albums" list.
        assertNull(image.getParcelableArrayListExtra("albums"));
        // Building the gallery from that intent only checks that it starts with it.
        Robolectric.buildActivity(GalleryActivity.class, image).setup();
        click(event, R.id.event_share);
        // The share text ends with the event's path, here "/events/1".
        assertTrue(started().getStringExtra(Intent.EXTRA_TEXT).endsWith("/events/1"));

        click(event, R.id.place_layout);
        AppRun.idleUntil("the place", () -> detail("PlaceDetailFragment") != null);
        assertEquals("Blue Note Bar", text(detail("PlaceDetailFragment"), R.id.place_title));
    }

    @Test
    public void theEventsListStopsAtTheFirstEventAlreadyUnderwayAndAPlacelessEventHasNoPlaceBlock() {
        AdapterView<?> list = openTab(EVENTS, EventsFragment.class);
        // Served soonest-ending first: the football cup (day 12), then the exhibition that began 3 days ago.
        assertEquals(list.getCount() - 1, AppRun.row(list, "City Football Cup"));
        assertEquals(-1, AppRun.row(list, "Modern Art Exhibition"));

        View event = tap(list, "Open Air Rock Festival", "EventDetailFragment");
        assertEquals("Open Air Rock Festival", text(event, R.id.event_title));
        // An event with no place hides both the place block and the map block.
        assertFalse(shown(event, R.id.place_layout));
        assertFalse(shown(event, R.id.map_layout));
    }

    @Test
    public void aPlaceShowsItsRowsAndItsPhoneDialsWhetherCallsAreAllowedOrNot() {
        View place = tap(openTab(PLACES, PlacesFragment.class), "Morning Cafe", "PlaceDetailFragment");
        assertEquals("Cafes", text(place, R.id.place_name));
        assertEquals("5 Kosmonavtov Ave", text(place, R.id.address));
        assertEquals("400", text(place, R.id.price));
        assertEquals("+7 343 200-20-02", text(place, R.id.phone));

        click(place, R.id.phone_layout);
        // The tap asks for the call permission, and its request code is kept to answer it below.
        int request = shadowOf(mMain).getLastRequestedPermission().requestCode;
        // The permission dialog's own intent is taken off the queue, so started() reads the intent
        // sent after the answer.
        shadowOf(mMain).getNextStartedActivity(); // the system's permission dialog
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CALL_PHONE);
        // The grant is handed straight to the activity, as the system would after the dialog.
        mMain.onRequestPermissionsResult(request, new String[]{Manifest.permission.CALL_PHONE},
                new int[]{PackageManager.PERMISSION_GRANTED});
        // The intent is a dial action with the phone's number, not a direct call.
        Intent dial = started();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:+7 343 200-20-02", dial.getDataString());

        // The dialer places no call, so it opens when calls are refused too.
        click(place, R.id.phone_layout);
        shadowOf(mMain).getNextStartedActivity();
        // The same request code is reused, this time with a denial.
        mMain.onRequestPermissionsResult(request, new String[]{Manifest.permission.CALL_PHONE},
                new int[]{PackageManager.PERMISSION_DENIED});
        assertEquals("tel:+7 343 200-20-02", started().getDataString());
    }

    @Test
    public void aPlacesOptionalRowsAndButtonsFollowItsData() {
        AdapterView<?> list = openTab(PLACES, PlacesFragment.class);
        // title: price, site, phone rows; VK, Facebook, email buttons
        String[][] cases = {{"Blue Note Bar", "111111"}, {"Morning Cafe", "101000"},
                {"City History Museum", "011001"}, {"Central Park", "000100"}, {"Ural Grill", "111011"}};
        for (String[] c : cases) {
            View place = tap(list, c[0], "PlaceDetailFragment");
            // Builds six 0/1 digits in the same order as the cases, for example "101000" for
            // Morning Cafe: price and phone rows shown, site row hidden, all three buttons
            // disabled.
            String got = "" + bit(shown(place, R.id.price_layout)) + bit(shown(place, R.id.web_layout))
                    + bit(shown(place, R.id.phone_layout)) + bit(place.findViewById(R.id.vk).isEnabled())
                    + bit(place.findViewById(R.id.facebook).isEnabled()) + bit(place.findViewById(R.id.email).isEnabled());
            // The place's title is the failure message, so a mismatch names the place.
            assertEquals(c[0], c[1], got);
            mMain.onBackPressed();
            // Back and idle return to the list before the next place is tapped.
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    private static int bit(boolean b) {
        return b ? 1 : 0;
    }

    @Test
    public void placesComeNearestFirstAndTheDistanceIsFromTheStoredLocation() {
        Location here = new Location("test");
        // The stored location is set to the point the map marker shows for Blue Note Bar, so that
        // place is 0.00 km away and comes first.
        here.setLatitude(56.8389);
        here.setLongitude(60.6057);
        LikesApp.setCurrentLocation(here);
        AdapterView<?> list = openTab(PLACES, PlacesFragment.class);
        assertEquals(0, AppRun.row(list, "Blue Note Bar"));
        // Morning Cafe is the last of the five places, 4.37 km away.
        assertEquals(4, AppRun.row(list, "Morning Cafe"));
        // The first row is tapped by its position rather than its title.
        assertEquals("0.00 km", text(tap(list, 0, "PlaceDetailFragment"), R.id.distance));
        mMain.onBackPressed();
        assertEquals("4.37 km", text(tap(list, "Morning Cafe", "PlaceDetailFragment"), R.id.distance));
    }

    @Test
    public void anArticleShowsItsAlbumOrItsMovieAndEachOpensItsScreen() {
        AdapterView<?> list = openTab(NEWS, NewsFragment.class);
        assertEquals("Museum Night at the City History Museum", text(list.getChildAt(0), R.id.news_title));
        View article = tap(list, "Museum Night at the City History Museum", "NewsDetailFragment");
        assertEquals(day(-1, "12:00"), text(article, R.id.news_date));
        assertEquals("The halls stayed open till two in the morning.", text(article, R.id.short_text));
        assertEquals("7 Photos", text(article, R.id.album_photo_count));
        assertFalse(shown(article, R.id.layout_movie));
        click(article, R.id.layout_album);
        AppRun.idleUntil("the album", () -> detail("PhotoDetailFragment") != null);
        // The album's grid has as many cells as the article's photo count.
        assertEquals(7, ((AdapterView<?>) detail("PhotoDetailFragment").findViewById(R.id.grid_view)).getCount());
        mMain.onBackPressed();
        // Two back presses close the album and then the article, returning to the list.
        mMain.onBackPressed();

        article = tap(list, "Meet the Blue Note Quartet", "NewsDetailFragment");
        assertFalse(shown(article, R.id.layout_album));
        assertEquals("Blue Note Quartet Live", text(article, R.id.movie_title));
        click(article, R.id.layout_movie);
        AppRun.idleUntil("the movie", () -> detail("MovieDetailFragment") != null);
        // The player view's text names the video it was given.
        assertEquals("YouTube video Xb7Kp2LmQ9a", text(detail("MovieDetailFragment"), R.id.youtube_fragment));
        mMain.onBackPressed();
        mMain.onBackPressed();

        article = tap(list, "Five Cafes for a Slow Breakfast", "NewsDetailFragment");
        assertFalse(shown(article, R.id.layout_album));
        // An article with neither album nor movie hides both blocks.
        assertFalse(shown(article, R.id.layout_movie));
    }

    @Test
    public void anAlbumShowsItsPhotosAndAPhotoOpensTheGalleryAtThatPhoto() {
        AdapterView<?> list = openTab(PHOTO, PhotosFragment.class);
        // The row itself shows the album's photo count.
        assertEquals("7 Photos", text(list.getChildAt(AppRun.row(list, "Museum Night")), R.id.album_photo_count));
        // A row recycled from the seven-photo album for the three-photo one keeps none of its pictures.
        View recycled = list.getAdapter().getView(AppRun.row(list, "Museum Night"), null, list);
        int[] slots = {R.id.album_image_1, R.id.album_image_2, R.id.album_image_3, R.id.album_image_4, R.id.album_image_5};
        for (int slot : slots) // as if loaded (the stub's images never load)
            ((ImageView) recycled.findViewById(slot)).setImageDrawable(new ColorDrawable());
        // The row is passed back as convertView, the way a list reuses a row on scroll, for the
        // three-photo album; every slot must come back empty.
        list.getAdapter().getView(AppRun.row(list, "Jazz Evening in Pictures"), recycled, list);
        for (int slot : slots)
            assertNull(((ImageView) recycled.findViewById(slot)).getDrawable());

        View album = tap(list, "Jazz Evening in Pictures", "PhotoDetailFragment");
        AdapterView<?> grid = (AdapterView<?>) album.findViewById(R.id.grid_view);
        assertEquals(3, grid.getCount());
        // Clicking the second photo opens the gallery with all three photos and the pager on index
        // 1.
        grid.performItemClick(grid.getChildAt(1), 1, grid.getItemIdAtPosition(1));
        ViewPager pager = (ViewPager) Robolectric.buildActivity(GalleryActivity.class, started()).setup().get()
                .findViewById(R.id.pager);
        assertEquals(3, pager.getAdapter().getCount());
        assertEquals(1, pager.getCurrentItem());
    }

    @Test
    public void aMovieIsCuedWithTheVideoOfItsEmbedCodeAndShared() {
        AdapterView<?> list = openTab(VIDEO, VideoFragment.class);
        int row = AppRun.row(list, "City Football Cup Highlights");
        // The thumbnail gets its video id later, from the movie's embed code, so the test waits
        // for it before tapping.
        AppRun.idleUntil("the thumbnail", () -> "Zq3Wn8RtY5u".equals(
                ((YouTubeThumbnailView) list.getChildAt(row).findViewById(R.id.movie_thumbnail)).getVideoId()));
        View movie = tap(list, row, "MovieDetailFragment");
        // The player is cued with the same video id as the thumbnail.
        AppRun.idleUntil("the player", () -> text(movie, R.id.youtube_fragment).equals("YouTube video Zq3Wn8RtY5u"));
        assertEquals("320", text(movie, R.id.watch_count));
        assertEquals("[football]", tags(movie));
        click(movie, R.id.share);
        // The share text ends with the movie's path, here "/movies/2".
        assertTrue(started().getStringExtra(Intent.EXTRA_TEXT).endsWith("/movies/2"));
    }

    @Test
    public void leavingTheVideoTabReleasesItsThumbnailLoaders() {
        AdapterView<?> list = openTab(VIDEO, VideoFragment.class);
        YouTubeThumbnailView thumb = (YouTubeThumbnailView) list.getChildAt(0).findViewById(R.id.movie_thumbnail);
        AppRun.idleUntil("the thumbnail", () -> thumb.getVideoId() != null);
        // The thumbnail holds a loader while the video page's view exists.
        assertTrue(thumb.holdsLoader());
        ((ViewPager) mMain.findViewById(R.id.viewpager)).setCurrentItem(EVENTS, false);
        AppRun.idleUntil("the video page's view to go", () -> list(VideoFragment.class) == null);
        assertFalse(thumb.holdsLoader());
    }

    @Test
    public void aBenefitShowsItsDatesAndItsPlaceOpensThatPlace() {
        AdapterView<?> list = openTab(BENEFITS, BenefitsFragment.class);
        View benefit = tap(list, "15% Off Dinner at Ural Grill", "BenefitDetailFragment");
        // The dates read as start " - " end, each formatted like day().
        assertEquals(day(-2, "11:00") + " - " + day(20, "23:00"), text(benefit, R.id.benefit_date));
        assertEquals("Show this page to the waiter before you order.", text(benefit, R.id.full_text));
        assertEquals("[food]", tags(benefit));
        assertEquals("Ural Grill", text(benefit, R.id.benefit_place));
        click(benefit, R.id.benefit_place_layout);
        AppRun.idleUntil("the place", () -> detail("PlaceDetailFragment") != null);
        assertEquals("Ural Grill", text(detail("PlaceDetailFragment"), R.id.place_title));
        mMain.onBackPressed();
        mMain.onBackPressed();

        benefit = tap(list, "Student Discount on Cinema Tickets", "BenefitDetailFragment");
        // A benefit with no place hides its place block.
        assertFalse(shown(benefit, R.id.benefit_place_layout));
    }

    @Test
    public void aTabWhoseListCannotBeLoadedSaysSo() {
        // The server is stopped before the tab is clicked, so the news list request fails.
        mServer.stop();
        ((ViewGroup) ((TabLayout) mMain.findViewById(R.id.tabs)).getChildAt(0)).getChildAt(NEWS).performClick();
        assertEquals(mMain.getString(R.string.no_internet), AppRun.dialogMessage());
        // The failed load shows the no-internet message and leaves the list empty.
        assertEquals(0, list(NewsFragment.class).getCount());
    }

    @Test
    public void aPageLeftBeforeItsListAnswersDropsTheAnswerAndLoadsAgainWhenShown() {
        ViewPager pager = (ViewPager) mMain.findViewById(R.id.viewpager);
        for (int page = EVENTS; page <= BENEFITS; page++) {
            // The page and its neighbours ask for their lists, and their views are gone before
            // the answers arrive.
            pager.setCurrentItem(page, false);
            // Jumping away at once, to page 10 for pages before PHOTO and to page 0 otherwise,
            // takes the page and its neighbours' views away before letAnswersArrive lets the
            // answers come in.
            pager.setCurrentItem(page < PHOTO ? 10 : 0, false);
            AppRun.letAnswersArrive();
        }
        // Only progress dialogs may have been shown; a message dialog from a dropped answer fails
        // here.
        for (Dialog dialog : ShadowDialog.getShownDialogs())
            assertTrue("no message dialog", dialog instanceof ProgressDialog);
        // After all that, the news page still loads its list when it is opened.
        assertTrue(openTab(NEWS, NewsFragment.class).getCount() > 0);
    }

    @Test
    public void thePeopleTabOpens() {
        ((ViewGroup) ((TabLayout) mMain.findViewById(R.id.tabs)).getChildAt(0)).getChildAt(PEOPLE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        ViewPager pager = (ViewPager) mMain.findViewById(R.id.viewpager);
        assertEquals(PEOPLE, pager.getCurrentItem());
        boolean shown = false;
        for (Fragment f : mMain.getSupportFragmentManager().getFragments())
            shown |= f instanceof PeopleFragment && f.isResumed() && f.getView().isShown();
        assertTrue(shown);
    }
}
