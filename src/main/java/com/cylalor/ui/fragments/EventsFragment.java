/*
 * Shows a paged list of events for the category held in LikesApp.mEventCategory and opens an
 * event's detail screen on tap. onActivityCreated builds an empty adapter and requests page 1
 * through EventsManager. DataListenerResponse appends each page and re-arms isScroll. onScroll
 * asks for the next page once the list end is visible, but only while isScroll is true, so one
 * load runs per page.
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
import com.cylalor.service.helper.EventsManager;
import com.cylalor.ui.activities.BaseActivity;
import com.cylalor.ui.activities.MainActivity;
import com.cylalor.ui.adapters.EventsAdapter;
import com.cylalor.utils.UIUtils;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

public class EventsFragment extends BaseFragment implements AdapterView.OnItemClickListener, AbsListView.OnScrollListener {

    private EventsAdapter mAdapter;
    private ListView mListView;
    private int mPage;
    private int mCategoryId;
    /**
     * Load gate: false while a request is pending, after the last page or an error, and before the
     * first page arrives, so early scrolling loads nothing.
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
        // Empties the adapter before the reference is dropped; onActivityCreated builds a fresh
        // one for the next view.
        mAdapter.clear();
        mAdapter = null;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        mAdapter = new EventsAdapter(getActivity(), new ArrayList<Event>());
        isScroll = false;
        mPage = 1;
        // The category is read once per view, so a later change to LikesApp.mEventCategory takes
        // effect only when the view is recreated.
        mCategoryId = LikesApp.mEventCategory;
        mListView.setAdapter(mAdapter);

        getDataList();
    }

    private void getDataList() {
        new EventsManager((BaseActivity) getActivity(), new DataListenerResponse(this)).getEvents(mPage, mCategoryId);
    }

    @Override
    public void onResume() {
        super.onResume();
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
        // Image loading is paused while the user drags or flings and resumed when scrolling goes
        // idle, so image work waits until the list settles.
        if (scrollState == SCROLL_STATE_TOUCH_SCROLL || scrollState == SCROLL_STATE_FLING)
            ImageLoader.getInstance().pause();
        else
            ImageLoader.getInstance().resume();
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        // True once the last visible row is the last row: first 10, visible 5, total 15 gives 15
        // >= 15.
        boolean loadMore = firstVisibleItem + visibleItemCount >= totalItemCount;
        if (isScroll && loadMore) {
            // Cleared before requesting so further onScroll calls during the same request cannot
            // start a duplicate load.
            isScroll = false;
            getDataList();
        }
    }

    /**
     * Static with a weak reference, so a pending request holds no strong reference to the
     * fragment.
     */
    private static class DataListenerResponse implements EventsManager.EventsListener {

        private WeakReference<EventsFragment> mWeakRef;

        private DataListenerResponse(EventsFragment fragment) {
            mWeakRef = new WeakReference<>(fragment);
        }

        @Override
        public void onReceiveResult(List<Event> result, String error) {
            EventsFragment fragment = mWeakRef.get();
            if (fragment == null) return;

            if (error != null) {
                new UIUtils().showDialog(fragment.getActivity(), error, null);
                fragment.isScroll = false;
            } else if (result != null && fragment.mAdapter != null) {
                // A page arriving after onDestroyView is dropped; a new view reloads from page 1.
                // The page advances on any successful result, even an empty one.
                fragment.mPage++;
                // An empty page ends paging; a non-empty one allows the next load.
                fragment.isScroll = result.size() > 0;

                UIUtils ui = new UIUtils();
                for (Event event : result) {
                    // Events are added in order until the first one for which isBefore fails; that
                    // event and the rest are skipped, paging stops, and the early return also
                    // skips notifyDataSetChanged. A page of 20 whose third event fails adds two
                    // and loads no more.
                    if (ui.isBefore(event.getOccurAt())) {
                        fragment.mAdapter.add(event);
                    } else {
                        fragment.isScroll = false;
                        return;
                    }
                }
                fragment.mAdapter.notifyDataSetChanged();
            }
        }
    }

}
