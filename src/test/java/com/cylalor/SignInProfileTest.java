/*
 * Robolectric tests of the profile page, which is LikesFragment on pager page 0. Its child
 * fragment is LogInFragment when signed out and ProfileFragment when signed in. Each test clears
 * the cached session and starts a StubApiServer, and most build the main screen through
 * openProfilePage. Sign-in is simulated by catching the activity that a service button starts and
 * handing back a result intent with the account JSON under LoginManager.EXTRA_ACCOUNT. My events
 * and my comments open in the activity's container and are read only after their rows and any
 * follow-up page request have settled.
 */
package com.cylalor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.cylalor.application.LikesApp;
import com.cylalor.models.City;
import com.cylalor.models.Profile;
import com.cylalor.ui.activities.MainActivity;
import com.cylalor.ui.activities.ProfileEditActivity;
import com.cylalor.ui.fragments.EventDetailFragment;
import com.cylalor.ui.fragments.LikesFragment;
import com.cylalor.ui.fragments.LogInFragment;
import com.cylalor.ui.fragments.NewsDetailFragment;
import com.cylalor.ui.fragments.PlaceDetailFragment;
import com.cylalor.ui.fragments.ProfileFragment;
import com.cylalor.utils.UIUtils;
import com.facebook.login.LoginManager;
import com.google.gson.Gson;
import com.vk.sdk.VKSdk;

import java.time.Duration;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

import stubserver.StubApiServer;

/** Sign-in with Facebook and VK, the profile page, my events and comments, edit and log out. */
@RunWith(RobolectricTestRunner.class)
public class SignInProfileTest {
    /**
     * Account JSON returned as the Facebook sign-in result. The missing-email test renames its
     * email key.
     */
    private static final String ANNA = "{\"id\":\"100001\",\"first_name\":\"Anna\",\"last_name\":\"Smirnova\","
            + "\"email\":\"anna@mail.example\",\"gender\":\"female\",\"birthday\":\"05/14/1990\"}";
    /**
     * VK account JSON with a numeric id and no bdate field.
     */
    private static final String IVAN = "{\"id\":200002,\"first_name\":\"Ivan\",\"last_name\":\"Petrov\",\"sex\":2}";

    private StubApiServer mServer;
    private ActivityController<MainActivity> mController;
    private MainActivity mMain;

    @Before
    public void setUp() throws Exception {
        AppRun.clearSession();
        mServer = StubApiServer.start();
    }

    @After
    public void tearDown() {
        mServer.stop();
    }

    /** The main screen on Yekaterinburg, turned to the profile page. */
    private void openProfilePage() {
        // The city is set directly instead of through the splash. setCurrentPage(0) turns to the
        // profile page, and the wait lasts until LikesFragment's child fragment exists.
        LikesApp.setCurrentCity(new Gson().fromJson("{\"id\":10,\"title\":\"Yekaterinburg\"}", City.class));
        mController = Robolectric.buildActivity(MainActivity.class).setup();
        mMain = mController.get();
        mMain.setCurrentPage(0);
        AppRun.idleUntil("the profile page", () -> page() != null);
    }

    /** What the profile page (LikesFragment on page 0) shows. */
    private Fragment page() {
        // Returns the child fragment inside LikesFragment, not LikesFragment itself. It is null
        // while LikesFragment has no view.
        for (Fragment fragment : mMain.getSupportFragmentManager().getFragments())
            if (fragment instanceof LikesFragment && fragment.getView() != null)
                return fragment.getChildFragmentManager().findFragmentById(R.id.likes_container);
        return null;
    }

    private View pageView(int id) {
        return page().getView().findViewById(id);
    }

    private String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    private Fragment content() {
        return mMain.getSupportFragmentManager().findFragmentById(R.id.container);
    }

