/*
 * Runs the main screen: an eleven-page ViewPager with tabs under a toolbar whose parts are shown
 * or hidden by page and back-stack depth. Those parts are the city picker, the title/back/search
 * bar and the cinema switch. Page changes go through onPageSelected and back-stack changes through
 * onBackStackChanged and showBackArrow. These share mCurrentPage, isAllData and mCurrentFragment.
 * Facebook or VK sign-in results arrive through onActivityResult and are parsed into
 * getLoginToken. ProfileResultListener then logs in, fetches the profile with the returned token,
 * stores it and rebuilds page 0. Click, page and back-stack listeners are live only between
 * onResume and onPause.
 */
package com.cylalor.ui.activities;

import android.Manifest;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.design.widget.TabLayout;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.Toolbar;
import android.telephony.TelephonyManager;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.GraphRequest;
import com.facebook.GraphResponse;
import com.facebook.login.LoginManager;
import com.facebook.login.LoginResult;
import com.google.android.gms.common.ConnectionResult;
import com.cylalor.R;
import com.cylalor.application.LikesApp;
import com.cylalor.models.Profile;
import com.cylalor.service.helper.ProfileManager;
import com.cylalor.ui.adapters.ViewPagerAdapter;
import com.cylalor.ui.fragments.AllFragment;
import com.cylalor.ui.fragments.BenefitsFragment;
import com.cylalor.ui.fragments.CinemaFragment;
import com.cylalor.ui.fragments.EventsFragment;
import com.cylalor.ui.fragments.LikesFragment;
import com.cylalor.ui.fragments.NewsFragment;
import com.cylalor.ui.fragments.PeopleFragment;
import com.cylalor.ui.fragments.PhotosFragment;
import com.cylalor.ui.fragments.PlacesFragment;
import com.cylalor.ui.fragments.ProfileFragment;
import com.cylalor.ui.fragments.SimpleTextFragment;
import com.cylalor.ui.fragments.VideoFragment;
import com.cylalor.utils.Consts;
import com.cylalor.utils.UIUtils;
import com.cylalor.utils.ui.CitiesDialog;
import com.cylalor.utils.ui.PlaceCategoriesDialog;
import com.cylalor.utils.ui.TextViewSFMedium;
import com.cylalor.utils.ui.TextViewSFRegular;
import com.vk.sdk.VKAccessToken;
import com.vk.sdk.VKCallback;
import com.vk.sdk.VKSdk;
import com.vk.sdk.api.VKApi;
import com.vk.sdk.api.VKError;
import com.vk.sdk.api.VKParameters;
import com.vk.sdk.api.VKRequest;
import com.vk.sdk.api.VKResponse;

import java.lang.ref.WeakReference;

import org.json.JSONObject;

