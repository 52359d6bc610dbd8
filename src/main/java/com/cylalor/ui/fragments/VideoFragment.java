/*
 * Shows an endlessly paging list of movies from MovieManager and opens a detail fragment on tap.
 * mPage starts at 1 and rises after each page received. isScroll gates loading: it turns true only
 * after a non-empty page and false when a load starts or fails. So at most one scroll-triggered
 * request runs at a time, and paging stops after an empty page.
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
import com.cylalor.models.Movie;
import com.cylalor.service.helper.MovieManager;
import com.cylalor.ui.activities.BaseActivity;
import com.cylalor.ui.activities.MainActivity;
import com.cylalor.ui.adapters.MovieAdapter;
import com.cylalor.utils.UIUtils;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

public class VideoFragment extends BaseFragment implements AdapterView.OnItemClickListener,
		AbsListView.OnScrollListener {

	private ListView mListView;
	private MovieAdapter mAdapter;
	/**
	 * Next page to request; advanced only when a page arrives.
	 */
	private int mPage;
	private boolean isScroll;

	@SuppressLint("InflateParams")
	@Override
	@Nullable
	public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
			@Nullable Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_list, null, false);
		mListView = (ListView) view.findViewById(R.id.list);
		return view;
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		mListView = null;
		// The adapter's loaders are released before clearing, and the field is nulled so a late
		// response skips adding items.
		mAdapter.releaseLoaders();
		mAdapter.clear();
		mAdapter = null;
	}

	@Override
	public void onActivityCreated(@Nullable Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		mAdapter = new MovieAdapter(getActivity(), new ArrayList<Movie>());
		isScroll = false;
		mPage = 1;
		mListView.setAdapter(mAdapter);
		getDataList();
	}

	private void getDataList() {
		new MovieManager((BaseActivity) getActivity(), new DataListenerResponse(this))
				.getMovies(mPage);
	}

	private static class DataListenerResponse implements MovieManager.MoviesListener {

		private WeakReference<VideoFragment> mWeakRef;

		private DataListenerResponse(VideoFragment fragment) {
			mWeakRef = new WeakReference<VideoFragment>(fragment);
		}

		@Override
		public void onReceiveResult(List<Movie> list, String error) {
			VideoFragment fragment = mWeakRef.get();
			if (fragment != null) {
				if (error != null) {
					new UIUtils().showDialog(fragment.getActivity(), error, null);
					fragment.isScroll = false;
				} else if (list != null && fragment.mAdapter != null) {
					fragment.mPage++;
					// An empty page leaves isScroll false, so scrolling to the end requests
					// nothing further.
					fragment.isScroll = list.size() > 0;
					fragment.mAdapter.addAll(list);
				}
			}
		}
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
		// isClicked and switchOnListener come from the base class, to block double taps
		// while navigating.
		if (isClicked) {
			switchOnListener();
			Movie movie = (Movie) parent.getItemAtPosition(position);
			((MainActivity) getActivity()).replaceFragment(MovieDetailFragment.getInstance(movie));
		}
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL
				|| scrollState == AbsListView.OnScrollListener.SCROLL_STATE_FLING) {
			// Image loading pauses while the list is dragged or flung and resumes once it settles.
			ImageLoader.getInstance().pause();
		} else {
			ImageLoader.getInstance().resume();
		}
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
		// True when the last item is visible, e.g. first 8 + visible 5 >= total 13.
		boolean loadMoreTriggered = firstVisibleItem + visibleItemCount >= totalItemCount;
		if (isScroll && loadMoreTriggered) {
			// Cleared before the request so further scroll events cannot start a second load.
			isScroll = false;
			getDataList();
		}
	}
}