    /** Taps the service's button and hands back its sign-in page's answer, as the host does. */
    private void answerSignIn(int button, String action, int resultCode, String account) {
        // The button starts the service's sign-in activity, whose action is checked. receiveResult
        // then delivers the result to the main activity, which must route it to sign-in. A null
        // account gives a result with no data intent, as a cancelled sign-in does.
        pageView(button).performClick();
        Intent started = shadowOf(mMain).getNextStartedActivity();
        assertEquals(action, started.getAction());
        shadowOf(mMain).receiveResult(started, resultCode,
                account == null ? null : new Intent().putExtra(LoginManager.EXTRA_ACCOUNT, account));
    }

    private void signIn(int button, String action, String account) {
        openProfilePage();
        answerSignIn(button, action, Activity.RESULT_OK, account);
        AppRun.idleUntil("the profile", () -> page() instanceof ProfileFragment);
    }

    private ListView openList(int icon, int rows) {
        pageView(icon).performClick();
        return shownList(rows);
    }

    private ListView shownList(int rows) {
        // Waits for a fragment with a view in the container, then for the expected row count.
        AppRun.idleUntil("the list", () -> content() != null && content().getView() != null);
        ListView list = (ListView) content().getView().findViewById(R.id.list);
        AppRun.idleUntil(rows + " rows", () -> list.getCount() == rows);
        // Once its last row is laid out the list asks for the next page: let that answer come.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        // Paging has settled once the progress dialog of that request is hidden. Returning earlier
        // would let a late answer change the list during the test.
        AppRun.idleUntil("the next page", () -> !mMain.getProgressDialog().isShowing());
        return list;
    }

    private Fragment tapRow(ListView list, int position) {
        list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
        // Waits until the container holds something other than a class whose name ends in
        // ListFragment, so the returned fragment is the opened detail.
        AppRun.idleUntil("the detail", () -> content() != null && content().getView() != null
                && !content().getClass().getSimpleName().endsWith("ListFragment"));
        return content();
    }

    @Test
    public void facebookSignInShowsTheServersProfile() {
        signIn(R.id.facebook, LoginManager.ACTION_LOGIN, ANNA);

        View view = page().getView();
        assertEquals("Anna Smirnova", text(view, R.id.name));
        assertEquals("Jazz, museums and long walks.", text(view, R.id.about));
        assertEquals("Yekaterinburg", text(view, R.id.geo_name));
        // Only the prefix is checked, because the age after it depends on the day the test runs.
        assertTrue(text(view, R.id.gender_age).startsWith("Female   "));
        assertEquals(View.VISIBLE, view.findViewById(R.id.map_image).getVisibility());
        assertNotNull(LikesApp.getProfile().getToken());
    }

    @Test
    public void vkSignInShowsTheServersProfileWithoutAboutOrMap() {
        signIn(R.id.vk, VKSdk.ACTION_LOGIN, IVAN);

        View view = page().getView();
        assertEquals("Ivan Petrov", text(view, R.id.name));
        assertEquals(View.GONE, view.findViewById(R.id.about).getVisibility());
        assertEquals(View.GONE, view.findViewById(R.id.map_image).getVisibility());
        // The server's own Ivan: VK's account brings no birth date.
        assertEquals("Male   " + new UIUtils().getAge(mMain, "1985-11-02"), text(view, R.id.gender_age));
    }

    @Test
    public void aFacebookAccountWithoutAnEmailSaysSignInFailed() {
        openProfilePage();
        // Renaming the key leaves the account without an email. That must end in the default error
        // dialog with the login page still shown.
        answerSignIn(R.id.facebook, LoginManager.ACTION_LOGIN, Activity.RESULT_OK, ANNA.replace("\"email\"", "\"mail\""));

        assertEquals(mMain.getString(R.string.default_error), AppRun.dialogMessage());
        assertTrue(page() instanceof LogInFragment);
    }

    @Test
    public void afterTheScreenIsRecreatedSignInAndLogOutStillTurnTheProfilePage() {
        openProfilePage();
        // Recreating the activity replaces its fragments, so the sign-in result and the log-out
        // must reach the new instances.
        mController.recreate();
        mMain = mController.get();
        AppRun.idleUntil("the profile page", () -> page() != null);
        answerSignIn(R.id.facebook, LoginManager.ACTION_LOGIN, Activity.RESULT_OK, ANNA);
        AppRun.idleUntil("the profile", () -> page() instanceof ProfileFragment);

        pageView(R.id.btn_yellow).performClick();
        AppRun.idleUntil("the login page", () -> page() instanceof LogInFragment);
    }