public class MainActivity extends BaseActivity
        implements
        View.OnClickListener,
        ViewPager.OnPageChangeListener,
        FragmentManager.OnBackStackChangedListener {

    /**
     * The last fragment passed to replaceFragment; popping the back stack does not change it, and
     * onBackStackChanged reads it to decide whether a pushed page keeps its title.
     */
    public Fragment mCurrentFragment;
    protected FragmentManager mFragmentManager;
    /**
     * City picker (shown on the "all" page), the title/back/search group (other pages), and the
     * cinema switch (films/multiplexes, cinema page root only).
     */
    protected LinearLayout mCityLayout, mOtherLayout, mCinemaLayout;
    protected TextView mCityName, mTitle, mFilms, mMultiplexes;
    protected ImageView mArrowBack, mArrowSearch, mSearch;
    private ViewPager mViewPager;
    private ViewPagerAdapter mViewPagerAdapter;
    /**
     * True while the "all" page shows its city picker; when set, an emptied back stack makes
     * showBackArrow restore that state instead of the title bar.
     */
    private boolean isAllData;
    /**
     * Index of the selected page, compared against the PAGE_ constants to choose toolbar state and
     * click behaviour.
     */
    private int mCurrentPage;
    /**
     * Number kept by startCall so makeCall can still use it after the asynchronous permission
     * result arrives.
     */
    private String mPhone;
    /**
     * These indexes must match the order of addFragment calls in setupViewPager; reordering pages
     * there silently retargets every PAGE_ check.
     */
    private static final int PAGE_PROFILE = 0;
    private static final int PAGE_ALL_DATA = 1;
    private static final int PAGE_EVENTS = 2;
    private static final int PAGE_PLACES = 3;
    private static final int PAGE_CINEMA = 4;

    /**
     * Request code matched in onRequestPermissionsResult to tell the phone permission result
     * apart.
     */
    private static final int PHONE_PERMISSION_ACCESS = 88;

    /**
     * Receives every onActivityResult call; without it Facebook login results never reach
     * FBTokenCallback.
     */
    private CallbackManager mCallbackManager;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        createGoogleApiClient();

        setContentView(R.layout.activity_main);

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        mFragmentManager = getSupportFragmentManager();

        mCityLayout = (LinearLayout) toolbar.findViewById(R.id.city_layout);
        mOtherLayout = (LinearLayout) toolbar.findViewById(R.id.other_items_layout);
        mCinemaLayout = (LinearLayout) toolbar.findViewById(R.id.cinema_layout);

        mFilms = (TextViewSFMedium) toolbar.findViewById(R.id.films);
        mMultiplexes = (TextViewSFMedium) toolbar.findViewById(R.id.multiplexes);

        mCityName = (TextViewSFRegular) toolbar.findViewById(R.id.city_selected);
        mTitle = (TextViewSFMedium) toolbar.findViewById(R.id.title);
        mArrowBack = (ImageView) toolbar.findViewById(R.id.back_arrow);
        mArrowSearch = (ImageView) toolbar.findViewById(R.id.search_arrow);
        mSearch = (ImageView) toolbar.findViewById(R.id.search);

        mViewPager = (ViewPager)findViewById(R.id.viewpager);
        // The adapter must be set before setupWithViewPager so the tabs are built from its eleven
        // page titles; index 10 below is the last of them.
        setupViewPager(mViewPager);

        TabLayout tabLayout = (TabLayout) findViewById(R.id.tabs);
        tabLayout.setupWithViewPager(mViewPager);

        ImageView image = new ImageView(this);
        image.setImageResource(R.drawable.ic_user);

        ImageView image2 = new ImageView(this);
        image2.setImageResource(R.drawable.ic_likes_logo);

        // First and last tabs show icons instead of titles
        tabLayout.getTabAt(0).setCustomView(image);
        tabLayout.getTabAt(10).setCustomView(image2);

        // Page 1 is selected here before the page listener is attached, so the page is recorded
        // and allDataSelected is called directly to put the toolbar into its city-picker state.
        mViewPager.setCurrentItem(PAGE_ALL_DATA);
        mCurrentPage = PAGE_ALL_DATA;
        allDataSelected(true);

        // Facebook login results are routed as onActivityResult, then mCallbackManager, then
        // FBTokenCallback, which starts the Graph "me" request.
        mCallbackManager = CallbackManager.Factory.create();
        LoginManager.getInstance().registerCallback(mCallbackManager, new FBTokenCallback(MainActivity.this));

    }

    /**
     * While the page listener is attached this also runs onPageSelected, which pops the whole back
     * stack.
     */
    public void setCurrentPage(int page){
        mViewPager.setCurrentItem(page);
    }

    /**
     * Clears the stored profile, then re-attaches the profile page's fragment so it shows the
     * login page.
     */
    public void logOut(){
        LikesApp.deleteProfile();
        Fragment fragment = mViewPagerAdapter.getItem(PAGE_PROFILE);
        final FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
        // Detach then attach in one transaction keeps the same fragment instance but tears down
        // and rebuilds its view.
        ft.detach(fragment).attach(fragment).commit();
    }

    public TextView getTitleTextView(){
        return mTitle;
    }

    public TextView getFilms(){
        return mFilms;
    }

    public TextView getMultiplexes(){
        return mMultiplexes;
    }

    /**
     * Called with show = back-stack depth of 1 or more. Example: on the events page, pushing one
     * fragment gives show true, hiding the category arrow and showing the back arrow; the title
     * shows only if showTitle.
     */
    private void showBackArrow(boolean show, boolean showTitle){
        // Back at root on the "all" page, the city picker replaces the title bar entirely, so the
        // remaining steps are skipped.
        if(isAllData && !show){
            allDataSelected(true);
            return;
        }

        // The category-filter arrow appears only at the root of the events or places page.
        mArrowSearch.setVisibility((!show && mCurrentPage == PAGE_EVENTS) ||  (!show && mCurrentPage == PAGE_PLACES) ? View.VISIBLE : View.GONE);
        mCityLayout.setVisibility(View.GONE);
        mOtherLayout.setVisibility(View.VISIBLE);

        // At the cinema page root the title is blanked because the films/multiplexes switch takes
        // its place.
        if(mCurrentPage == PAGE_CINEMA && (mFragmentManager.getBackStackEntryCount() == 0))
            mTitle.setText("");

        Fragment fragment = mViewPagerAdapter.getItem(PAGE_PROFILE);
        // The edit icon appears only with an empty stack and a ProfileFragment at adapter index 0;
        // otherwise the search icon.
        mSearch.setImageResource(mFragmentManager.getBackStackEntryCount() == 0 && fragment instanceof ProfileFragment ? android.R.drawable.ic_menu_edit : R.drawable.ic_search);

        // With no back arrow the title is always visible; with one it depends on showTitle.
        mTitle.setVisibility(show ? (showTitle ? View.VISIBLE : View.GONE) : View.VISIBLE);
        mArrowBack.setVisibility(show ? View.VISIBLE : View.GONE);
        mCinemaLayout.setVisibility(show || mCurrentPage != PAGE_CINEMA ? View.GONE : View.VISIBLE);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Facebook's manager sees every result first; VKSdk then returns true for a VK sign-in
        // result, which stops here before the superclass sees it.
        mCallbackManager.onActivityResult(requestCode, resultCode, data);

        if (VKSdk.onActivityResult(requestCode, resultCode, data, new VKListener(MainActivity.this)))
            return;

        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void onResume(){
        super.onResume();
        // Listeners attached here and removed in onPause, so page and back-stack changes made
        // while paused leave the toolbar unchanged until the next event.
        mFragmentManager.addOnBackStackChangedListener(this);
        mViewPager.addOnPageChangeListener(this);
        mCityLayout.setOnClickListener(this);
        mArrowSearch.setOnClickListener(this);
        mArrowBack.setOnClickListener(this);
        mSearch.setOnClickListener(this);
    }

    @Override
    protected void onPause(){
        super.onPause();
        mViewPager.removeOnPageChangeListener(this);
        mCityLayout.setOnClickListener(null);
        mArrowSearch.setOnClickListener(null);
        mArrowBack.setOnClickListener(null);
        mSearch.setOnClickListener(null);
        mFragmentManager.removeOnBackStackChangedListener(this);
    }

    /**
     * The fragment's simple class name is used as both its tag and back-stack name; adding to the
     * stack fires onBackStackChanged, which shows the back arrow.
     */
    public void replaceFragment(Fragment fragment){
        mCurrentFragment = fragment;

        FragmentTransaction transaction = mFragmentManager.beginTransaction();
        transaction.replace(R.id.container, fragment, fragment.getClass().getSimpleName());
        transaction.addToBackStack(fragment.getClass().getSimpleName());
        transaction.commit();
    }

    private void setupViewPager(ViewPager viewPager) {
        // Page order: 0 LikesFragment, 1 All, 2 Events, 3 Places, 4 Cinema, 5 to 9 news, photo,
        // video, benefits, people, and 10 a second LikesFragment. Both LikesFragment pages are
        // titled with the app name.
        mViewPagerAdapter = new ViewPagerAdapter(getSupportFragmentManager());

        mViewPagerAdapter.addFragment(new LikesFragment(), getString(R.string.app_name));
        mViewPagerAdapter.addFragment(new AllFragment(), getString(R.string.all));
        mViewPagerAdapter.addFragment(new EventsFragment(), getString(R.string.events));
        mViewPagerAdapter.addFragment(new PlacesFragment(), getString(R.string.places));
        mViewPagerAdapter.addFragment(new CinemaFragment(), getString(R.string.cinema));
        mViewPagerAdapter.addFragment(new NewsFragment(), getString(R.string.news));
        mViewPagerAdapter.addFragment(new PhotosFragment(), getString(R.string.photo));
        mViewPagerAdapter.addFragment(new VideoFragment(), getString(R.string.video));
        mViewPagerAdapter.addFragment(new BenefitsFragment(), getString(R.string.benefits));
        mViewPagerAdapter.addFragment(new PeopleFragment(), getString(R.string.people));
        mViewPagerAdapter.addFragment(new LikesFragment(), getString(R.string.app_name));

        viewPager.setAdapter(mViewPagerAdapter);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.city_layout:
                // The dialog reports through DialogResultListener, which relabels the city and
                // rebuilds pages 1 and 2.
                new CitiesDialog(MainActivity.this, new DialogResultListener(MainActivity.this));
                break;
            case R.id.search:
                // The same toolbar button edits the profile on page 0 and opens search everywhere
                // else; both results come back through onActivityResult.
                if(mCurrentPage == PAGE_PROFILE) {
                    startActivityForResult(new Intent(MainActivity.this, ProfileEditActivity.class), Consts.REQUEST_PROFILE);
                }else {
                    startActivityForResult(new Intent(MainActivity.this, SearchActivity.class), Consts.REQUEST_SEARCH);
                }

                break;
            case R.id.back_arrow:
                // Popping goes through the back stack, so toolbar updates happen in
                // onBackStackChanged rather than here.
                onBackPressed();
                break;
            case R.id.search_arrow:
                // The arrow is visible only on the events and places pages, so anything not places
                // is treated as events.
                boolean isPlace = mCurrentPage == PAGE_PLACES;
                new PlaceCategoriesDialog(MainActivity.this, isPlace, new PlacesResultListener(MainActivity.this, isPlace));
                break;
        }
    }

    /**
     * With true the city picker shows; with false, used by the cinema page, the cinema switch
     * shows. Both hide the title group; onPageSelected re-shows it afterwards for the cinema page.
     */
    private void allDataSelected(boolean allData){
        isAllData = allData;
        mCityLayout.setVisibility(allData ? View.VISIBLE : View.GONE);
        mOtherLayout.setVisibility(View.GONE);
        mCinemaLayout.setVisibility(allData ? View.GONE : View.VISIBLE);
        // Read from LikesApp on every call, so a city chosen in the dialog appears the next time
        // this runs.
        mCityName.setText(LikesApp.getCurrentCity().getTitle());
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {}

    @Override
    public void onPageSelected(int position) {
        // A null name with POP_BACK_STACK_INCLUSIVE pops every entry; the pop is asynchronous, so
        // onBackStackChanged may run after this method and reapply showBackArrow(false, ...).
        mFragmentManager.popBackStack(null, FragmentManager.POP_BACK_STACK_INCLUSIVE);
        mCurrentPage = position;
        // Defaults reset on every page change before the per-page cases adjust them.
        mTitle.setVisibility(View.VISIBLE);
        mArrowBack.setVisibility(View.GONE);
        mSearch.setImageResource(R.drawable.ic_search);

        switch (position){
            case PAGE_PROFILE:
                // Deliberate fall-through: the profile page gets the edit icon, then the same
                // title handling as pages 5 to 10.
                mSearch.setImageResource(android.R.drawable.ic_menu_edit);
            default:
                mTitle.setText(mViewPager.getAdapter().getPageTitle(position));
                mArrowSearch.setVisibility(View.GONE);
                mCinemaLayout.setVisibility(View.GONE);
                break;
            case PAGE_ALL_DATA:
                // Returns early so the lines after the switch do not hide the city picker or clear
                // isAllData.
                allDataSelected(true);
                return;
            case PAGE_EVENTS:
            case PAGE_PLACES:
                mTitle.setText(mViewPager.getAdapter().getPageTitle(position));
                mArrowSearch.setVisibility(View.VISIBLE);
                mCinemaLayout.setVisibility(View.GONE);
                break;
            case PAGE_CINEMA:
                // Sets isAllData false and shows the cinema switch; the shared lines below then
                // also show the title group.
                allDataSelected(false);
                mTitle.setText("");
                mArrowSearch.setVisibility(View.GONE);
                break;
        }

        mCityLayout.setVisibility(View.GONE);
        mOtherLayout.setVisibility(View.VISIBLE);
        isAllData = false;
    }

    /**
     * Holds the activity weakly, so a result arriving after the activity is gone is dropped.
     */
    private static class PlacesResultListener implements PlaceCategoriesDialog.DialogChooseListener{

        private WeakReference<MainActivity> mWeakRef;
        private boolean isPlace;

        private PlacesResultListener(MainActivity main, boolean isPlace){
            mWeakRef = new WeakReference<>(main);
            this.isPlace = isPlace;
        }

        @Override
        public void onClose(boolean success, int categoryId) {
            MainActivity main = mWeakRef.get();
            if(main != null && success) {
                // The chosen category is stored globally in LikesApp before the matching page is
                // rebuilt; a cancelled dialog changes nothing.
                if(isPlace)
                    LikesApp.mPlaceCategory = categoryId;
                else
                    LikesApp.mEventCategory = categoryId;

                Fragment fragment = main.mViewPagerAdapter.getItem(isPlace ? PAGE_PLACES : PAGE_EVENTS);
                final FragmentTransaction ft = main.getSupportFragmentManager().beginTransaction();
                ft.detach(fragment).attach(fragment).commit();
            }
        }
    }

    /**
     * Applies a city choice: relabels the picker and rebuilds the "all" and events pages in a
     * single transaction committed once.
     */
    private static class DialogResultListener implements CitiesDialog.DialogCloseListener{
        private WeakReference<MainActivity> mWeakRef;

        private DialogResultListener(MainActivity main){
            mWeakRef = new WeakReference<>(main);
        }

        @Override
        public void onClose(boolean success) {
            MainActivity main = mWeakRef.get();
            if(main != null && success){
                main.mCityName.setText(LikesApp.getCurrentCity().getTitle());

                Fragment fragment = main.mViewPagerAdapter.getItem(PAGE_ALL_DATA);
                final FragmentTransaction ft = main.getSupportFragmentManager().beginTransaction();
                ft.detach(fragment).attach(fragment);

                fragment = main.mViewPagerAdapter.getItem(PAGE_EVENTS);
                ft.detach(fragment).attach(fragment).commit();
            }
        }

    }

    @Override
    public void onPageScrollStateChanged(int state) {}

    @Override
    public void onBackStackChanged() {
        // A title is kept on a pushed page only when the last replaced fragment is a
        // SimpleTextFragment and something is still on the stack.
        boolean showTitle = false;
        if(mCurrentFragment != null)
        if(mCurrentFragment instanceof SimpleTextFragment && mFragmentManager.getBackStackEntryCount() > 0)
            showTitle = true;

        showBackArrow(mFragmentManager.getBackStackEntryCount() >= 1, showTitle);
    }

    public void startCall(String phone){
        TelephonyManager manager = (TelephonyManager)getSystemService(TELEPHONY_SERVICE);
        // Devices with no phone radio report PHONE_TYPE_NONE, and the call request is ignored
        // entirely.
        if (manager.getPhoneType() != TelephonyManager.PHONE_TYPE_NONE){

            mPhone = phone;

            // From Android M the permission is requested on every call and dialing waits for
            // onRequestPermissionsResult; earlier versions dial at once.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                requestPhonePermission();
            }else
                makeCall();
        }
    }

    private void requestPhonePermission(){
        if (ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.CALL_PHONE)) {
            // Either branch issues the same CALL_PHONE request with PHONE_PERMISSION_ACCESS.
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.CALL_PHONE}, PHONE_PERMISSION_ACCESS);
        } else {
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.CALL_PHONE},
                    PHONE_PERMISSION_ACCESS);
        }
    }

    private void makeCall(){
        // ACTION_DIAL opens the dialer with the number filled in; the person still has to place
        // the call.
        Intent callIntent = new Intent(Intent.ACTION_DIAL);
        callIntent.setData(Uri.parse("tel:" + mPhone));
        startActivity(callIntent);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        switch (requestCode) {
            case PHONE_PERMISSION_ACCESS: {
                // An empty grantResults means the request was cancelled, and the dialer is not
                // opened. ACTION_DIAL needs no permission, so a denial still opens it.
                if (grantResults.length > 0) {
                    makeCall();
                }
            }
        }
    }

    @Override
    public void onConnectionSuspended(int i) { }

    @Override
    public void onConnectionFailed(@NonNull ConnectionResult connectionResult) { }

    /**
     * accountType is passed through to ProfileManager.login as given.
     */
    private void getLoginToken(int accountType, String uid, String name, String lastName, String gender, String birthday, String email, String photo ){
        // Each sign-in gets a fresh listener, whose mToken carries the token from the login
        // callback to the profile callback.
        ProfileManager manager = new ProfileManager(MainActivity.this, new ProfileResultListener(MainActivity.this));
        manager.login(accountType, uid, name, lastName, gender, birthday, email, photo);
    }

    /**
     * Handles a two-step flow. The first result, from login, carries a token and triggers
     * getProfile. The second, the fetched profile, is stored with that token and page 0 is
     * rebuilt.
     */
    private static class ProfileResultListener implements ProfileManager.ProfileListener {
        private WeakReference<MainActivity> mWeakRef;
        private String mToken;

        private ProfileResultListener(MainActivity main){
            mWeakRef = new WeakReference<>(main);
        }

        @Override
        public void onReceiveResult(Profile profile, String error) {
            MainActivity main = mWeakRef.get();
            if(main != null) {
                if (profile != null) {
                    // A login result carries the token; the profile loaded with it comes back without one
                    if(profile.getToken() != null){
                        mToken = profile.getToken();
                        ProfileManager manager = new ProfileManager(main, this);
                        // Passing this same listener makes the profile result come back here and
                        // take the else branch with mToken set.
                        manager.getProfile(mToken);
                    }else{
                        profile.setToken(mToken);
                        LikesApp.setProfile(profile);
                        Fragment fragment = main.mViewPagerAdapter.getItem(PAGE_PROFILE);
                        final FragmentTransaction ft = main.getSupportFragmentManager().beginTransaction();
                        ft.detach(fragment).attach(fragment).commit();
                    }
                }else new UIUtils().showDialog(main, error, null);
            }
        }
    }

    /**
     * Parses the Graph "me" response into getLoginToken arguments; any parsing failure, including
     * a null object, lands in the catch.
     */
    private static class FBUserCallback implements GraphRequest.GraphJSONObjectCallback {
        private WeakReference<MainActivity> mWeakRef;

        private FBUserCallback(MainActivity main){
            mWeakRef = new WeakReference<>(main);
        }

        @Override
        public void onCompleted(JSONObject object, GraphResponse response) {
            try {
                MainActivity main = mWeakRef.get();
                if(main != null) {
                    String uid = object.getString(Consts.ID);
                    String email = object.getString(Consts.EMAIL);
                    String name = object.getString(Consts.FIRST_NAME);
                    String lastName = object.getString(Consts.LAST_NAME);
                    // Birthday is optional and sent as an empty string when absent.
                    String birthday = "";
                    if(object.has(Consts.BIRTHDAY))
                        birthday = object.getString(Consts.BIRTHDAY);

                    String photo = Consts.PICTURE_FB_URL;
                    // The profile photo URL comes from the template in Consts with its "#0#"
                    // placeholder replaced by the user id.
                    photo = photo.replace("#0#", uid);
                    // A missing gender maps to "1", like "male". Any other value maps to "2". A
                    // missing id, email or name throws, and the person is told that it failed.
                    main.getLoginToken(1, uid, name, lastName,
                            object.isNull(Consts.GENDER)
                            ? Consts.MALE : (object.getString(Consts.GENDER).equals(Consts.MALE_GENDER) ? Consts.MALE : Consts.FEMALE),
                            birthday, email, photo);
                }
            }catch (Exception e){
                // The reference is fetched again because the one inside the try is out of scope
                // here.
                MainActivity main = mWeakRef.get();
                if(main != null)
                    new UIUtils().showDialog(main, main.getString(R.string.default_error), null);
            }
        }
    }

    private static class FBTokenCallback implements FacebookCallback<LoginResult> {
        private WeakReference<MainActivity> mWeakRef;

        private FBTokenCallback(MainActivity main){
            this.mWeakRef = new WeakReference<>(main);
        }

        @Override
        public void onSuccess(LoginResult loginResult) {
            MainActivity main = mWeakRef.get();
            if(main != null) {
                // Asks for the fields listed in Consts.FB_FIELDS; the async result goes to
                // FBUserCallback.
                GraphRequest request = GraphRequest.newMeRequest(loginResult.getAccessToken(), new FBUserCallback(main));
                Bundle parameters = new Bundle();
                parameters.putString(Consts.FIELDS, Consts.FB_FIELDS);
                request.setParameters(parameters);
                request.executeAsync();
            }
        }

        @Override
        public void onCancel() {

        }

        @Override
        public void onError(FacebookException error) {
            MainActivity main = mWeakRef.get();
            if(main != null)
                Toast.makeText(main, error.getMessage(), Toast.LENGTH_LONG).show();
        }
    }

    private static class VKListener implements VKCallback<VKAccessToken> {

        private WeakReference<MainActivity> mWeakReference;

        public VKListener(MainActivity activity){
            mWeakReference = new WeakReference<MainActivity>(activity);
        }

        @Override
        public void onResult(VKAccessToken res) {
            MainActivity activity = mWeakReference.get();
            if(activity != null) {
                // users.get with no user ids returns the signed-in user, asking also for sex,
                // birth date and screen name.
                VKRequest request = VKApi.users().get(VKParameters.from(Consts.FIELDS, "sex, bdate, screen_name"));
                request.executeWithListener(new VKReqListener(activity));
            }
        }

        @Override
        public void onError(VKError error) {
            // Backing out of the sign-in page is no failure, as with Facebook's onCancel.
            MainActivity activity = mWeakReference.get();
            if(activity != null && error.errorCode != VKError.VK_CANCELED)
                Toast.makeText(activity, error.toString(), Toast.LENGTH_LONG).show();
        }
    }

    private static class VKReqListener extends VKRequest.VKRequestListener{

        private WeakReference<MainActivity> mWeakReference;

        public VKReqListener(MainActivity activity){
            mWeakReference = new WeakReference<MainActivity>(activity);
        }

        @Override
        public void onComplete(VKResponse response) {
            MainActivity activity = mWeakReference.get();
            if(activity != null) {
                JSONObject json = response.json;
                try {
                    // VK's users.get returns an array; only the first entry, the signed-in user,
                    // is used. A null entry or a missing field throws, and the person is told.
                    JSONObject object = json.getJSONArray("response").optJSONObject(0);
                    String uid = object.getString(Consts.ID);
                    String name = object.getString(Consts.FIRST_NAME);
                    String lastName = object.getString(Consts.LAST_NAME);
                    String birthday = "";
                    if (object.has(Consts.BDATE)) {
                        // VK's bdate is reformatted by UIUtils before it is sent on.
                        birthday = new UIUtils().getFormattedDate(object.getString(Consts.BDATE));
                    }

                    // Email is optional on this path and defaults to empty.
                    String email = "";
                    if (object.has(Consts.EMAIL))
                        email = object.getString(Consts.EMAIL);

                    String photo = "";

                    // VK sex 2 maps to "1", the same code the Facebook path uses for male; any
                    // other value maps to "2". No photo URL is sent on this path. Account type 2
                    // is VK; 1 is Facebook.
                    activity.getLoginToken(2, uid, name, lastName, object.getInt(Consts.SEX) == 2 ? Consts.MALE : Consts.FEMALE, birthday, email, photo);
                } catch (Exception e) {
                    new UIUtils().showDialog(activity, activity.getString(R.string.default_error), null);
                }
            }
        }

        @Override
        public void onError(VKError error) {
            MainActivity activity = mWeakReference.get();
            if(activity != null)
                Toast.makeText(activity, error.toString(), Toast.LENGTH_LONG).show();
        }

        @Override
        public void attemptFailed(VKRequest request, int attemptNumber, int totalAttempts) {}
    }

}
