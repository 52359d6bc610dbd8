/*
 * Lists the signed-in user's comments page by page through ProfileCommentManager, loading the next
 * page when the list is scrolled to its end, and opens the article, event or place a tapped
 * comment belongs to. onActivityCreated creates an empty adapter, resets the page to 1 and
 * requests it; each successful response appends rows and advances mPage. The isScroll flag lets
 * onScroll send one request at a time, and the list listeners are set in onResume and removed in
 * onPause.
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
import com.cylalor.models.CommentMain;
import com.cylalor.service.helper.ProfileCommentManager;
import com.cylalor.ui.activities.BaseActivity;
import com.cylalor.ui.activities.MainActivity;
import com.cylalor.ui.adapters.CommentsAdapter;
import com.cylalor.utils.UIUtils;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

public class CommentsListFragment extends BaseFragment implements AdapterView.OnItemClickListener, AbsListView.OnScrollListener{

    private ListView mListView;
    private CommentsAdapter mAdapter;
    /**
     * Set true only by a non-empty page and cleared before every scroll-triggered request.
     */
    private boolean isScroll;
    /**
     * Page to request next; starts at 1 and grows by one per successful response.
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
        // With mAdapter null, a response arriving after the view is gone is ignored by the
        // listener.
        mAdapter.clear();
        mAdapter = null;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        mAdapter = new CommentsAdapter(getActivity(), new ArrayList<CommentMain>());
        isScroll = false;
        mPage = 1;

        mListView.setAdapter(mAdapter);

        getDataList();
    }

    private void getDataList() {
        // Needs a stored profile, as getToken is called on it directly; the token and current page
        // go into each request.
        new ProfileCommentManager((BaseActivity) getActivity(), new DataListenerResponse(this)).getProfileComments(LikesApp.getProfile().getToken(), mPage);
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
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Acts only while the inherited isClicked flag is set, calling switchOnListener before
        // navigating.
        if (isClicked) {

            switchOnListener();

            // Opens whichever of article, event or place the comment is about.
            CommentMain comment = (CommentMain) parent.getItemAtPosition(position);
            // Checked in the order article, event, place: a comment with more than one set opens
            // the article, and one with none opens nothing.
            if (comment.getArticle() != null)
                ((MainActivity) getActivity()).replaceFragment(NewsDetailFragment.getInstance(comment.getArticle()));
            else if (comment.getEvent() != null)
                ((MainActivity) getActivity()).replaceFragment(EventDetailFragment.getInstance(comment.getEvent()));
            else if (comment.getPlace() != null)
                ((MainActivity) getActivity()).replaceFragment(PlaceDetailFragment.getInstance(comment.getPlace()));
        }
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL
                || scrollState == AbsListView.OnScrollListener.SCROLL_STATE_FLING) {
            // Drags and flings pause image loading; the idle state resumes it.
            ImageLoader.getInstance().pause();
        } else {
            ImageLoader.getInstance().resume();
        }
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        // load the next page once the end of the list is reached
        if (isScroll && firstVisibleItem + visibleItemCount >= totalItemCount) {
            // Clearing the flag first stops later scroll callbacks from requesting the same page;
            // with first 0, visible 8 and total 8, the end is reached and one request goes out.
            isScroll = false;
            getDataList();
        }
    }

    private static class DataListenerResponse implements ProfileCommentManager.CommentListener {

        private WeakReference<CommentsListFragment> mWeakRef;

        private DataListenerResponse(CommentsListFragment fragment) {
            mWeakRef = new WeakReference<>(fragment);
        }

        @Override
        public void onReceiveResult(List<CommentMain> comments, String error) {

            CommentsListFragment fragment = mWeakRef.get();

            if (fragment != null) {
                if (error != null) {
                    new UIUtils().showDialog(fragment.getActivity(), error, null);
                    // An error leaves paging off until the view is recreated, since only a
                    // successful non-empty page sets isScroll again.
                    fragment.isScroll = false;
                } else {
                    // Dropped once onDestroyView has run; a new view reloads from page 1.
                    if (comments != null && fragment.mAdapter != null) {
                        fragment.mPage++;
                        // A page of 0 comments ends paging; mPage is still incremented.
                        fragment.isScroll = comments.size() > 0;
                        fragment.mAdapter.addAll(comments);
                    }
                }
            }
        }
    }
}
