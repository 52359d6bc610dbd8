/*
 * Shows the signed-in profile's events as a paged list and opens an event's detail on tap.
 * onActivityCreated requests page 1 from ProfileEventsManager with the profile token.
 * DataListenerResponse appends each returned array and sets isScroll, which onScroll checks before
 * asking for the next page when the list bottom is visible. Every event of a page is shown; paging
 * ends at the first empty page or on an error.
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
import com.cylalor.models.Event;
import com.cylalor.service.helper.ProfileEventsManager;
import com.cylalor.ui.activities.BaseActivity;
import com.cylalor.ui.activities.MainActivity;
import com.cylalor.ui.adapters.EventsAdapter;
import com.cylalor.utils.UIUtils;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Arrays;

public class EventsListFragment extends BaseFragment implements
        AdapterView.OnItemClickListener, AbsListView.OnScrollListener {

    private EventsAdapter mAdapter;
    private ListView mListView;
    private int mPage;
    /**
     * Load gate: false while a request is pending, after an empty page or an error, and before the
     * first page arrives.
     */
    private boolean isScroll;

    @SuppressLint("InflateParams")
    @Override
    @Nullable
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

        mAdapter = new EventsAdapter(getActivity(), new ArrayList<Event>());
        isScroll = false;
        mPage = 1;
        mListView.setAdapter(mAdapter);

        getDataList();
    }

    private void getDataList() {
        // The token is fetched from LikesApp on every request, so each page uses the profile
        // stored at that moment.
        new ProfileEventsManager((BaseActivity) getActivity(), new DataListenerResponse(this))
                .getProfileEvents(LikesApp.getProfile().getToken(), mPage);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Attached in onResume and removed in onPause, so no taps or page loads are handled while
        // paused.
        mListView.setOnItemClickListener(this);
        mListView.setOnScrollListener(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        mListView.setOnItemClickListener(null);
        mListView.setOnScrollListener(null);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long rowId) {
        if (isClicked) {
            switchOnListener();
            Event event = (Event) parent.getItemAtPosition(position);
            ((MainActivity) getActivity()).replaceFragment(EventDetailFragment.getInstance(event));
        }
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        if (scrollState == SCROLL_STATE_TOUCH_SCROLL || scrollState == SCROLL_STATE_FLING)
            ImageLoader.getInstance().pause();
        else
            ImageLoader.getInstance().resume();
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        // Example: first 40, visible 8, total 48 gives 48 >= 48, so the next page is requested if
        // isScroll allows it.
        boolean loadMore = firstVisibleItem + visibleItemCount >= totalItemCount;
        if (isScroll && loadMore) {
            // Cleared before the call so repeated onScroll events during the request do not send
            // it twice.
            isScroll = false;
            getDataList();
        }
    }

    /**
     * Holds the fragment weakly so a late response does not keep it alive.
     */
    private static class DataListenerResponse implements ProfileEventsManager.ProfileEventsListener {

        private WeakReference<EventsListFragment> mWeakRef;

        private DataListenerResponse(EventsListFragment fragment) {
            mWeakRef = new WeakReference<>(fragment);
        }

        @Override
        public void onReceiveResult(Event[] result, String error) {
            EventsListFragment fragment = mWeakRef.get();
            if (fragment == null) return;

            if (error != null) {
                new UIUtils().showDialog(fragment.getActivity(), error, null);
                fragment.isScroll = false;
            } else if (result != null && fragment.mAdapter != null) {
                // A page arriving after onDestroyView is dropped; a new view reloads from page 1.
                fragment.mPage++;
                fragment.isScroll = result.length > 0;
                // No event is filtered out here; the whole array is appended after the existing
                // rows.
                fragment.mAdapter.addAll(Arrays.asList(result));
            }

        }
    }
}
