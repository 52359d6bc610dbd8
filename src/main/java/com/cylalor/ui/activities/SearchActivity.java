/*
 * Hosts the search screen: it keeps the search choices set through its getters and setters
 * (autocomplete entries, recommended and for-kids flags, the where, when, how-much, rating and
 * what lists, and a tag map) and swaps fragments into one container, pushing each swap onto the
 * back stack. onCreate binds the toolbar views, hides the action bar and pushes the main search
 * fragment, which then sits at the bottom of the stack. The action bar appears only while the
 * stack is deeper than two entries. The search icon resets the stack to a fresh main fragment, and
 * back on the last entry closes the activity.
 */
package com.cylalor.ui.activities;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.cylalor.R;
import com.cylalor.models.Autocomplete;
import com.cylalor.models.ItemCategory;
import com.cylalor.models.SimpleItem;
import com.cylalor.models.Tag;
import com.cylalor.ui.fragments.SearchMainFragment;
import com.cylalor.utils.UIUtils;
import com.cylalor.utils.ui.TextViewSFMedium;
import com.cylalor.utils.ui.TextViewSFRegular;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class SearchActivity extends MainActivity {

    /**
     * Created in onCreate, so setAutoCompleteItem and removeAutoCompleteItem throw
     * NullPointerException if called before it.
     */
    private List<Autocomplete> mAutoCompleteList;
    private boolean isRecommended;
    private boolean isForKids;
    /**
     * These filter lists and the tag map stay null until a setter runs; setters keep the caller's
     * instance and getters hand it back, so changes made through either side are shared.
     */
    private List<SimpleItem> mWhereList;
    private List<SimpleItem> mWhenList;
    private List<SimpleItem> mHowMuchList;
    private List<SimpleItem> mRatingList;
    private List<ItemCategory> mWhatList;
    private HashMap<Integer, Tag> mTags;

    public List<Autocomplete> getAutoCompleteList() {
        return mAutoCompleteList;
    }

    public void setAutoCompleteItem(final Autocomplete autoComplete) {
        // Duplicates are accepted; nothing checks whether the entry is already present.
        mAutoCompleteList.add(autoComplete);
    }

    public void removeAutoCompleteItem(final Autocomplete autoComplete) {
        // remove(Object) drops only the first equal entry, so an entry added twice needs two
        // calls; an absent entry is a no-op.
        if (mAutoCompleteList.contains(autoComplete)) {
            mAutoCompleteList.remove(autoComplete);
        }
    }

    public boolean isRecommended() {
        return isRecommended;
    }

    public void setRecommended(final boolean recommended) {
        isRecommended = recommended;
    }

    public boolean isForKids() {
        return isForKids;
    }

    public void setForKids(final boolean forKids) {
        isForKids = forKids;
    }

    public List<SimpleItem> getWhereList() {
        return mWhereList;
    }

    public void setWhereList(final List<SimpleItem> whereList) {
        mWhereList = whereList;
    }

    public List<SimpleItem> getWhenList() {
        return mWhenList;
    }

    public void setWhenList(final List<SimpleItem> whenList) {
        mWhenList = whenList;
    }

    public List<SimpleItem> getHowMuchList() {
        return mHowMuchList;
    }

    public void setHowMuchList(final List<SimpleItem> howMuchList) {
        mHowMuchList = howMuchList;
    }

    public List<SimpleItem> getRatingList() {
        return mRatingList;
    }

    public void setRatingList(final List<SimpleItem> ratingList) {
        mRatingList = ratingList;
    }

    public List<ItemCategory> getWhatList() {
        return mWhatList;
    }

    public void setWhatList(final List<ItemCategory> whatList) {
        mWhatList = whatList;
    }

    public HashMap<Integer, Tag> getTags() {
        return mTags;
    }

    public void setTags(final HashMap<Integer, Tag> tags) {
        mTags = tags;
    }

    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search);

        setupUI(findViewById(R.id.main_layout));

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        // mFragmentManager has to be set before replaceFragment below and before onResume
        // registers the back stack listener.
        mFragmentManager = getSupportFragmentManager();

        mCityLayout = (LinearLayout) toolbar.findViewById(R.id.city_layout);
        mOtherLayout = (LinearLayout) toolbar.findViewById(R.id.other_items_layout);
        mCityName = (TextViewSFRegular) toolbar.findViewById(R.id.city_selected);
        mTitle = (TextViewSFMedium) toolbar.findViewById(R.id.title);
        mArrowBack = (ImageView) toolbar.findViewById(R.id.back_arrow);
        mArrowSearch = (ImageView) toolbar.findViewById(R.id.search_arrow);
        mSearch = (ImageView) toolbar.findViewById(R.id.search);
        mAutoCompleteList = new ArrayList<>();

        showBackArrow();
        getSupportActionBar().hide();
        // The main fragment goes onto the back stack too, so a count of 1 means only it is left.
        replaceFragment(SearchMainFragment.getInstance());
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Listeners are added here and removed in onPause, so clicks and back stack changes are
        // handled only while the activity is in the foreground.
        mFragmentManager.addOnBackStackChangedListener(this);
        mArrowBack.setOnClickListener(this);
        mSearch.setOnClickListener(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        mArrowBack.setOnClickListener(null);
        mSearch.setOnClickListener(null);
        mFragmentManager.removeOnBackStackChangedListener(this);
    }

    @Override
    public void onBackStackChanged() {
        // The main fragment is entry 1. A second entry keeps the bar hidden and a third shows it,
        // and popping back to two hides it again.
        if (mFragmentManager.getBackStackEntryCount() > 2) {
            getSupportActionBar().show();
        } else {
            getSupportActionBar().hide();
        }
    }

    protected void showBackArrow() {
        mArrowSearch.setVisibility(View.GONE);
        mCityLayout.setVisibility(View.GONE);
        mOtherLayout.setVisibility(View.VISIBLE);
        mTitle.setVisibility(View.GONE);
        mArrowBack.setVisibility(View.VISIBLE);
    }

    @Override
    public void replaceFragment(final Fragment fragment) {
        // The keyboard is hidden before every swap so it does not stay open over the next
        // fragment.
        new UIUtils().hideSoftKeyboard(this);

        FragmentTransaction fragmentTransaction = mFragmentManager.beginTransaction();
        // The simple class name serves as both fragment tag and back stack entry name, so pushing
        // the same fragment class twice yields two entries with the same name.
        fragmentTransaction.replace(R.id.container, fragment, fragment.getClass().getSimpleName());
        fragmentTransaction.addToBackStack(fragment.getClass().getSimpleName());
        fragmentTransaction.commit();
    }

    @Override
    public void onClick(final View v) {
        switch (v.getId()) {
            case R.id.search:
                // Popping with a null name and POP_BACK_STACK_INCLUSIVE clears every entry. Once
                // the new main fragment is added the stack holds one entry, so back then closes
                // the activity.
                mFragmentManager.popBackStack(null, FragmentManager.POP_BACK_STACK_INCLUSIVE);
                replaceFragment(SearchMainFragment.getInstance());
                break;

            case R.id.back_arrow:
                onBackPressed();
                break;
        }
    }

    @Override
    public void onBackPressed() {
        // With only the main fragment left, the default back handling would pop it and leave an
        // empty container, so the activity finishes instead.
        if (mFragmentManager.getBackStackEntryCount() == 1) {
            finish();
        } else {
            super.onBackPressed();
        }
    }
}
