/*
 * Robolectric tests that drive the real main screen against a StubApiServer started for each test.
 * Setup clears the cached session, runs the splash with location granted, opens the MainActivity
 * it starts, and waits until the feed and events pages both have rows. Taps go through
 * performItemClick followed by an idle of the main looper. Paging is triggered by making the feed
 * lay out its last row. The counts asserted (20 rows, 4 more on page two, two cities) are what
 * that server answers.
 */
package com.cylalor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.cylalor.application.LikesApp;
import com.cylalor.models.Article;
import com.cylalor.models.BaseModel;
import com.cylalor.models.City;
import com.cylalor.models.Event;
import com.cylalor.models.ItemCategory;
import com.cylalor.models.Place;
import com.cylalor.ui.activities.MainActivity;
import com.cylalor.ui.fragments.AllFragment;
import com.cylalor.ui.fragments.EventDetailFragment;
import com.cylalor.ui.fragments.EventsFragment;
import com.cylalor.ui.fragments.NewsDetailFragment;
import com.cylalor.ui.fragments.PlacesFragment;

import com.google.android.youtube.player.YouTubeThumbnailView;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.EnumMap;
import java.util.List;
import java.util.Map;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import stubserver.StubApiServer;

/** The "all" feed, the city picker and the category filters of the main screen. */
@RunWith(RobolectricTestRunner.class)
public class FeedCityCategoryTest {
    private StubApiServer mServer;
    private MainActivity mMain;

    /**
     * The cache is cleared before the server starts and the activity is built, so the splash loads
     * the city and categories afresh rather than keeping those of an earlier test in the same
     * sandbox.
     */
    @Before
    public void setUp() throws Exception {
        AppRun.clearSession();
        mServer = StubApiServer.start();
        mMain = AppRun.openStarted(AppRun.runSplash(true));
        AppRun.idleUntil("the feed and the events", () -> list(AllFragment.class).getCount() > 0
                && list(EventsFragment.class).getCount() > 0);
    }

    @After
    public void tearDown() {
        mServer.stop();
    }

    /** The list of the pager page of that class, as it is now. */
    private ListView list(Class<? extends Fragment> page) {
        return AppRun.pageList(mMain, page);
    }

    @SuppressWarnings("unchecked")
    private <T> List<T> items(Class<? extends Fragment> page) {
        List<T> items = new ArrayList<>();
        ListView list = list(page);
        for (int i = 0; i < list.getCount(); i++)
            items.add((T) list.getItemAtPosition(i));
        return items;
    }

