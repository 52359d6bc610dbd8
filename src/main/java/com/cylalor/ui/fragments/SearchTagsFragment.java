/*
 * Lets the user pick tags for a search and hands the choice back to SearchActivity. Tags load from
 * TagsManager into a chip container. Every tag ever shown is cached in mTags by id, and clicking a
 * chip flips the checked flag on the cached Tag object itself. Typing filters locally for short
 * input and asks the server for longer input. The Find button passes the whole mTags map, checked
 * and unchecked, to the activity and goes back.
 */
package com.cylalor.ui.fragments;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;

import co.lujun.androidtagview.TagContainerLayout;
import co.lujun.androidtagview.TagView;

import com.cylalor.R;
import com.cylalor.models.Tag;
import com.cylalor.service.helper.TagsManager;
import com.cylalor.ui.activities.BaseActivity;
import com.cylalor.ui.activities.SearchActivity;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

public class SearchTagsFragment extends BaseFragment implements View.OnClickListener, TextWatcher {

	private Button mFind;
    private EditText mSearch;
    private TagContainerLayout mTagContainerLayout;
    /**
     * Created in onActivityCreated before the first request, so updateTagContainer can always add
     * to it.
     */
    private HashMap<Integer, Tag> mTags;

    public static SearchTagsFragment getInstance() {
    	return new SearchTagsFragment();
    }

    @Override
	public void onDestroyView() {
		super.onDestroyView();
		mFind = null;
		mSearch = null;
		mTagContainerLayout = null;
	}

	@Override
	@Nullable
	public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
			@Nullable Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_search_tag, container, false);
		mFind = (Button) view.findViewById(R.id.btn_yellow);
		mSearch = (EditText) view.findViewById(R.id.search_input);
		mTagContainerLayout = (TagContainerLayout) view.findViewById(R.id.items_tags_container);
		return view;
	}

	@Override
	public void onActivityCreated(@Nullable Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		((SearchActivity) getActivity()).setupUI(getActivity().findViewById(R.id.main_layout));
		// Starts empty each time the activity is created, so earlier picks are not kept in this
		// fragment.
		mTags = new HashMap<Integer, Tag>();
		mFind.setText(getActivity().getString(R.string.accepted));
		new TagsManager((BaseActivity) getActivity(), new TagsListListener(this)).getTags();
	}

	/**
	 * Holds the fragment weakly so a late network response neither keeps it alive nor touches a
	 * collected fragment. A null list, for example on error, is ignored, and so is a list that
	 * arrives after onDestroyView.
	 */
	private static class TagsListListener implements TagsManager.TagsListener {

		private WeakReference<SearchTagsFragment> mWeakRef;

		private TagsListListener(SearchTagsFragment fragment) {
			mWeakRef = new WeakReference<SearchTagsFragment>(fragment);
		}

		@Override
		public void onReceiveResult(Tag[] list, String error) {
			SearchTagsFragment fragment = mWeakRef.get();
			if (fragment != null && list != null && fragment.mTagContainerLayout != null) {
				fragment.updateTagContainer(Arrays.asList(list));
			}
		}
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count, int after) {}

	@Override
	public void onTextChanged(CharSequence searchQuery, int start, int before, int count) {
        // Under three characters the cached tags are filtered by case-insensitive prefix, e.g.
        // "ja" keeps "Jazz"; an empty field matches every cached tag. From three characters on,
        // the server is asked instead.
        if (searchQuery.length() < 3) {
        	List<Tag> tags = new ArrayList<Tag>();
        	for (Tag tag : mTags.values()) {
        		if (tag.getTag().toLowerCase().startsWith(searchQuery.toString().toLowerCase())) {
        			tags.add(tag);
        		}
        	}
        	updateTagContainer(tags);
        } else if (searchQuery.length() >= 3) {
        	new TagsManager((BaseActivity) getActivity(), new TagsListListener(this)).getTag(searchQuery.toString());
        } else {
        	new TagsManager((BaseActivity) getActivity(), new TagsListListener(this)).getTags();
        }
    }

	@Override
	public void afterTextChanged(Editable s) {}

	@Override
    public void onStart() {
        super.onStart();
        mFind.setOnClickListener(this);
        mSearch.addTextChangedListener(this);
    }

	@Override
    public void onStop() {
        super.onStop();
        mFind.setOnClickListener(null);
        mSearch.removeTextChangedListener(this);
    }

	@Override
	public void onClick(View v) {
		switch(v.getId()) {
    	case R.id.btn_yellow:
    		((SearchActivity) getActivity()).setTags(mTags);
    		getActivity().onBackPressed();
    		break;
    	default:
    		break;
		}
	}

	/**
	 * Replaces every chip with the given list. Each tag is also cached by id, so a tag id already
	 * cached now points to the newly received object and its checked flag.
	 */
	private void updateTagContainer(List<Tag> list) {
		mTagContainerLayout.removeAllTags();
		mTagContainerLayout.setOnTagClickListener(new SubTagClickListener(this));
    	for (Tag tag : list) {
    		mTags.put(tag.getId(), tag);
			// The chip's id is the tag id, which SubTagClickListener uses to find the cached Tag.
			mTagContainerLayout.addTag(tag.getTag(), tag.getId(), tag.isChecked());
		}
    }

	private static class SubTagClickListener implements TagView.OnTagClickListener {

		private WeakReference<SearchTagsFragment> mWeakRef;

		private SubTagClickListener(SearchTagsFragment fragment) {
			mWeakRef = new WeakReference<SearchTagsFragment>(fragment);
		}

		@Override
		public void onTagClick(int position, String text, int id, boolean selected) {
			SearchTagsFragment fragment = mWeakRef.get();
			if (fragment != null) {
				Tag tag = fragment.mTags.get(id);
				tag.setChecked(!tag.isChecked());
			}
		}
	}
}
