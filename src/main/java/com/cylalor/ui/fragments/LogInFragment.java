/*
 * Offers Facebook and VK sign-in, plus a skip option on the first run, all handled in onClick. The
 * sign-in calls only start the SDK login flows from the activity. Skip hides itself, records that
 * the first run is over and moves MainActivity to page 1.
 */
package com.cylalor.ui.fragments;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.facebook.login.LoginManager;
import com.cylalor.R;
import com.cylalor.application.LikesApp;
import com.cylalor.ui.activities.MainActivity;
import com.cylalor.utils.Consts;
import com.vk.sdk.VKSdk;

import java.util.Arrays;

public class LogInFragment extends BaseFragment implements View.OnClickListener {

    private LinearLayout mFb;
    private LinearLayout mVk;
    private LinearLayout mSkip;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Inflated against the container without attaching, since the fragment manager adds the
        // view itself.
        View view = inflater.inflate(R.layout.fragment_login, container, false);
        mFb = (LinearLayout) view.findViewById(R.id.facebook);
        mVk = (LinearLayout) view.findViewById(R.id.vk);
        mSkip = (LinearLayout) view.findViewById(R.id.skip);
        // The skip option is shown only while the preference reports a first run.
        mSkip.setVisibility(LikesApp.sPref.isFirstTime() ? View.VISIBLE : View.GONE);
        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Click listeners are live only between onStart and onStop.
        mFb.setOnClickListener(this);
        mVk.setOnClickListener(this);
        mSkip.setOnClickListener(this);
    }

    @Override
    public void onStop() {
        super.onStop();
        mFb.setOnClickListener(null);
        mVk.setOnClickListener(null);
        mSkip.setOnClickListener(null);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.vk:
                VKSdk.login(getActivity(), Consts.VK_FIELDS);
                break;
            case R.id.facebook:
                LoginManager.getInstance().logInWithReadPermissions(getActivity(), Arrays.asList(Consts.PUBLIC_PROFILE, Consts.EMAIL));
                break;
            case R.id.skip:
                mSkip.setVisibility(View.GONE);
                // Persisting false keeps skip hidden on later views of this screen.
                LikesApp.sPref.setFirstTime(false);
                ((MainActivity) getActivity()).setCurrentPage(1);
                break;
        }
    }

}