    /** Brings the last row into view, as a fling to the end does; true when that asked for a page. */
    private boolean scrollToEnd() {
        ListView list = list(AllFragment.class);
        // The measure and layout pass at the list's current size makes the selection take effect
        // and lays out the last row, as a fling would. A progress dialog showing straight after is
        // how the test sees that a page was requested.
        list.setSelection(list.getCount() - 1);
        list.measure(View.MeasureSpec.makeMeasureSpec(list.getWidth(), View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(list.getHeight(), View.MeasureSpec.EXACTLY));
        list.layout(list.getLeft(), list.getTop(), list.getRight(), list.getBottom());
        return mMain.getProgressDialog().isShowing();
    }

    private void tap(AdapterView<?> list, int position) {
        // The adapter's freshly built row is passed as the clicked view, and the position doubles
        // as the id. Idling afterwards runs whatever the click posted, such as fragment
        // transactions.
        list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
        shadowOf(Looper.getMainLooper()).idle();
    }

    private int firstOf(Class<?> kind) {
        List<Object> feed = items(AllFragment.class);
        for (int i = 0; i < feed.size(); i++)
            if (kind.isInstance(feed.get(i)))
                return i;
        throw new AssertionError("No " + kind.getSimpleName() + " in the feed");
    }

    private void openTab(int index) {
        ((TabLayout) mMain.findViewById(R.id.tabs)).getTabAt(index).select();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Opens the category grid from the toolbar arrow and taps the category of that title. */
    private void pickCategory(String title) {
        // The arrow opens a dialog whose grid holds the categories of the current tab. The latest
        // dialog is taken to be that one.
        mMain.findViewById(R.id.search_arrow).performClick();
        AdapterView<?> grid = ShadowDialog.getLatestDialog().findViewById(R.id.grid_view);
        for (int i = 0; i < grid.getCount(); i++)
            if (((ItemCategory) grid.getItemAtPosition(i)).getTitle().equals(title)) {
                tap(grid, i);
                return;
            }
        throw new AssertionError("No category " + title);
    }

    private static List<Integer> eventCategories(List<Event> events) {
        List<Integer> ids = new ArrayList<>();
        for (Event event : events)
            ids.add(event.getEventCategory().getId());
        return ids;
    }

    @Test
    public void theFeedShowsRowsOfEveryKindInTheirOwnCardsAndScrollingToTheEndBringsPage2() {
        // Each row kind maps to the one card view that must be visible in its row. Calling getView
        // with a null convertView builds a fresh row for every position checked.
        Map<BaseModel.Type, Integer> cards = new EnumMap<>(BaseModel.Type.class);
        cards.put(BaseModel.Type.article, R.id.article);
        cards.put(BaseModel.Type.album, R.id.album);
        cards.put(BaseModel.Type.event, R.id.event);
        cards.put(BaseModel.Type.place, R.id.place);
        cards.put(BaseModel.Type.benefit, R.id.benefit);
        cards.put(BaseModel.Type.movie, R.id.movie);
        ListView feed = list(AllFragment.class);
        assertEquals(20, feed.getCount());
        List<BaseModel.Type> seen = new ArrayList<>();
        for (int i = 0; i < feed.getCount(); i++) {
            BaseModel.Type type = ((BaseModel) feed.getItemAtPosition(i)).getType();
            View row = feed.getAdapter().getView(i, null, feed);
            for (Map.Entry<BaseModel.Type, Integer> card : cards.entrySet())
                assertEquals(type + " row, " + card.getKey() + " card", card.getKey() == type,
                        row.findViewById(card.getValue()).getVisibility() == View.VISIBLE);
            if (!seen.contains(type))
                seen.add(type);
        }
        // All six kinds must appear at least once among the first 20 rows.
        assertEquals(cards.size(), seen.size());

        // Scrolling to the end must raise the progress dialog. Page 2 then adds 4 rows: 20 + 4 =
        // 24.
        assertTrue(scrollToEnd());
        AppRun.idleUntil("page 2", () -> list(AllFragment.class).getCount() > 20);
        assertEquals(24, feed.getCount());
    }

    @Test
    public void aRecycledRowShowsItsOwnMovieAndNoPhotosOfTheAlbumBefore() {
        ListView feed = list(AllFragment.class);
        // The first movie row's view is reused as convertView for a second movie. Its thumbnail
        // must switch to the second video's id and not keep the first.
        View row = feed.getAdapter().getView(AppRun.row(feed, "Blue Note Quartet Live"), null, feed);
        shadowOf(Looper.getMainLooper()).idle();
        YouTubeThumbnailView thumb = (YouTubeThumbnailView) row.findViewById(R.id.movie_thumbnail);
        assertEquals("Xb7Kp2LmQ9a", thumb.getVideoId());
        feed.getAdapter().getView(AppRun.row(feed, "City Football Cup Highlights"), row, feed);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("Zq3Wn8RtY5u", thumb.getVideoId());

        // The same check for albums: once the row is rebound to a different album, none of the
        // five slots may keep a drawable from the previous album.
        row = feed.getAdapter().getView(AppRun.row(feed, "Museum Night"), null, feed);
        int[] slots = {R.id.album_image_1, R.id.album_image_2, R.id.album_image_3, R.id.album_image_4, R.id.album_image_5};
        // The seven photos' pictures, as if loaded (the stub's images never load).
        for (int slot : slots)
            ((ImageView) row.findViewById(slot)).setImageDrawable(new ColorDrawable());
        feed.getAdapter().getView(AppRun.row(feed, "Jazz Evening in Pictures"), row, feed);
        for (int slot : slots)
            assertNull(((ImageView) row.findViewById(slot)).getDrawable());
    }

    @Test
    public void pagingStopsAfterAnEmptyPage() {
        // Page 2 brings 4 rows and page 3 comes back empty. After that empty page, reaching the
        // end must not request page 4, so the count stays at 24.
        assertTrue(scrollToEnd());
        AppRun.idleUntil("page 2", () -> list(AllFragment.class).getCount() == 24);
        assertTrue("page 3 asked for", scrollToEnd());
        AppRun.idleUntil("page 3", () -> !mMain.getProgressDialog().isShowing());
        assertEquals(24, list(AllFragment.class).getCount());
        assertFalse("no page 4", scrollToEnd());
    }

    @Test
    public void anErrorAnswerShowsItsMessageInADialogAndStopsPaging() {
        // The server does not know city 99, so the next page request gets an error answer. Its
        // message must show in a dialog, paging must stop, and the first 20 rows must stay.
        LikesApp.setCurrentCity(new Gson().fromJson("{\"id\":99,\"title\":\"Gone\"}", City.class));
        assertTrue(scrollToEnd());
        assertEquals("Unknown city 99", AppRun.dialogMessage());
        assertFalse(scrollToEnd());
        assertEquals(20, list(AllFragment.class).getCount());
    }

    @Test
    public void aTapOnAnEventRowOpensItsDetailOverThePagerWithTheBackArrow() {
        // An event row opens its detail in the activity's container at once, with no expand step,
        // and the toolbar switches to the back arrow.
        tap(list(AllFragment.class), firstOf(Event.class));
        Fragment detail = mMain.getSupportFragmentManager().findFragmentById(R.id.container);
        assertTrue(String.valueOf(detail), detail instanceof EventDetailFragment);
        assertEquals(View.VISIBLE, mMain.findViewById(R.id.back_arrow).getVisibility());
    }

    @Test
    public void anArticlesFirstTapExpandsItsCardAndTheSecondOpensIt() {
        ListView feed = list(AllFragment.class);
        int article = firstOf(Article.class);
        // The first tap puts nothing in the container and only expands the card to MATCH_PARENT.
        // This is read on a newly built row, so the expanded state must live outside the row view.
        tap(feed, article);
        assertNull(mMain.getSupportFragmentManager().findFragmentById(R.id.container));
        View card = feed.getAdapter().getView(article, null, feed).findViewById(R.id.article);
        assertEquals(ViewGroup.LayoutParams.MATCH_PARENT, card.getLayoutParams().height);

        tap(feed, article);
        assertTrue(mMain.getSupportFragmentManager().findFragmentById(R.id.container) instanceof NewsDetailFragment);
    }

    @Test
    public void theCityPickerClosesWithoutChangeOrReloadsTheFeedAndEventsForTheChosenCity() {
        TextView cityName = (TextView) mMain.findViewById(R.id.city_selected);
        // Closing the picker with its close button must leave the city name, the 20 feed rows and
        // the hidden progress dialog as they were.
        mMain.findViewById(R.id.city_layout).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.close).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("Yekaterinburg", cityName.getText().toString());
        assertFalse(mMain.getProgressDialog().isShowing());
        assertEquals(20, list(AllFragment.class).getCount());

        mMain.findViewById(R.id.city_layout).performClick();
        ListView cities = ShadowDialog.getLatestDialog().findViewById(R.id.cities_list);
        // The picker lists two cities. Tapping the second sets city id 11 and reloads both the
        // feed and the events page, whose rows are then compared by kind and id.
        assertEquals(2, cities.getCount());
        tap(cities, 1);
        assertEquals("Chelyabinsk", cityName.getText().toString());
        assertEquals(11, LikesApp.getCurrentCity().getId());
        AppRun.idleUntil("the city's feed and events", () -> list(AllFragment.class).getCount() > 0
                && list(EventsFragment.class).getCount() > 0);
        List<String> feed = new ArrayList<>();
        for (BaseModel item : this.<BaseModel>items(AllFragment.class))
            feed.add(item.getType() + " " + item.getId());
        assertEquals(Arrays.asList("article 4", "event 11", "place 6", "event 12"), feed);
        List<Integer> events = new ArrayList<>();
        for (Event event : this.<Event>items(EventsFragment.class))
            events.add(event.getId());
        assertEquals(Arrays.asList(11, 12), events);
    }

    @Test
    public void anEventsCategoryShowsOnlyItsEventsAndAllShowsThemAgain() {
        // Tab 2 is the events page. The wait compares category lists so that the old unfiltered
        // rows are not taken as the answer; the Concerts filter leaves two events, both of
        // category 1.
        openTab(2);
        List<Integer> all = eventCategories(items(EventsFragment.class));
        pickCategory("Concerts");
        AppRun.idleUntil("the concerts", () -> !items(EventsFragment.class).isEmpty()
                && !eventCategories(items(EventsFragment.class)).equals(all));
        assertEquals(Arrays.asList(1, 1), eventCategories(items(EventsFragment.class)));

        // Choosing the All entry must restore the same categories in the same order as before
        // filtering.
        pickCategory(mMain.getString(R.string.all));
        AppRun.idleUntil("all events", () -> items(EventsFragment.class).size() == all.size());
        assertEquals(all, eventCategories(items(EventsFragment.class)));
    }

    @Test
    public void aPlacesCategoryShowsOnlyItsPlaces() {
        // Tab 3 is the places page: five places before filtering and one after choosing Museums.
        openTab(3);
        AppRun.idleUntil("the places", () -> list(PlacesFragment.class).getCount() == 5);
        pickCategory("Museums");
        AppRun.idleUntil("the museums", () -> list(PlacesFragment.class).getCount() == 1);
        assertEquals("City History Museum", ((Place) list(PlacesFragment.class).getItemAtPosition(0)).getTitle());
    }
}