    @Test
    public void aNewVkAccountIsMadeFromItsFieldsWithTheBirthDateTurnedRound() {
        // The bdate 2.3.1990 is day.month.year, and the expected age uses 1990-03-02, the same
        // date in year-month-day order.
        signIn(R.id.vk, VKSdk.ACTION_LOGIN,
                "{\"id\":300003,\"first_name\":\"Olga\",\"last_name\":\"Ivanova\",\"sex\":1,\"bdate\":\"2.3.1990\"}");

        assertEquals("Olga Ivanova", text(page().getView(), R.id.name));
        assertEquals("Female   " + new UIUtils().getAge(mMain, "1990-03-02"), text(page().getView(), R.id.gender_age));
    }

    @Test
    public void aCancelledSignInLeavesTheLoginPage() {
        openProfilePage();
        // Both services are cancelled with no data. The always-true wait just idles the looper
        // once, and no profile may be stored afterwards.
        answerSignIn(R.id.facebook, LoginManager.ACTION_LOGIN, Activity.RESULT_CANCELED, null);
        answerSignIn(R.id.vk, VKSdk.ACTION_LOGIN, Activity.RESULT_CANCELED, null);
        AppRun.idleUntil("the main looper", () -> true);

        assertTrue(page() instanceof LogInFragment);
        assertNull(LikesApp.getProfile());
    }

    @Test
    public void skipOnFirstLaunchShowsTheAllPageAndIsNotOfferedAgain() {
        // The skip button shows on first launch. After it is pressed, the pager sits on page 1,
        // the button is gone, and the preference records that first launch is over.
        openProfilePage();
        assertEquals(View.VISIBLE, pageView(R.id.skip).getVisibility());

        pageView(R.id.skip).performClick();
        AppRun.idleUntil("the all page", () -> true);

        assertEquals(1, ((ViewPager) mMain.findViewById(R.id.viewpager)).getCurrentItem());
        assertEquals(View.GONE, pageView(R.id.skip).getVisibility());
        assertFalse(LikesApp.sPref.isFirstTime());
    }

    @Test
    public void myEventsListsTheUsersEventsAndATapOpensOne() {
        signIn(R.id.facebook, LoginManager.ACTION_LOGIN, ANNA);
        // The server answers three events for this account. The first row's title must match the
        // detail that tapping it opens.
        ListView list = openList(R.id.events, 3);
        assertEquals("Jazz Evening", text(list.getAdapter().getView(0, null, list), R.id.event_title));

        Fragment detail = tapRow(list, 0);
        assertTrue(detail instanceof EventDetailFragment);
        assertEquals("Jazz Evening", text(detail.getView(), R.id.event_title));
    }

    @Test
    public void myCommentsShowWhatEachIsAboutAndATapOpensIt() {
        signIn(R.id.facebook, LoginManager.ACTION_LOGIN, ANNA);
        ListView list = openList(R.id.comments, 3);
        // Each comment row shows one type tag. The second row reuses the first row's view and must
        // end with a single event tag, so binding has to remove the old tag.
        View row = list.getAdapter().getView(0, null, list);
        assertEquals("Great photos from the museum night!", text(row, R.id.comment));
        assertEquals("Museum Night at the City History Museum", text(row, R.id.item_title));
        assertEquals("article", ((TextView) ((ViewGroup) row.findViewById(R.id.items_tags_container)).getChildAt(0)).getText());
        assertFalse(text(row, R.id.date).isEmpty());
        ViewGroup tags = (ViewGroup) list.getAdapter().getView(1, row, list).findViewById(R.id.items_tags_container);
        assertEquals(1, tags.getChildCount());
        assertEquals("event", ((TextView) tags.getChildAt(0)).getText());

        // Going back after each detail reopens the list, which is awaited again before the next
        // tap. The three rows open a news, an event and a place detail in turn.
        assertTrue(tapRow(list, 0) instanceof NewsDetailFragment);
        mMain.onBackPressed();
        assertTrue(tapRow(shownList(3), 1) instanceof EventDetailFragment);
        mMain.onBackPressed();
        Fragment place = tapRow(shownList(3), 2);
        assertTrue(place instanceof PlaceDetailFragment);
        assertEquals("Blue Note Bar", text(place.getView(), R.id.place_title));
    }

