/*
 * Builds the header and request filters for a search results list. The query comes from the
 * fragment arguments and every other filter comes from the hosting SearchActivity. createHeader
 * runs once, from onActivityCreated, before the list adapter is set. It turns the activity's
 * selected choices into a JSON array of {category, key, value} objects, collects their labels into
 * mOther and shows a comma-joined title. getAllDataList then sends the query, the two flags and
 * that array with each page request. The header icons either go back or close the activity.
 */
package com.cylalor.ui.fragments;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.ImageView;

import com.cylalor.R;
import com.cylalor.models.Autocomplete;
import com.cylalor.models.ItemCategory;
import com.cylalor.models.SimpleItem;
import com.cylalor.models.Tag;
import com.cylalor.service.helper.AllDataManager;
import com.cylalor.ui.activities.BaseActivity;
import com.cylalor.ui.activities.SearchActivity;
import com.cylalor.utils.Consts;
import com.cylalor.utils.ui.TextViewSFRegular;

import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class SearchResultFragment extends AllFragment implements View.OnClickListener {

	private ImageView mSearchSettings;
	private ImageView mSearchClose;
	/**
	 * Filter array sent unchanged with every page request, so changed filters only apply after the
	 * fragment is created again.
	 */
	private JSONArray mExtraJson;
	/**
	 * Comma-joined labels of all filters added by createExtraParams, shown at the end of the
	 * header title.
	 */
	private String mOther;
	private String mQuery;

	/**
	 * The query travels in the arguments bundle, so it survives re-creation of the fragment; a
	 * missing value is read back as an empty string.
	 */
	public static SearchResultFragment getInstance(String query) {
		SearchResultFragment fragment = new SearchResultFragment();
		Bundle bundle = new Bundle();
		bundle.putString(Consts.SEARCH_QUERY, query);
		fragment.setArguments(bundle);
		return fragment;
	}

	@Override
	public void onActivityCreated(@Nullable Bundle savedInstanceState) {
		// The header must be added before super.onActivityCreated, which sets the list
		// adapter; it is also non-selectable (false). createHeader also fills mExtraJson and
		// mQuery, so it must run before any data request.
		mListView.addHeaderView(createHeader(), null, false);
		super.onActivityCreated(savedInstanceState);
	}

	/**
	 * Needs the host to be a SearchActivity, because every filter getter is reached through that
	 * cast.
	 */
	private View createHeader() {
		View v = getActivity().getLayoutInflater().inflate(
				R.layout.item_search_result_header, null, false);
		mSearchSettings = (ImageView) v.findViewById(R.id.search_settings);
		mSearchClose = (ImageView) v.findViewById(R.id.search_close);
		TextViewSFRegular titleTextView = (TextViewSFRegular) v.findViewById(R.id.search_title);
		// Cleared here because createExtraParams appends to it; it must run after this reset and
		// before the title join below, or the title loses the filter labels.
		mOther = "";
		String recommended = ((SearchActivity) getActivity()).isRecommended()
				? getActivity().getString(R.string.recommended) : "";
		String forKids = ((SearchActivity) getActivity()).isForKids()
				? getActivity().getString(R.string.for_kids) : "";
		mExtraJson = createExtraParams();
		mQuery = getArguments().getString(Consts.SEARCH_QUERY, "");

		// Each step appends the next part, with a comma separator only when both sides are
		// non-empty: recommended "" and forKids set gives just the kids label; the recommended
		// label plus query "jazz" gives "<recommended>, jazz".
		recommended = recommended + (recommended.isEmpty() ? forKids
				: (forKids.isEmpty() ? "" : ", " + forKids));
		recommended = recommended + (recommended.isEmpty() ? mQuery
				: (mQuery.isEmpty() ? "" : ", " + mQuery));
		recommended = recommended + (recommended.isEmpty() ? mOther
				: (mOther.isEmpty() ? "" : ", " + mOther));
		titleTextView.setText(recommended);
		return v;
	}

	@Override
	protected void getAllDataList() {
		// mPage belongs to AllFragment; the flags are read from the activity again on each call,
		// while mQuery and mExtraJson stay as captured in createHeader.
		new AllDataManager((BaseActivity) getActivity(), new DataListenerResponse(this))
				.getSearchAllData(mPage, mQuery, ((SearchActivity) getActivity()).isRecommended(),
				((SearchActivity) getActivity()).isForKids(), mExtraJson);
	}

	/**
	 * Walks the activity's lists in a fixed order: what, where, when, price, rating, autocomplete,
	 * tags. Each checked entry adds one JSON object and one label to mOther. Any exception ends
	 * the walk, and the array built so far is returned.
	 */
	private JSONArray createExtraParams() {
		JSONArray mainJson = new JSONArray();
		try {
			List<ItemCategory> whatCat = ((SearchActivity) getActivity()).getWhatList();
			for (ItemCategory category : whatCat) {
				if (category.isChecked()) {
					JSONObject what = new JSONObject();
					what.put(Consts.CATEGORY, Consts.WHAT);
					// Event and place categories send their own id; every other category is
					// matched by its localized title to a module name.
					switch (category.getType()) {
					case Consts.EVENT_CATEGORY_ID:
						what.put(Consts.KEY, Consts.EVENT_CATEGORY_ID);
						what.put(Consts.VALUE, category.getId());
						break;
					case Consts.PLACE_CATEGORY_ID:
						what.put(Consts.KEY, Consts.PLACE_CATEGORY_ID);
						what.put(Consts.VALUE, category.getId());
					break;
					default:
						what.put(Consts.KEY, Consts.MODULE);
						String itemTitle = category.getTitle();
						// A title that matches none of these strings still adds an object with the
						// module key but no value.
						if (itemTitle.equals(getActivity().getString(R.string.news))) {
							what.put(Consts.VALUE, Consts.ARTICLES);
						} else if (itemTitle.equals(getActivity().getString(R.string.all_events))) {
							what.put(Consts.VALUE, Consts.EVENTS);
						} else if (itemTitle.equals(getActivity().getString(R.string.all_places))) {
							what.put(Consts.VALUE, Consts.PLACES);
						} else if (itemTitle.equals(getActivity().getString(R.string.photo_albums))) {
							what.put(Consts.VALUE, Consts.ALBUMS);
						} else if (itemTitle.equals(getActivity().getString(R.string.video_records))) {
							what.put(Consts.VALUE, Consts.MOVIES);
						} else if (itemTitle.equals(getActivity().getString(R.string.benefits))) {
							what.put(Consts.VALUE, Consts.BENEFITS);
						}
					}
					mOther = mOther.isEmpty() ? category.getTitle() : mOther + ", " + category.getTitle();
					mainJson.put(what);
				}
			}

			List<SimpleItem> whereList = ((SearchActivity) getActivity()).getWhereList();
			for (SimpleItem where : whereList) {
				if (where.isChecked()) {
					JSONObject whereJson = new JSONObject();
					whereJson.put(Consts.CATEGORY, Consts.WHERE);
					whereJson.put(Consts.KEY, Consts.CITY_AREA_ID);
					whereJson.put(Consts.VALUE, where.getValue());
					mOther = mOther.isEmpty() ? where.getText() : mOther + ", " + where.getText();
					mainJson.put(whereJson);
				}
			}

			List<SimpleItem> whenList = ((SearchActivity) getActivity()).getWhenList();
			for (SimpleItem when : whenList) {
				if (when.isChecked()) {
					JSONObject whenJson = new JSONObject();
					whenJson.put(Consts.CATEGORY, Consts.WHEN);
					whenJson.put(Consts.KEY, Consts.PATTERN);
					whenJson.put(Consts.VALUE, when.getValue());
					mOther = mOther.isEmpty() ? when.getText() : mOther + ", " + when.getText();
					mainJson.put(whenJson);
				}
			}

			List<SimpleItem> howMuchList = ((SearchActivity) getActivity()).getHowMuchList();
			for (SimpleItem howMuch : howMuchList) {
				if (howMuch.isChecked()) {
					JSONObject howMuchJson = new JSONObject();
					howMuchJson.put(Consts.CATEGORY, Consts.PRICE);
					// The FREE value becomes key FREE with value true. Any other value becomes key
					// MAX with that value as the limit.
					howMuchJson.put(Consts.KEY, howMuch.getValue().equals(Consts.FREE) ? Consts.FREE : Consts.MAX);
					howMuchJson.put(Consts.VALUE, howMuch.getValue().equals(Consts.FREE) ? true
							: howMuch.getValue());
					mOther = mOther.isEmpty() ? howMuch.getText() : mOther + ", " + howMuch.getText();
					mainJson.put(howMuchJson);
				}
			}

			List<SimpleItem> ratingList = ((SearchActivity) getActivity()).getRatingList();
			for (SimpleItem rate : ratingList) {
				if (rate.isChecked()) {
					JSONObject rateJson = new JSONObject();
					rateJson.put(Consts.CATEGORY, Consts.RATES);
					// With org.json, putting a null value removes the key, so rating objects carry
					// only category and value.
					rateJson.put(Consts.KEY, null);
					rateJson.put(Consts.VALUE, rate.getValue());

					// The label is the rating string followed directly by the item's icon text,
					// with no separator.
					String text = getActivity().getString(R.string.rating) + rate.getIcon();
					mOther = mOther.isEmpty() ? text : mOther + ", " + text;
					mainJson.put(rateJson);
				}
			}

			List<Autocomplete> autoCompleteList = ((SearchActivity) getActivity())
					.getAutoCompleteList();
			// Autocomplete entries have no checked flag, so every one in the list is sent.
			for (Autocomplete autocomplete : autoCompleteList) {
				JSONObject autocompleteJson = new JSONObject();
				autocompleteJson.put(Consts.CATEGORY, autocomplete.getType());
				autocompleteJson.put(Consts.KEY, autocomplete.getKey());
				autocompleteJson.put(Consts.VALUE, autocomplete.getValue());
				mOther = mOther.isEmpty() ? autocomplete.getDescription() : mOther + ", "
						+ autocomplete.getDescription();
				mainJson.put(autocompleteJson);
			}

			if (((SearchActivity) getActivity()).getTags() != null) {
				HashMap<Integer, Tag> tags = ((SearchActivity) getActivity()).getTags();
				// HashMap iteration order is unspecified, so tag objects and labels may appear in
				// any order.
				for (Tag tag : tags.values()) {
					if (tag.isChecked()) {
						JSONObject tagsJson = new JSONObject();
						tagsJson.put(Consts.CATEGORY, Consts.WHAT);
						tagsJson.put(Consts.KEY, Consts.TAG_ID);
						tagsJson.put(Consts.VALUE, tag.getId());
						mOther = mOther.isEmpty() ? tag.getTag() : mOther + ", " + tag.getTag();
						mainJson.put(tagsJson);
					}
				}
			}

		} catch (Exception e) {}
		return mainJson;
	}

	@Override
	public void onStart() {
		super.onStart();
		// Listeners are set in onStart and cleared in onStop, so clicks are only handled while the
		// fragment is started.
		mSearchSettings.setOnClickListener(this);
		mSearchClose.setOnClickListener(this);
	}

	@Override
	public void onStop() {
		super.onStop();
		mSearchSettings.setOnClickListener(null);
		mSearchClose.setOnClickListener(null);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.search_settings:
			// Settings steps back through the activity's back handling, while close finishes the
			// whole search activity.
			getActivity().onBackPressed();
			break;
		case R.id.search_close:
			getActivity().finish();
			break;
		default:
			break;
		}
	}
}
