/*
 * Builds the search filter screen from option lists that SearchActivity holds, so selections
 * survive the fragment being rebuilt. After the activity exists, each of the what, where, when,
 * price and rating lists is taken from the activity or seeded with defaults and stored back, then
 * bound to its ListView. Checked items are shown as removable chips in a top row. Every chip's
 * view tag is its title string, which is how list clicks, chip clicks and restores find one
 * another. A bottom container shows the activity's checked tags, and two checkbox rows mirror
 * their flags into the activity. View listeners are attached in onStart and cleared in onStop.
 */
package com.cylalor.ui.fragments;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import co.lujun.androidtagview.TagContainerLayout;
import co.lujun.androidtagview.TagView;

import com.cylalor.R;
import com.cylalor.application.LikesApp;
import com.cylalor.models.Autocomplete;
import com.cylalor.models.CityArea;
import com.cylalor.models.ItemCategory;
import com.cylalor.models.SimpleItem;
import com.cylalor.models.Tag;
import com.cylalor.ui.activities.SearchActivity;
import com.cylalor.ui.adapters.AutoCompleteAdapter;
import com.cylalor.ui.adapters.SearchCategoryAdapter;
import com.cylalor.ui.adapters.SearchSimpleAdapter;
import com.cylalor.utils.Consts;
import com.cylalor.utils.ui.TextViewSFRegular;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

/**
 * One onClick handler switches on the view id for the section headers, the tags row, both checkbox
 * rows and the find button. onItemClick handles picks from the autocomplete suggestions.
 */
public class SearchMainFragment extends BaseFragment implements View.OnClickListener, AdapterView.OnItemClickListener {

    /**
     * Section header rows; a tap on one shows or hides the list under it.
     */
    private LinearLayout mWhat, mWhere, mWhen, mHowMuch;

    /**
     * Arrow icons beside the headers: up while the list is shown, down while it is hidden.
     */
    private ImageView mWhatImage, mWhereImage, mWhenImage, mHowMuchImage;

    /**
     * mRaitingList has no header of its own; it is shown and hidden together with mHowMuchList.
     */
    private ListView mWhatList, mWhereList, mWhenList, mHowMuchList, mRaitingList;

    /**
     * mTag opens the tags screen. mTagTopContainer holds the chip TextViews for selected list
     * items and autocomplete picks, each tagged with its title so findViewWithTag can remove it.
     */
    private LinearLayout mTag, mTagTopContainer;

    /**
     * Holds checked Tag entries from the activity's tag map; each tag carries its id so a tap can
     * remove it from that map.
     */
    private TagContainerLayout mTagBottomContainer;

    /**
     * Placeholder that checkContainerSize shows while the bottom container is empty.
     */
    private TextViewSFRegular mDefaultBottomTag;

    private LinearLayout mLikes, mChild;
    private ImageView mLikesImage, mChildImage;

    private Button mFind;

    private AutoCompleteTextView mAutoComplete;

    /**
     * Local copies of the activity's recommended and for-kids flags; updateLikes and updateKids
     * write them back after each change.
     */
    private boolean isLikes, isChild;

    public SearchMainFragment() {

    }

    public static SearchMainFragment getInstance() {
        return new SearchMainFragment();
    }

