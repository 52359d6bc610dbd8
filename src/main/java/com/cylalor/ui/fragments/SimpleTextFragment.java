/*
 * Shows a title and a body text taken from its arguments. The body goes into its own layout and
 * the title into MainActivity's shared title view. On view destruction it hides that title view
 * and clears the activity's current-fragment field, so the host must be a MainActivity.
 */
package com.cylalor.ui.fragments;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.cylalor.R;
import com.cylalor.ui.activities.MainActivity;
import com.cylalor.utils.ui.TextViewSFRegular;

public class SimpleTextFragment extends BaseFragment {

    private TextView mText;
    private TextView mTitleTextView;

    public static SimpleTextFragment getInstance(String title, String text) {
    	SimpleTextFragment fragment = new SimpleTextFragment();
		Bundle bundle = new Bundle();
    	bundle.putString(Intent.EXTRA_TITLE, title);
    	bundle.putString(Intent.EXTRA_TEXT, text);
    	fragment.setArguments(bundle);
		return fragment;
	}
    
    /**
     * Relies on onActivityCreated having set mTitleTextView; the shared title stays visible while
     * this fragment's view exists.
     */
    @Override
	public void onDestroyView() {
		super.onDestroyView();
		mText = null;
		((MainActivity) getActivity()).mCurrentFragment = null;
		mTitleTextView.setVisibility(View.GONE);
	}
    
	@Override
	@Nullable
	public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
			@Nullable Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_text, null, false);
		mText = (TextViewSFRegular) view.findViewById(R.id.text);
		return view;
	}
	
	@Override
	public void onActivityCreated(@Nullable Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// Either string may be null if getInstance got null.
		String title = getArguments().getString(Intent.EXTRA_TITLE);
		String text = getArguments().getString(Intent.EXTRA_TEXT);
		mText.setText(text);
		mTitleTextView = ((MainActivity) getActivity()).getTitleTextView();
		mTitleTextView.setText(title);
	}
}
