/*
 * Exercises the search screen opened from the main screen's search icon, against the stub server.
 * setUp launches through the splash, taps the icon and builds SearchActivity from the very intent
 * that tap queued. Helpers read whatever fragment sits in the container, open form sections and
 * tap rows by title, and collect chip texts. find taps the form's find button, waits for the
 * progress dialog to close and lists result titles after the header rows. The tests cover chips
 * made from picks, autocomplete, the tags screen, the results header, moving between detail,
 * results and form, and the one-pick-per-list rule.
 */
package com.cylalor.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AutoCompleteTextView;
import android.widget.EditText;
import android.widget.Filter;
import android.widget.ListView;
import android.widget.TextView;

import com.cylalor.AppRun;
import com.cylalor.R;
import com.cylalor.models.BaseModel;
import com.cylalor.models.ItemCategory;
import com.cylalor.models.SimpleItem;
import com.cylalor.ui.activities.MainActivity;
import com.cylalor.ui.activities.SearchActivity;
import com.cylalor.ui.fragments.EventDetailFragment;
import com.cylalor.ui.fragments.SearchMainFragment;
import com.cylalor.ui.fragments.SearchResultFragment;
import com.cylalor.ui.fragments.SearchTagsFragment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implements;

import stubserver.StubApiServer;