    @Override
    @Nullable
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        // Only inflates and looks up views here. Data binding waits for onActivityCreated and
        // listeners wait for onStart, because both need the hosting SearchActivity.
        View layout = inflater.inflate(R.layout.fragment_search_main, container, false);
        mWhat = (LinearLayout) layout.findViewById(R.id.what_layout);
        mWhere = (LinearLayout) layout.findViewById(R.id.where_layout);
        mWhen = (LinearLayout) layout.findViewById(R.id.when_layout);
        mHowMuch = (LinearLayout) layout.findViewById(R.id.how_much_layout);
        mWhatList = (ListView) layout.findViewById(R.id.what_list);
        mWhereList = (ListView) layout.findViewById(R.id.where_list);
        mWhenList = (ListView) layout.findViewById(R.id.when_list);
        mHowMuchList = (ListView) layout.findViewById(R.id.how_much_list);
        mRaitingList = (ListView) layout.findViewById(R.id.how_much_rating_list);
        mTag = (LinearLayout) layout.findViewById(R.id.tags_layout);
        mTagBottomContainer = (TagContainerLayout) layout.findViewById(R.id.tag_bottom_container);
        mTagTopContainer = (LinearLayout) layout.findViewById(R.id.tag_container);
        mLikes = (LinearLayout) layout.findViewById(R.id.likes_layout);
        mChild = (LinearLayout) layout.findViewById(R.id.child_layout);
        mWhatImage = (ImageView) layout.findViewById(R.id.what_icon);
        mWhereImage = (ImageView) layout.findViewById(R.id.where_icon);
        mWhenImage = (ImageView) layout.findViewById(R.id.when_icon);
        mHowMuchImage = (ImageView) layout.findViewById(R.id.how_much_icon);
        mLikesImage = (ImageView) layout.findViewById(R.id.likes_checkbox);
        mChildImage = (ImageView) layout.findViewById(R.id.child_checkbox);
        mDefaultBottomTag = (TextViewSFRegular) layout.findViewById(R.id.empty_tag_container);
        mFind = (Button) layout.findViewById(R.id.btn_yellow);
        mAutoComplete = (AutoCompleteTextView) layout.findViewById(R.id.search_input);
        return layout;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        // Every getActivity() cast in this class assumes the host is a SearchActivity; any other
        // host throws ClassCastException.
        super.onActivityCreated(savedInstanceState);
        ((SearchActivity) getActivity()).setupUI(getActivity()
                .findViewById(R.id.main_layout));

