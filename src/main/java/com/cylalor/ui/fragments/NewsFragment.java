/*
 * Shows a paged list of articles that grows as the user scrolls toward its end. onActivityCreated
 * builds an empty NewsAdapter and asks NewsManager for page 1. DataListenerResponse appends each
 * page that comes back, advances mPage and re-arms isScroll, and onScroll sends the next request
 * once the last rows are on screen. Tapping a row swaps in NewsDetailFragment for that article,
 * and ImageLoader is paused while the list is dragged or flung.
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
import com.cylalor.models.Article;
import com.cylalor.service.helper.NewsManager;
import com.cylalor.ui.activities.BaseActivity;
import com.cylalor.ui.activities.MainActivity;
import com.cylalor.ui.adapters.NewsAdapter;
import com.cylalor.utils.UIUtils;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

/**
 * News fragment
 */
public class NewsFragment extends BaseFragment
        implements AdapterView.OnItemClickListener, AbsListView.OnScrollListener {

    private ListView mListView;
    private NewsAdapter mAdapter;
    /**
     * Gate for the next page request. It is false until a non-empty page arrives and is cleared
     * before each request, so only one request is pending at a time; an empty page or an error
     * leaves it false, which ends paging for this view.
     */
    private boolean isScroll;
    /**
     * Page number sent with the next request; it starts at 1 and grows only when a page arrives
     * without an error.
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
        mAdapter = new NewsAdapter(getActivity(), new ArrayList<Article>());
        isScroll = false;
        mPage = 1;
        // The adapter must be set before getDataList, because the reply appends straight into it.
        mListView.setAdapter(mAdapter);
        getDataList();
    }

    private void getDataList() {
        new NewsManager((BaseActivity) getActivity(),
                new DataListenerResponse(this)).getNews(mPage);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Listeners are attached only while the fragment is resumed, so taps and scrolls during a
        // pause reach nothing.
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
        // Navigation happens only while the inherited isClicked flag is set, and switchOnListener
        // is called before the fragment is replaced.
        if (isClicked) {
            switchOnListener();
            Article article = (Article) parent.getItemAtPosition(position);
            ((MainActivity) getActivity()).replaceFragment(NewsDetailFragment.getInstance(article));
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
        // Example: rows 12 to 19 visible out of 20 gives 12 + 8 >= 20, so the next page is
        // requested.
        if (isScroll && (firstVisibleItem + visibleItemCount >= totalItemCount)) {
            // Cleared before the request so that further onScroll calls during the pending request
            // send no duplicates.
            isScroll = false;
            getDataList();
        }
    }

    private static class DataListenerResponse implements NewsManager.NewsListener {

        /**
         * Held weakly so a pending request doesn't keep the fragment alive; if it has been
         * collected, the result is dropped.
         */
        private WeakReference<NewsFragment> mWeakRef;

        private DataListenerResponse(NewsFragment fragment) {
            mWeakRef = new WeakReference<>(fragment);
        }

        @SuppressWarnings("ConstantConditions")
        @Override
        public void onReceiveResult(List<Article> articles, String error) {
            final NewsFragment fragment = mWeakRef.get();
            if (fragment != null) {
                if (error != null) {
                    new UIUtils().showDialog(fragment.getActivity(), error, null);
                    // After an error no further page is requested from this view; only a new
                    // onActivityCreated starts again at page 1.
                    fragment.isScroll = false;
                } else if (articles != null && fragment.mAdapter != null) {
                    fragment.mPage++;
                    // An empty page leaves isScroll false, so the list stops asking for more.
                    fragment.isScroll = articles.size() > 0;
                    // A reply arriving after onDestroyView is dropped above; a new view reloads
                    // from page 1.
                    fragment.mAdapter.addAll(articles);
                }
            }
        }
    }
}