/** Search from the main screen's search icon: the form, autocomplete, tags and results. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = SearchTest.RealFilter.class)
public class SearchTest {
    /** Robolectric filters on the calling thread; this one lets Filter use its worker thread. */
    @Implements(Filter.class)
    public static class RealFilter {
    }

    private StubApiServer mServer;
    private SearchActivity mSearch;

    @Before
    public void setUp() throws Exception {
        AppRun.clearSession();
        mServer = StubApiServer.start();
        // The search icon is on the MainActivity reached through a real splash run, so the search
        // screen starts from the same state a user would.
        MainActivity main = AppRun.openStarted(AppRun.runSplash(true));
        main.findViewById(R.id.search).performClick();
        Intent intent = shadowOf(main).getNextStartedActivity();
        // Fails here if the icon started any other screen, before building an activity from the
        // wrong intent.
        assertEquals(SearchActivity.class.getName(), intent.getComponent().getClassName());
        // The activity is built from the intent the click queued, so whatever MainActivity put in
        // it reaches SearchActivity.
        mSearch = Robolectric.buildActivity(SearchActivity.class, intent).setup().get();
    }

    @After
    public void tearDown() {
        mServer.stop();
    }

    private Fragment shown() {
        // Returns whichever fragment currently fills the container: the form, the tags screen, the
        // results or a detail.
        return mSearch.getSupportFragmentManager().findFragmentById(R.id.container);
    }

    private View form() {
        // Fails fast if a step left another screen showing, instead of looking up form ids on the
        // wrong view.
        assertTrue(shown() instanceof SearchMainFragment);
        return shown().getView();
    }

    /** A row's title as its chip shows it: rating rows have no text. */
    private static String title(Object row) {
        // An ItemCategory row gives its title; any other row is cast to SimpleItem, and one with
        // null text is named from its icon, so icon 5 becomes "Rating 5", the name pick and the
        // chip checks use.
        if (row instanceof ItemCategory)
            return ((ItemCategory) row).getTitle();
        SimpleItem item = (SimpleItem) row;
        return item.getText() != null ? item.getText() : "Rating " + item.getIcon();
    }

    /**
     * Every child is cast to TextView, so a container holding any other kind of view throws
     * ClassCastException here.
     */
    private static List<String> texts(ViewGroup group) {
        List<String> out = new ArrayList<>();
        for (int i = 0; i < group.getChildCount(); i++)
            out.add(((TextView) group.getChildAt(i)).getText().toString());
        return out;
    }

    private static View child(ViewGroup group, String text) {
        // indexOf gives -1 for a text that is not there, and getChildAt(-1) returns null, so a
        // missing chip shows up as a NullPointerException at the caller's click.
        return group.getChildAt(texts(group).indexOf(text));
    }

    /** Opens the section by its header (once) and taps the row with that title. */
    private void pick(int header, int list, String row) {
        ListView view = form().findViewById(list);
        // Checked on each call, so two picks in one section click the header only the first time
        // and the list stays open.
        if (view.getVisibility() != View.VISIBLE)
            form().findViewById(header).performClick();
        for (int i = 0; i < view.getCount(); i++)
            if (row.equals(title(view.getItemAtPosition(i)))) {
                // The first row whose title matches is clicked, with a null view and the position
                // used as both position and id; if none matches, an AssertionError names the row.
                view.performItemClick(null, i, i);
                return;
            }
        throw new AssertionError("No row " + row);
    }

    private List<String> checked(int list) {
        List<String> out = new ArrayList<>();
        ListView view = form().findViewById(list);
        for (int i = 0; i < view.getCount(); i++) {
            Object row = view.getItemAtPosition(i);
            // Rows are either ItemCategory or SimpleItem, each with its own isChecked, so the cast
            // follows the row's class.
            if (row instanceof ItemCategory ? ((ItemCategory) row).isChecked() : ((SimpleItem) row).isChecked())
                out.add(title(row));
        }
        return out;
    }

    private List<String> chips() {
        // Chips are the children of tag_container on the form, read in the order they are shown.
        return texts(form().findViewById(R.id.tag_container));
    }

    private void waitForServer() {
        // Runs the main looper's queued work before polling, then waits until the activity's
        // progress dialog is no longer showing.
        shadowOf(Looper.getMainLooper()).idle();
        AppRun.idleUntil("the server", () -> !mSearch.getProgressDialog().isShowing());
    }

    private AutoCompleteTextView type(String text) {
        AutoCompleteTextView input = form().findViewById(R.id.search_input);
        input.setText(text);
        // Returns only once the autocomplete adapter holds at least one suggestion for the text.
        AppRun.idleUntil("the suggestions", () -> input.getAdapter().getCount() > 0);
        return input;
    }

    /** Taps the find button and returns the titles of the results, in order. */
    private List<String> find() {
        // btn_yellow is the form's find button; after it the results screen replaces the form.
        form().findViewById(R.id.btn_yellow).performClick();
        waitForServer();
        ListView list = shown().getView().findViewById(R.id.list);
        List<String> out = new ArrayList<>();
        // Starts at the header count, so the results list's header rows are skipped and only
        // BaseModel items are read.
        for (int i = list.getHeaderViewsCount(); i < list.getCount(); i++)
            out.add(((BaseModel) list.getItemAtPosition(i)).getTitle());
        return out;
    }

    @Test
    public void aCategoryAndAWhenRowBecomeChipsAndOnlyMatchingItemsAreFound() {
        pick(R.id.what_layout, R.id.what_list, "Concerts");
        pick(R.id.when_layout, R.id.when_list, "Past");
        // Chips follow the order of the picks, one per picked row.
        assertEquals(Arrays.asList("Concerts", "Past"), chips());
        // Only items that are both concerts and past are found.
        assertEquals(Arrays.asList("Summer Concert"), find());
    }

    @Test
    public void anAutocompletePickBecomesAChipAndFiltersTheResults() {
        // "blue" matches exactly one suggestion.
        AutoCompleteTextView input = type("blue");
        assertEquals(1, input.getAdapter().getCount());
        // The widget opens its drop-down itself once the window is shown, which Robolectric's is not.
        input.showDropDown();
        // The drop-down list is the content view of the newest popup window the application shows.
        ListView dropDown = (ListView) shadowOf(mSearch.getApplication()).getLatestPopupWindow().getContentView();
        // The click passes the adapter's own row view for position 0, the way the drop-down would.
        dropDown.performItemClick(input.getAdapter().getView(0, null, dropDown), 0, 0);

        assertEquals(Arrays.asList("Blue Note Bar"), chips());
        // Picking a suggestion turns it into a chip and empties the input.
        assertEquals("", input.getText().toString());
        List<String> found = find();
        // Sorted because the order of results is not part of what is checked.
        found.sort(null);
        assertEquals(Arrays.asList("Blue Note Bar", "Jazz Evening", "Night Party", "Summer Concert"), found);
    }

    @Test
    public void theTagsScreenLeftBeforeItsTagsArriveDropsThem() {
        form().findViewById(R.id.tags_layout).performClick();
        // Runs the transaction at once, so the tags screen is really shown when back is pressed.
        mSearch.getSupportFragmentManager().executePendingTransactions();
        mSearch.onBackPressed();
        // The tags answer arrives only after the user has left, and the form must still be the
        // screen shown.
        AppRun.letAnswersArrive();
        assertTrue(shown() instanceof SearchMainFragment);
    }

    @Test
    public void tagsPickedOnTheTagsScreenComeBackToTheFormAndFilterTheResults() {
        // A where pick is made first to check that it survives the round trip through the tags
        // screen.
        pick(R.id.where_layout, R.id.where_list, "Centre");
        form().findViewById(R.id.tags_layout).performClick();
        waitForServer();
        assertTrue(shown() instanceof SearchTagsFragment);
        View screen = shown().getView();
        ViewGroup tags = screen.findViewById(R.id.items_tags_container);
        EditText search = screen.findViewById(R.id.search_input);
        // Twelve tags are shown before any filtering.
        assertEquals(12, tags.getChildCount());

        search.setText("fo");
        // The two-letter text is read without waiting for the server, whereas the longer text
        // below is read only after waitForServer.
        assertEquals(Arrays.asList("food", "football"), texts(tags));
        search.setText("foot");
        waitForServer();
        assertEquals(Arrays.asList("football"), texts(tags));
        child(tags, "football").performClick();
        // Clearing the text brings back all twelve tags; the football pick made while filtered is
        // kept.
        search.setText("");
        assertEquals(12, tags.getChildCount());
        child(tags, "jazz").performClick();
        screen.findViewById(R.id.btn_yellow).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        ViewGroup bottom = form().findViewById(R.id.tag_bottom_container);
        // The picked tags come back under the form in the bottom row, jazz before football even
        // though football was picked first, and apart from the chips of the form's own picks.
        assertEquals(Arrays.asList("jazz", "football"), texts(bottom));
        assertEquals(Arrays.asList("Centre"), chips());
        child(bottom, "football").performClick();
        assertEquals(Arrays.asList("jazz"), texts(bottom));
        // Tapping the bottom chip updates the activity's own tag map too, not just the row of
        // chips.
        assertFalse(mSearch.getTags().containsKey(10));

        List<String> found = find();
        found.sort(null);
        // jazz together with Centre narrows the results to three items.
        assertEquals(Arrays.asList("Blue Note Bar", "Jazz Evening", "Summer Concert"), found);
    }

    @Test
    public void theResultsHeaderSumsUpThePicks() {
        form().findViewById(R.id.likes_layout).performClick();
        // These two toggles become "Recommended" and "For kids" at the start of the header.
        form().findViewById(R.id.child_layout).performClick();
        type("run");
        pick(R.id.what_layout, R.id.what_list, "Sport");
        pick(R.id.where_layout, R.id.where_list, "Vtuzgorodok");
        pick(R.id.how_much_layout, R.id.how_much_list, "Free");
        // The rating row is addressed by the name title() gives it.
        pick(R.id.how_much_layout, R.id.how_much_rating_list, "Rating 5");
        assertEquals(Arrays.asList("Morning Run"), find());
        // The header joins the picks with ", ": the toggles first, then the typed text, then the
        // rows in the order they were picked.
        assertEquals("Recommended, For kids, run, Sport, Vtuzgorodok, Free, Rating 5",
                ((TextView) shown().getView().findViewById(R.id.search_title)).getText().toString());
    }

    @Test
    public void aResultOpensItsDetailTheSettingsIconGoesBackToTheFormAndCloseLeaves() {
        pick(R.id.what_layout, R.id.what_list, "Theatre");
        assertEquals(Arrays.asList("Hamlet"), find());
        ListView list = shown().getView().findViewById(R.id.list);
        // Position 1 is the first result here because the list has one header row, the one find()
        // skipped.
        list.performItemClick(null, 1, 1);
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(shown() instanceof EventDetailFragment);
        mSearch.onBackPressed();
        // Back from the detail is followed by waitForServer before the results screen is checked.
        waitForServer();

        assertTrue(shown() instanceof SearchResultFragment);
        shown().getView().findViewById(R.id.search_settings).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // The settings icon returns to the form with its picks still in place, so find gives the
        // same result again.
        assertEquals(Arrays.asList("Theatre"), chips());
        assertEquals(Arrays.asList("Hamlet"), find());
        shown().getView().findViewById(R.id.search_close).performClick();
        // The close icon finishes the whole search activity.
        assertTrue(mSearch.isFinishing());
    }

    @Test
    public void theWhatListSwapsBothAllEntriesForModulesAndKeepsEveryCategory() {
        List<String> what = new ArrayList<>();
        ListView list = form().findViewById(R.id.what_list);
        for (int i = 0; i < list.getCount(); i++)
            what.add(title(list.getItemAtPosition(i)));
        // The list starts with News, then "All events" and the event categories, then "All places"
        // and the place categories, and ends with the photo, video and benefits entries.
        assertEquals(Arrays.asList("News", "All events", "Concerts", "Exhibitions", "Parties", "Sport", "Theatre",
                "All places", "Bars", "Cafes", "Museums", "Parks", "Restaurants",
                "Photo albums", "Video records", "Benefits"), what);

        pick(R.id.what_layout, R.id.what_list, "All places");
        List<String> found = find();
        found.sort(null);
        // Picking "All places" finds every place the server has and no events.
        assertEquals(Arrays.asList("Blue Note Bar", "Central Park", "City History Museum", "Morning Cafe", "Ural Grill"),
                found);
    }

    @Test
    public void eachListKeepsOnePickAndASecondTapUnpicks() {
        pick(R.id.what_layout, R.id.what_list, "Concerts");
        // A second pick in the same list replaces the first.
        pick(R.id.what_layout, R.id.what_list, "Bars");
        pick(R.id.where_layout, R.id.where_list, "Near me");
        assertEquals(Arrays.asList("Bars"), checked(R.id.what_list));
        // The where list keeps its own pick, and each list has one chip at most.
        assertEquals(Arrays.asList("Bars", "Near me"), chips());
        // Tapping the picked row again unpicks it and removes its chip.
        pick(R.id.what_layout, R.id.what_list, "Bars");
        assertEquals(Arrays.asList(), checked(R.id.what_list));
        assertEquals(Arrays.asList("Near me"), chips());
    }

    @Test
    public void tappingAChipUnpicksItsRow() {
        pick(R.id.when_layout, R.id.when_list, "Past");
        pick(R.id.how_much_layout, R.id.how_much_rating_list, "Rating 5");
        ViewGroup chips = form().findViewById(R.id.tag_container);
        assertEquals(Arrays.asList("Past", "Rating 5"), chips());
        // Chips are tapped in the reverse of the pick order; each tap unpicks its own row whatever
        // its place in the row of chips.
        child(chips, "Rating 5").performClick();
        child(chips, "Past").performClick();
        assertEquals(Arrays.asList(), chips());
        assertEquals(Arrays.asList(), checked(R.id.when_list));
        assertEquals(Arrays.asList(), checked(R.id.how_much_rating_list));
    }
}