        ((SearchActivity) getActivity()).getAutoCompleteList().clear();
        // The adapter starts empty. AutoCompleteAdapter fills it as the user types.
        mAutoComplete.setAdapter(new AutoCompleteAdapter(getActivity(), new ArrayList<>()));
        // updateView rebuilds chips only from the five option lists and never from autocomplete
        // picks, which matches the autocomplete list having just been cleared.
        updateView();
    }

    /**
     * Each of the five sections follows the same steps. It reads the activity's list, or an empty
     * one if it is null. An empty list is seeded with defaults and handed to the activity; seeded
     * items are unchecked, so they make no chips. A non-empty list gets chips for its checked
     * items. Then an adapter is bound, the ListView is resized and a ListItemClickListener is
     * attached.
     */
    private void updateView() {


        List<ItemCategory> whatList;
        if (((SearchActivity) getActivity()).getWhatList() != null) {
            whatList = ((SearchActivity) getActivity()).getWhatList();
        } else {
            whatList = new ArrayList<>();
        }
        // Worked example for the seeding below, with 5 event and 4 place categories. "news" plus 5
        // gives 6 items, and index 1 is replaced. The 4 places make 10, and index 5 + 1 = 6 is
        // replaced. Three module entries bring the total to 5 + 4 + 4 = 13.
        if (whatList.isEmpty()) {
            // The added module entries all use id -1 and Consts.MODULE, so only their titles tell
            // them apart; chip lookups match on title.
            whatList.add(new ItemCategory(-1, getActivity().getString(R.string.news), null, Consts.MODULE));
            whatList.addAll(LikesApp.getEventCategories());
            // Index 0 holds the "news" item; the categories come sorted by title, so index 1 is the
            // events' own "all" entry. That slot is swapped for the "all events" entry.
            whatList.remove(1);
            whatList.add(1, new ItemCategory(-1, getActivity().getString(R.string.all_events), null, Consts.MODULE));
            whatList.addAll(LikesApp.getPlaceCategories());
            // "news" plus the event categories come first, so the places' own "all" entry sits at
            // index size() + 1; it is swapped for the "all places" entry.
            whatList.remove(LikesApp.getEventCategories().size() + 1);
            // Inserts at the index just removed, so the list keeps its length; with 5 event
            // categories that is index 6.
            whatList.add(LikesApp.getEventCategories().size() + 1, new ItemCategory(-1, getActivity().getString(R.string.all_places), null, Consts.MODULE));
            whatList.add(new ItemCategory(-1, getActivity().getString(R.string.photo_albums), null, Consts.MODULE));
            whatList.add(new ItemCategory(-1, getActivity().getString(R.string.video_records), null, Consts.MODULE));
            whatList.add(new ItemCategory(-1, getActivity().getString(R.string.benefits), null, Consts.MODULE));
            ((SearchActivity) getActivity()).setWhatList(whatList);
        } else {
            // Restore path: one chip per checked category, with the title as both the text and the
            // view tag.
            for (ItemCategory itemCategory : whatList) {
                if (itemCategory.isChecked()) {
                    String title = itemCategory.getTitle();
                    // The view tag set next must equal the title, because ListItemClickListener
                    // removes chips with findViewWithTag(title) and TopTagClickListener compares
                    // titles to it.
                    final TextView tag = addTag(title, false);
                    tag.setTag(title);
                    tag.setOnClickListener(new TopTagClickListener(this));
                    mTagTopContainer.addView(tag);
                }
            }
        }
        // The listeners toggle checked on the items this adapter returns, the same objects stored
        // in the activity's list, so selections persist there.
        SearchCategoryAdapter whatAdapter = new SearchCategoryAdapter(getActivity(), whatList);
        mWhatList.setAdapter(whatAdapter);
        // Called after setAdapter because the height is worked out from the adapter's rows.
        setListViewHeightBasedOnChildren(mWhatList);
        // Each list gets its own listener with its own adapter; the adapter's type picks the
        // category or simple-item branch.
        mWhatList.setOnItemClickListener(new ListItemClickListener(this, whatAdapter));

        List<SimpleItem> whereList;
        if (((SearchActivity) getActivity()).getWhereList() != null) {
            whereList = ((SearchActivity) getActivity()).getWhereList();
        } else {
            whereList = new ArrayList<>();
        }
        if (whereList.isEmpty()) {
            // The first entry's value is a fixed location string, not an area id like the entries
            // added after it.
            whereList.add(new SimpleItem(getActivity().getString(R.string.near_by_me), -1, " latitude:56.0000,longitude:57.0000"));
            for (CityArea area : LikesApp.getCurrentCity().getCityAreas()) {
                // One entry per area of the current city, with the area id kept as text in the
                // third field.
                whereList.add(new SimpleItem(area.getTitle(), -1, String.valueOf(area.getId())));
            }
            ((SearchActivity) getActivity()).setWhereList(whereList);
        } else {
            // Adds chips for the checked where-items; updateListItem works the same way for the
            // when, price and rating lists.
            updateListItem(whereList);
        }

        SearchSimpleAdapter whereAdapter = new SearchSimpleAdapter(getActivity(), whereList);
        mWhereList.setAdapter(whereAdapter);
        setListViewHeightBasedOnChildren(mWhereList);
        mWhereList.setOnItemClickListener(new ListItemClickListener(this, whereAdapter));

        List<SimpleItem> whenList;
        if (((SearchActivity) getActivity()).getWhenList() != null) {
            whenList = ((SearchActivity) getActivity()).getWhenList();
        } else {
            whenList = new ArrayList<>();
        }
        if (whenList.isEmpty()) {
            // Six period choices, each keyed by a Consts value.
            whenList.add(new SimpleItem(getActivity().getString(R.string.today), -1, Consts.TODAY));
            whenList.add(new SimpleItem(getActivity().getString(R.string.tomorrow), -1, Consts.TOMORROW));
            whenList.add(new SimpleItem(getActivity().getString(R.string.weekend), -1, Consts.WEEKEND));
            whenList.add(new SimpleItem(getActivity().getString(R.string.this_month), -1, Consts.MONTH));
            whenList.add(new SimpleItem(getActivity().getString(R.string.next_month), -1, Consts.NEXT_MONTH));
            whenList.add(new SimpleItem(getActivity().getString(R.string.past), -1, Consts.PAST));
            ((SearchActivity) getActivity()).setWhenList(whenList);
        } else {
            updateListItem(whenList);
        }

        SearchSimpleAdapter whenAdapter = new SearchSimpleAdapter(getActivity(), whenList);
        mWhenList.setAdapter(whenAdapter);
        setListViewHeightBasedOnChildren(mWhenList);
        mWhenList.setOnItemClickListener(new ListItemClickListener(this, whenAdapter));

        List<SimpleItem> howMuchList;
        if (((SearchActivity) getActivity()).getHowMuchList() != null) {
            howMuchList = ((SearchActivity) getActivity()).getHowMuchList();
        } else {
            howMuchList = new ArrayList<>();
        }
        if (howMuchList.isEmpty()) {
            // Five price choices, each keyed by a Consts value.
            howMuchList.add(new SimpleItem(getActivity().getString(R.string.free), -1, Consts.FREE));
            howMuchList.add(new SimpleItem(getActivity().getString(R.string.till_500), -1, Consts.VAL_500));
            howMuchList.add(new SimpleItem(getActivity().getString(R.string.till_1000), -1, Consts.VAL_1000));
            howMuchList.add(new SimpleItem(getActivity().getString(R.string.till_2000), -1, Consts.VAL_2000));
            howMuchList.add(new SimpleItem(getActivity().getString(R.string.till_5000), -1, Consts.VAL_5000));
            ((SearchActivity) getActivity()).setHowMuchList(howMuchList);
        } else {
            updateListItem(howMuchList);
        }

        SearchSimpleAdapter howMuchAdapter = new SearchSimpleAdapter(getActivity(), howMuchList);
        mHowMuchList.setAdapter(howMuchAdapter);
        setListViewHeightBasedOnChildren(mHowMuchList);
        mHowMuchList.setOnItemClickListener(new ListItemClickListener(this, howMuchAdapter));

        List<SimpleItem> ratingList;
        if (((SearchActivity) getActivity()).getRatingList() != null) {
            ratingList = ((SearchActivity) getActivity()).getRatingList();
        } else {
            ratingList = new ArrayList<>();
        }
        if (ratingList.isEmpty()) {
            // Rating rows have null text and an icon value of 1 to 5. A null text is the signal
            // every chip path uses to build the title as the rating label plus the icon number,
            // for example the label followed by 3.
            ratingList.add(new SimpleItem(null, 1, "1"));
            ratingList.add(new SimpleItem(null, 2, "2"));
            ratingList.add(new SimpleItem(null, 3, "3"));
            ratingList.add(new SimpleItem(null, 4, "4"));
            ratingList.add(new SimpleItem(null, 5, "5"));
            ((SearchActivity) getActivity()).setRatingList(ratingList);
        } else {
            updateListItem(ratingList);
        }
        SearchSimpleAdapter ratingAdapter = new SearchSimpleAdapter(getActivity(), ratingList);
        // The rating rows carry no text, so this adapter is switched to its rating display.
        ratingAdapter.setShowRating(true);
        mRaitingList.setAdapter(ratingAdapter);
        setListViewHeightBasedOnChildren(mRaitingList);
        mRaitingList.setOnItemClickListener(new ListItemClickListener(this, ratingAdapter));

        // The bottom tags are rebuilt next. Then both flags are read from the activity and passed
        // through the update methods, which set the checkbox images and write the same values
        // back.
        updateTagContainer();
        isLikes = ((SearchActivity) getActivity()).isRecommended();
        updateLikes();
        isChild = ((SearchActivity) getActivity()).isForKids();
        updateKids();
    }

    /**
     * Shared by the restore path and the toggle in onClick: it shows the checkbox state, then
     * stores the flag in the activity.
     */
    private void updateLikes() {
        mLikesImage.setImageResource(isLikes ? R.drawable.ic_checkbox_check : R.drawable.ic_checkbox_empty);
        ((SearchActivity) getActivity()).setRecommended(isLikes);
    }

    private void updateKids() {
        mChildImage.setImageResource(isChild ? R.drawable.ic_checkbox_check : R.drawable.ic_checkbox_empty);
        ((SearchActivity) getActivity()).setForKids(isChild);
    }

    /**
     * Adds a chip for each checked item. A null text gives the rating title, label + icon, for
     * example label + 4. This formula must stay the same as the ones in both listener classes, or
     * their chips will not be found.
     */
    private void updateListItem(List<SimpleItem> list) {
        for (SimpleItem item : list) {
            if (item.isChecked()) {
                String title = item.getText() != null ? item.getText() : getActivity().getString(R.string.rating) + item.getIcon();
                final TextView tag = addTag(title, false);
                tag.setTag(title);
                tag.setOnClickListener(new TopTagClickListener(this));
                mTagTopContainer.addView(tag);
            }
        }
    }

    /**
     * Removes every tag before refilling, so repeat calls do not duplicate tags. Only tags marked
     * checked in the activity's map are shown.
     */
    private void updateTagContainer() {
        mTagBottomContainer.removeAllTags();
        mTagBottomContainer.setOnTagClickListener(new TagClickListener(this));
        // A null tag map leaves the container empty, and the placeholder shows.
        if (((SearchActivity) getActivity()).getTags() != null) {
            for (Tag tag : ((SearchActivity) getActivity()).getTags().values()) {
                if (tag.isChecked())
                    mTagBottomContainer.addTag(tag.getTag(), tag.getId(), false);
            }
        }
        checkContainerSize();
    }

    /**
     * Called after each refill and each removal so the placeholder matches the container.
     */
    private void checkContainerSize() {
        mDefaultBottomTag.setVisibility(mTagBottomContainer.isEmpty() ? View.VISIBLE : View.GONE);
    }

    /**
     * Listeners are set only while the fragment is started; onStop sets them back to null, so taps
     * between onStop and the next onStart are ignored.
     */
    @Override
    public void onStart() {
        super.onStart();
        mWhat.setOnClickListener(this);
        mWhere.setOnClickListener(this);
        mWhen.setOnClickListener(this);
        mHowMuch.setOnClickListener(this);
        mTag.setOnClickListener(this);
        mLikes.setOnClickListener(this);
        mChild.setOnClickListener(this);
        mFind.setOnClickListener(this);
        mAutoComplete.setOnItemClickListener(this);
    }

    @Override
    public void onStop() {
        super.onStop();
        mWhat.setOnClickListener(null);
        mWhere.setOnClickListener(null);
        mWhen.setOnClickListener(null);
        mHowMuch.setOnClickListener(null);
        mTag.setOnClickListener(null);
        mLikes.setOnClickListener(null);
        mChild.setOnClickListener(null);
        mFind.setOnClickListener(null);
        mAutoComplete.setOnItemClickListener(null);
    }

    /**
     * For the headers, isCollapse is true when the list is hidden now, which means this tap shows
     * it.
     */
    @Override
    public void onClick(View v) {
        boolean isCollapse;
        switch (v.getId()) {
            case R.id.what_layout:
                isCollapse = mWhatList.getVisibility() == View.GONE;
                mWhatImage.setImageResource(isCollapse ? R.drawable.ic_arrow_up : R.drawable.ic_arrow_down);
                mWhatList.setVisibility(isCollapse ? View.VISIBLE : View.GONE);
                break;
            case R.id.where_layout:
                isCollapse = mWhereList.getVisibility() == View.GONE;
                mWhereImage.setImageResource(isCollapse ? R.drawable.ic_arrow_up : R.drawable.ic_arrow_down);
                mWhereList.setVisibility(isCollapse ? View.VISIBLE : View.GONE);
                break;
            case R.id.when_layout:
                isCollapse = mWhenList.getVisibility() == View.GONE;
                mWhenImage.setImageResource(isCollapse ? R.drawable.ic_arrow_up : R.drawable.ic_arrow_down);
                mWhenList.setVisibility(isCollapse ? View.VISIBLE : View.GONE);
                break;
            case R.id.how_much_layout:
                isCollapse = mHowMuchList.getVisibility() == View.GONE;
                mHowMuchImage.setImageResource(isCollapse ? R.drawable.ic_arrow_up : R.drawable.ic_arrow_down);
                mHowMuchList.setVisibility(isCollapse ? View.VISIBLE : View.GONE);
                // The rating list follows the price list's visibility because isCollapse is read
                // from mHowMuchList alone.
                mRaitingList.setVisibility(isCollapse ? View.VISIBLE : View.GONE);
                break;
            case R.id.tags_layout:
                ((SearchActivity) getActivity()).replaceFragment(SearchTagsFragment.getInstance());
                break;
            case R.id.likes_layout:
                // Flip the flag, then sync the checkbox image and the activity in one step.
                isLikes = !isLikes;
                updateLikes();
                break;
            case R.id.child_layout:
                isChild = !isChild;
                updateKids();
                break;
            case R.id.btn_yellow:
                ((SearchActivity) getActivity()).replaceFragment(SearchResultFragment
                        .getInstance(mAutoComplete.getText().toString().trim()));
                break;
        }
    }

    /**
     * Turns a picked suggestion into a chip keyed by its description and records it in the
     * activity. Picking the same suggestion twice adds two chips.
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Autocomplete item = (Autocomplete) parent.getItemAtPosition(position);
        String title = item.getDescription();
        final TextView tag = addTag(title, false);
        tag.setTag(title);
        tag.setOnClickListener(new TopTagClickListener(this));
        mTagTopContainer.addView(tag);
        // The pick now lives as a chip, so the input is emptied; Find sends only text typed after
        // this.
        mAutoComplete.getText().clear();
        ((SearchActivity) getActivity()).setAutoCompleteItem(item);
    }

    /**
     * On a chip tap, removes the chip, then looks for a matching item in this order: what, where,
     * price, rating, when, then autocomplete. The first item whose title equals the chip's tag is
     * unchecked or removed, and the search stops there. If two lists share a title, only the
     * earlier list's item is changed.
     */
    private static class TopTagClickListener implements View.OnClickListener {

        /**
         * The weak reference lets the fragment be freed; once it has been cleared, taps do
         * nothing.
         */
        private WeakReference<SearchMainFragment> mWeakRef;

        private TopTagClickListener(SearchMainFragment fragment) {
            mWeakRef = new WeakReference<>(fragment);
        }

        @Override
        public void onClick(View v) {
            SearchMainFragment fragment = mWeakRef.get();
            if (fragment != null) {
                // The chip is removed before the search, so it disappears even when no item
                // matches.
                fragment.mTagTopContainer.removeView(v);
                for (ItemCategory itemCategory : ((SearchActivity) fragment.getActivity()).getWhatList()) {
                    if (itemCategory.getTitle().equals(v.getTag())) {
                        itemCategory.setChecked(false);
                        ((ArrayAdapter) (fragment.mWhatList.getAdapter())).notifyDataSetChanged();
                        return;
                    }
                }
                for (SimpleItem item : ((SearchActivity) fragment.getActivity()).getWhereList()) {
                    if (item.getText().equals(v.getTag())) {
                        item.setChecked(false);
                        ((ArrayAdapter) (fragment.mWhereList.getAdapter())).notifyDataSetChanged();
                        return;
                    }
                }
                for (SimpleItem item : ((SearchActivity) fragment.getActivity()).getHowMuchList()) {
                    if (item.getText().equals(v.getTag())) {
                        item.setChecked(false);
                        ((ArrayAdapter) (fragment.mHowMuchList.getAdapter())).notifyDataSetChanged();
                        return;
                    }
                }
                for (SimpleItem item : ((SearchActivity) fragment.getActivity()).getRatingList()) {
                    // Rating rows have no text, so the chip title is rebuilt with the same label +
                    // icon formula.
                    if ((fragment.getActivity().getString(R.string.rating) + item.getIcon()).equals(v.getTag())) {
                        item.setChecked(false);
                        ((ArrayAdapter) (fragment.mRaitingList.getAdapter())).notifyDataSetChanged();
                        return;
                    }
                }
                for (SimpleItem item : ((SearchActivity) fragment.getActivity()).getWhenList()) {
                    if (item.getText().equals(v.getTag())) {
                        item.setChecked(false);
                        ((ArrayAdapter) (fragment.mWhenList.getAdapter())).notifyDataSetChanged();
                        return;
                    }
                }
                // Autocomplete picks have no list row here; the matching pick is removed from the
                // activity's list instead.
                for (Autocomplete item : ((SearchActivity) fragment.getActivity()).getAutoCompleteList()) {
                    if (item.getDescription().equals(v.getTag())) {
                        ((SearchActivity) fragment.getActivity()).removeAutoCompleteItem(item);
                        return;
                    }
                }
            }
        }
    }

    /**
     * Makes each list single-choice. The tapped item is toggled and its new state saved. Every
     * item in the adapter is then unchecked and its chip removed, and the tapped item is
     * re-checked with a new chip if it had become checked. Example: A is checked and B is tapped.
     * B becomes checked, A and B are cleared along with A's chip, then B is re-checked with a
     * chip. Tapping the checked A instead leaves nothing selected.
     */
    private static class ListItemClickListener implements AdapterView.OnItemClickListener {

        private WeakReference<SearchMainFragment> mWeakRef;
        /**
         * A SearchCategoryAdapter means the what list; any other adapter is cast to
         * SearchSimpleAdapter.
         */
        private ArrayAdapter mAdapter;

        private ListItemClickListener(SearchMainFragment fragment, ArrayAdapter adapter) {
            mWeakRef = new WeakReference<>(fragment);
            mAdapter = adapter;
        }

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            SearchMainFragment fragment = mWeakRef.get();
            if (fragment != null) {
                // title stays null when isAdd is false, and it is read only when isAdd is true.
                String title = null;
                boolean isAdd;
                if (mAdapter instanceof SearchCategoryAdapter) {
                    ItemCategory item = (ItemCategory) parent.getItemAtPosition(position);
                    item.setChecked(!item.isChecked());
                    isAdd = item.isChecked();
                    for (int i = 0; i < mAdapter.getCount(); i++) {
                        ItemCategory itemInRemoveCycle = ((SearchCategoryAdapter) mAdapter).getItem(i);
                        itemInRemoveCycle.setChecked(false);
                        fragment.mTagTopContainer.removeView(fragment.mTagTopContainer
                                .findViewWithTag(itemInRemoveCycle.getTitle()));
                    }
                    if (isAdd) {
                        item.setChecked(true);
                        title = item.getTitle();
                    }
                } else {
                    SimpleItem item = (SimpleItem) parent.getItemAtPosition(position);
                    item.setChecked(!item.isChecked());
                    isAdd = item.isChecked();
                    for (int i = 0; i < mAdapter.getCount(); i++) {
                        SimpleItem itemInRemoveCycle = ((SearchSimpleAdapter) mAdapter).getItem(i);
                        itemInRemoveCycle.setChecked(false);
                        // Rating rows have null text, so their chip is found by the label + icon
                        // title.
                        if (itemInRemoveCycle.getText() != null) {
                            fragment.mTagTopContainer.removeView(fragment.mTagTopContainer
                                    .findViewWithTag(itemInRemoveCycle.getText()));
                        } else {
                            fragment.mTagTopContainer.removeView(fragment.mTagTopContainer
                                    .findViewWithTag(fragment.getActivity().getString(R.string.rating)
                                            + itemInRemoveCycle.getIcon()));
                        }
                    }
                    if (isAdd) {
                        item.setChecked(true);
                        title = item.getText() != null ? item.getText() : fragment.getActivity().getString(R.string.rating) + item.getIcon();
                    }
                }
                if (isAdd) {
                    final TextView tag = fragment.addTag(title, false);
                    tag.setTag(title);
                    tag.setOnClickListener(new TopTagClickListener(fragment));
                    fragment.mTagTopContainer.addView(tag);
                }
                // Redraws the rows after all the checked changes made above.
                mAdapter.notifyDataSetChanged();
            }
        }
    }

    /**
     * Removes a tapped tag from the bottom container and, by its id, from the activity's tag map,
     * then updates the placeholder.
     */
    private static class TagClickListener implements TagView.OnTagClickListener {

        private WeakReference<SearchMainFragment> mWeakRef;

        private TagClickListener(SearchMainFragment fragment) {
            mWeakRef = new WeakReference<>(fragment);
        }

        @Override
        public void onTagClick(int position, String text, int id, boolean isChecked) {
            SearchMainFragment fragment = mWeakRef.get();
            if (fragment != null) {
                // Uses the position the container reports for the tapped tag; the id is used for
                // the map removal next.
                fragment.mTagBottomContainer.removeTag(position);
                ((SearchActivity) fragment.getActivity()).getTags().remove(id);
                fragment.checkContainerSize();
            }
        }
    }
}
