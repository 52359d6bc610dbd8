/*
 * Shows a paged list of photo albums that loads the next page when the user scrolls to the bottom.
 * onActivityCreated starts with an empty PhotosAdapter and requests page 1 through PhotosManager.
 * DataListenerResponse adds each returned page, bumps mPage and decides through isScroll whether
 * another page may be asked for. onScroll uses that flag to request more, and a tap opens
 * PhotoDetailFragment for the chosen album.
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
import com.cylalor.models.Album;
import com.cylalor.service.helper.PhotosManager;
import com.cylalor.ui.activities.BaseActivity;
import com.cylalor.ui.activities.MainActivity;
import com.cylalor.ui.adapters.PhotosAdapter;
import com.cylalor.utils.UIUtils;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

public class PhotosFragment extends BaseFragment
        implements AdapterView.OnItemClickListener, AbsListView.OnScrollListener {

    private ListView mListView;
    private PhotosAdapter mAdapter;
    /**
     * True only after a non-empty page has arrived and before the next request is sent; it blocks
     * duplicate requests and ends paging after an empty page or an error.
     */
    private boolean isScroll;
    /**
     * Next page to request, counting from 1.
     */
    private int mPage;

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
        mAdapter = new PhotosAdapter(getActivity(), new ArrayList<Album>());
        isScroll = false;
        mPage = 1;
        mListView.setAdapter(mAdapter);
        // Page 1 is requested right after the adapter is attached; isScroll stays false until it
        // returns, so scrolling can't send a second request first.
        getDataList();
    }

    private void getDataList() {
        new PhotosManager((BaseActivity) getActivity(),
                new DataListenerResponse(this)).getPhotos(mPage);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Wired in onResume and removed in onPause, so the list reacts only while the fragment is
        // in front.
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
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Runs on every tap with no isClicked check, passing the tapped Album to
        // PhotoDetailFragment.
        Album album = (Album) parent.getItemAtPosition(position);
        ((MainActivity) getActivity()).replaceFragment(PhotoDetailFragment.getInstance(album));
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        // The shared ImageLoader is paused while the finger drags or the list flings and resumed
        // in any other state, such as idle.
        if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL
                || scrollState == AbsListView.OnScrollListener.SCROLL_STATE_FLING)
            ImageLoader.getInstance().pause();
        else
            ImageLoader.getInstance().resume();
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        // Fires when the last visible row reaches the end: for example, first 5 plus 10 visible
        // against 15 total meets the check.
        if (isScroll && (firstVisibleItem + visibleItemCount >= totalItemCount)) {
            // Cleared first so that repeated scroll events while the request is pending don't
            // fetch the same page again.
            isScroll = false;
            getDataList();
        }
    }

    private static class DataListenerResponse implements PhotosManager.PhotosListener {

        /**
         * Weak reference so the request callback doesn't hold the fragment; a collected fragment
         * simply gets no update.
         */
        private WeakReference<PhotosFragment> mWeakRef;

        private DataListenerResponse(PhotosFragment fragment) {
            mWeakRef = new WeakReference<>(fragment);
        }

        @SuppressWarnings("ConstantConditions")
        @Override
        public void onReceiveResult(List<Album> albums, String error) {
            final PhotosFragment fragment = mWeakRef.get();
            if (fragment != null) {
                // An error shows a dialog and stops paging for this view.
                if (error != null) {
                    new UIUtils().showDialog(fragment.getActivity(), error, null);
                    fragment.isScroll = false;
                } else if (albums != null && fragment.mAdapter != null) {
                    // A page arriving after onDestroyView is dropped; a new view reloads page 1.
                    fragment.mPage++;
                    // A page with no albums ends paging; any non-empty page allows one more
                    // request.
                    fragment.isScroll = albums.size() > 0;
                    fragment.mAdapter.addAll(albums);
                }
            }
        }
    }
}
