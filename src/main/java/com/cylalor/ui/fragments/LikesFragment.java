package com.cylalor.ui.fragments;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.cylalor.R;
import com.cylalor.application.LikesApp;
import com.cylalor.models.Profile;

/**
 * The profile page: the signed-in profile, or the login screen when there is none. The child is
 * chosen again on every resume, so a login, a logout or an edit shows up when the page comes back.
 */
public class LikesFragment extends BaseFragment {

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The layout is only the container; onResume fills it with the child fragment.
        return inflater.inflate(R.layout.fragment_likes, container, false);
    }

    @Override
    public void onResume() {
        super.onResume();
        Profile profile = LikesApp.getProfile();
        // A new child fragment is made on every resume, so it always reflects the current profile.
        Fragment fragment = profile != null ? ProfileFragment.getInstance(profile) : new LogInFragment();
        // replace removes whatever child the container holds, so repeated resumes never stack
        // children. commit is applied asynchronously on the main thread.
        getChildFragmentManager().beginTransaction()
                .replace(R.id.likes_container, fragment)
                .commit();
    }
}
