/*
 * Shows the main feed as an endlessly paged list of mixed BaseModel items. onActivityCreated sets
 * up an empty adapter and asks AllDataManager for page 1. Each successful response appends its
 * items and advances mPage, and onScroll requests the next page once the last row is visible and
 * the previous page was not empty. Click and scroll listeners are attached in onStart and removed
 * in onStop. A click opens the detail fragment that matches the item's type through MainActivity,
 * and image loading is paused while the user drags or flings the list.
 */
package com.cylalor.ui.fragments;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ListView;

import com.cylalor.R;
import com.cylalor.models.Album;
import com.cylalor.models.Article;
import com.cylalor.models.BaseModel;
import com.cylalor.models.Benefit;
import com.cylalor.models.Event;
import com.cylalor.models.Movie;
import com.cylalor.models.Place;
import com.cylalor.service.helper.AllDataManager;
import com.cylalor.ui.activities.BaseActivity;
import com.cylalor.ui.activities.MainActivity;
import com.cylalor.ui.adapters.AllAdapter;
import com.cylalor.utils.UIUtils;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

/**
 * This fragment generate main tap list
 */
public class AllFragment extends BaseFragment implements AdapterView.OnItemClickListener, AbsListView.OnScrollListener {

    /**
     * Allows loading the next page. It is false while a request is running, after an error and
     * after an empty page, and becomes true only when a page with items arrives.
     */
    private boolean isScroll;

    protected ListView mListView;
    private AllAdapter mAdapter;
    /**
     * The next page number to request. It starts at 1 and goes up only after a successful response
     * with a non-null list.
     */
    protected int mPage;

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
        // Once mAdapter is null, a page that arrives later is dropped by DataListenerResponse
        // rather than added to a list that is no longer shown.
        mAdapter.clear();
        mAdapter = null;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        mAdapter = new AllAdapter(getActivity(), new ArrayList<BaseModel>());

        // Ten times the platform's default scroll friction makes a fling stop sooner.
        mListView.setFriction(ViewConfiguration.getScrollFriction() * 10);
        isScroll = false;
        // A newly created view always starts the feed again from page 1 with an empty adapter.
        mPage = 1;
        mListView.setAdapter(mAdapter);
        getAllDataList();
    }

    protected void getAllDataList() {
        // The response listener holds the fragment only weakly, so a pending request does not keep
        // a closed fragment in memory.
        new AllDataManager((BaseActivity) getActivity(), new DataListenerResponse(this)).getAllData(mPage);
    }

    @Override
    public void onStart() {
        super.onStart();
        mListView.setOnItemClickListener(this);
        mListView.setOnScrollListener(this);
    }

    @Override
    public void onStop() {
        super.onStop();
        mListView.setOnItemClickListener(null);
        mListView.setOnScrollListener(null);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        if (isClicked) {
            switchOnListener();

            BaseModel model = (BaseModel) parent.getItemAtPosition(position);

            // Each branch casts the model to the class that matches its type, so an item whose
            // type does not match its runtime class throws ClassCastException.
            if (model.getType().equals(BaseModel.Type.event)) {
                ((MainActivity) getActivity()).replaceFragment(EventDetailFragment.getInstance((Event) model));

            } else if (model.getType().equals(BaseModel.Type.place)) {
                ((MainActivity) getActivity()).replaceFragment(PlaceDetailFragment.getInstance((Place) model));

            } else if (model.getType().equals(BaseModel.Type.article)) {
                Article article = (Article) model;
                // The first click on a collapsed article expands it in place, and only a click on
                // an already expanded article opens its detail.
                if (article.isExpand()) {
                    ((MainActivity) getActivity()).replaceFragment(NewsDetailFragment.getInstance(article));
                } else {
                    article.setExpand(!article.isExpand());
                    // Setting isClicked back to true lets the next click on the expanded article
                    // be handled.
                    isClicked = true;
                }
                // Redraws the list so that the article row shows its new expanded state.
                mAdapter.notifyDataSetChanged();
            } else if (model.getType().equals(BaseModel.Type.album)) {
                ((MainActivity) getActivity()).replaceFragment(PhotoDetailFragment.getInstance((Album) model));

            } else if (model.getType().equals(BaseModel.Type.movie)) {
                ((MainActivity) getActivity()).replaceFragment(MovieDetailFragment.getInstance((Movie) model));

            } else if (model.getType().equals(BaseModel.Type.benefit)) {
                ((MainActivity) getActivity()).replaceFragment(BenefitDetailFragment.getInstance((Benefit) model));

            }
        }
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        // Image loading is paused while the user drags or flings and resumes when scrolling stops,
        // which keeps fast scrolling from starting many loads.
        if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL || scrollState == AbsListView.OnScrollListener.SCROLL_STATE_FLING) {
            ImageLoader.getInstance().pause();
        } else {
            ImageLoader.getInstance().resume();
        }
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        // The last row is visible when firstVisibleItem + visibleItemCount reaches totalItemCount;
        // for example 10 + 5 >= 15. onScroll fires many times, so isScroll is cleared before the
        // request to send only one request per page.
        if (isScroll && firstVisibleItem + visibleItemCount >= totalItemCount) {
            isScroll = false;
            getAllDataList();
        }
    }

    /**
     * Receives AllDataManager results and applies them to the fragment through a WeakReference.
     */
    protected static class DataListenerResponse implements AllDataManager.AllDataListener {

        private WeakReference<AllFragment> mWeakRef;

        protected DataListenerResponse(AllFragment fragment) {
            mWeakRef = new WeakReference<>(fragment);
        }

        @Override
        public void onReceiveResult(List<BaseModel> list, String error) {
            AllFragment fragment = mWeakRef.get();
            // Results are ignored once the fragment has been collected or detached from its
            // activity.
            if (fragment != null && fragment.getActivity() != null) {

                if (error != null) {
                    new UIUtils().showDialog(fragment.getActivity(), error, null);
                    // After an error no further page is requested by scrolling, because only a
                    // successful page with items sets isScroll back to true.
                    fragment.isScroll = false;
                } else {
                    // The adapter is gone once the view has been destroyed
                    if (list != null && fragment.mAdapter != null) {
                        fragment.mPage++;
                        // An empty page ends paging, since isScroll stays false and onScroll no
                        // longer requests more.
                        fragment.isScroll = list.size() > 0;
                        fragment.mAdapter.addAll(list);
                    }
                }
            }
        }
    }
}