    @Test
    public void myListsLeftBeforeTheirAnswerDropIt() {
        signIn(R.id.facebook, LoginManager.ACTION_LOGIN, ANNA);
        // Each list is opened and left at once, before its answer arrives. The late answer must
        // leave the profile page in place.
        for (int icon : new int[]{R.id.comments, R.id.events}) {
            pageView(icon).performClick();
            mMain.getSupportFragmentManager().executePendingTransactions();
            mMain.onBackPressed();
            AppRun.letAnswersArrive();
        }
        assertTrue(page() instanceof ProfileFragment);
    }

    @Test
    public void editKeepsTheNewNameAndAboutAndTheProfilePageShowsThem() {
        signIn(R.id.vk, VKSdk.ACTION_LOGIN, IVAN);
        // While signed in, the toolbar's search button shows the edit icon and starts
        // ProfileEditActivity. The main activity is paused and stopped while the editor runs, as
        // it would be beneath it.
        ImageView edit = (ImageView) mMain.findViewById(R.id.search);
        assertEquals(android.R.drawable.ic_menu_edit, shadowOf(edit.getDrawable()).getCreatedFromResId());
        edit.performClick();
        Intent started = shadowOf(mMain).getNextStartedActivity();
        assertEquals(ProfileEditActivity.class.getName(), started.getComponent().getClassName());
        mController.pause().stop();

        ActivityController<ProfileEditActivity> editor = Robolectric.buildActivity(ProfileEditActivity.class, started).setup();
        ((EditText) editor.get().findViewById(R.id.edit_name)).setText("Vanya");
        ((EditText) editor.get().findViewById(R.id.edit_about)).setText("Runs every morning.");
        editor.get().findViewById(R.id.save).performClick();
        assertTrue(editor.get().isFinishing());

        // The editor's result code comes back with no data. After restart and resume, the page
        // must show the new name and about from the stored profile.
        shadowOf(mMain).receiveResult(started, shadowOf(editor.get()).getResultCode(), null);
        mController.restart().resume();
        AppRun.idleUntil("the profile page", () -> page() instanceof ProfileFragment && page().getView() != null);

        assertEquals("Vanya Petrov", text(page().getView(), R.id.name));
        assertEquals("Runs every morning.", text(page().getView(), R.id.about));
        assertEquals("Vanya", LikesApp.getProfile().getName());
    }

    @Test
    public void logOutBringsTheLoginPageBack() {
        signIn(R.id.facebook, LoginManager.ACTION_LOGIN, ANNA);
        pageView(R.id.btn_yellow).performClick();
        AppRun.idleUntil("the login page", () -> page() instanceof LogInFragment);

        assertNull(LikesApp.getProfile());
    }

    @Test
    public void anUnknownTokenShowsTheServersMessage() {
        // The stored profile carries a token the server does not know. The page opens as signed
        // in, and each list request must show the server's error message in a dialog.
        LikesApp.setProfile(new Gson().fromJson("{\"token\":\"stale\",\"name\":\"Anna\",\"surname\":\"Smirnova\","
                + "\"image\":{\"url\":\"/a.jpg\"}}", Profile.class));
        openProfilePage();
        assertTrue(page() instanceof ProfileFragment);

        for (int icon : new int[]{R.id.events, R.id.comments}) {
            pageView(icon).performClick();
            assertEquals("Unknown token, please sign in again", AppRun.dialogMessage());
            ShadowAlertDialog.getLatestAlertDialog().dismiss();
            mMain.onBackPressed();
            // After the dialog is dismissed and back is pressed, the container must be empty or
            // viewless before the next icon is tried.
            AppRun.idleUntil("the profile page", () -> content() == null || content().getView() == null);
        }
    }
}
