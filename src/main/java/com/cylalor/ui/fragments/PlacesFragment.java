/*
 * Shows a paged list of places for one category and loads more as the user reaches the bottom.
 * onActivityCreated takes the category from LikesApp.mPlaceCategory, starts an empty PlacesAdapter
 * and asks PlacesManager for page 1 of it. DataListenerResponse appends each page, advances mPage
 * and sets isScroll, which onScroll checks before requesting the next page. Tapping a place opens
 * PlaceDetailFragment, and image loading pauses while the list is being dragged or flung.
 */
package com.cylalor.ui.fragments;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ListView;

import com.cylalor.R;
import com.cylalor.application.LikesApp;
import com.cylalor.models.Place;
import com.cylalor.service.helper.PlacesManager;
import com.cylalor.ui.activities.BaseActivity;
import com.cylalor.ui.activities.MainActivity;
import com.cylalor.ui.adapters.PlacesAdapter;
import com.cylalor.utils.UIUtils;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

public class PlacesFragment extends BaseFragment
        implements AdapterView.OnItemClickListener, AbsListView.OnScrollListener {

    private ListView mListView;
    private PlacesAdapter mAdapter;
    /**
     * Allows the next request only after a non-empty page; it is false at start, after an error,
     * after an empty page and while a request is pending.
     */
    private boolean isScroll;
    private int mPage;
    /**
     * Category copied once per view, so every page for this list uses the same category even if
     * LikesApp.mPlaceCategory changes later.
     */
    private int mCategoryId;

    @SuppressLint("InflateParams")
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_list, null, false);
        mListView = (ListView) view.findViewById(R.id.list);
        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        mListView = null;
        mAdapter.clear();
        mAdapter = null;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        mAdapter = new PlacesAdapter(getActivity(), new ArrayList<Place>());
        isScroll = false;
        // Paging restarts at 1 each time a view is created.
        mPage = 1;
        mCategoryId = LikesApp.mPlaceCategory;
        mListView.setAdapter(mAdapter);
        getDataList();
    }

    private void getDataList() {
        new PlacesManager((BaseActivity) getActivity(),
                new DataListenerResponse(this)).getPlaces(mPage, mCategoryId);
    }

    @Override
    public void onResume() {
        super.onResume();
        mListView.setOnItemClickListener(this);
        // Set on resume and cleared on pause, so taps and scroll events while paused are not
        // handled.
        mListView.setOnScrollListener(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        mListView.setOnItemClickListener(null);
        mListView.setOnScrollListener(null);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // A tap navigates only while the inherited isClicked flag is set; switchOnListener runs
        // before PlaceDetailFragment is shown.
        if (isClicked) {
            switchOnListener();
            Place place = (Place) parent.getItemAtPosition(position);
            ((MainActivity) getActivity()).replaceFragment(PlaceDetailFragment.getInstance(place));
        }
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL
                || scrollState == AbsListView.OnScrollListener.SCROLL_STATE_FLING)
            ImageLoader.getInstance().pause();
        else
            ImageLoader.getInstance().resume();
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        // Example: first visible 30 plus 10 visible against 40 loaded rows satisfies the check and
        // requests the next page.
        if (isScroll && (firstVisibleItem + visibleItemCount >= totalItemCount)) {
            // Reset before the request so later scroll events cannot send the same page twice.
            isScroll = false;
            getDataList();
        }
    }

    private static class DataListenerResponse implements PlacesManager.PlacesListener {

        /**
         * Weak so a slow reply doesn't keep the fragment in memory; if it is gone the reply is
         * ignored.
         */
        private WeakReference<PlacesFragment> mWeakRef;

        private DataListenerResponse(PlacesFragment fragment) {
            mWeakRef = new WeakReference<>(fragment);
        }

        @SuppressWarnings("ConstantConditions")
        @Override
        public void onReceiveResult(List<Place> places, String error) {
            final PlacesFragment fragment = mWeakRef.get();
            if (fragment != null) {
                if (error != null) {
                    new UIUtils().showDialog(fragment.getActivity(), error, null);
                    // After an error the list stops paging until a new onActivityCreated.
                    fragment.isScroll = false;
                } else if (places != null && fragment.mAdapter != null) {
                    fragment.mPage++;
                    // An empty page means there is no more to load, so isScroll stays false.
                    fragment.isScroll = places.size() > 0;
                    // A reply landing after onDestroyView is dropped above; a new view reloads
                    // from page 1.
                    fragment.mAdapter.addAll(places);
                }
            }
        }
    }
}
