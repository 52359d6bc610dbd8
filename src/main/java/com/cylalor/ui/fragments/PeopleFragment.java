/*
 * Inflates the people layout for its page and returns it unattached, because the fragment manager
 * adds the view to the container itself.
 */
package com.cylalor.ui.fragments;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.cylalor.R;

/**
 * The people page; it has no content yet.
 */
public class PeopleFragment extends BaseFragment {

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_people, container, false);
    }
}
