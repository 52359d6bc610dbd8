/*
 * Shows one user's profile. getInstance puts the Profile into the fragment arguments, onCreateView
 * inflates the layout and stores its views in fields, and onActivityCreated reads the Profile back
 * and fills those views through updateProfile. Click listeners are set in onStart and cleared in
 * onStop, so taps are handled only while the fragment is started. onClick sends taps on events and
 * comments to fragment swaps in MainActivity, and sends the yellow button to log out.
 */
package com.cylalor.ui.fragments;

import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;

import com.cylalor.R;
import com.cylalor.application.LikesApp;
import com.cylalor.models.Profile;
import com.cylalor.ui.activities.MainActivity;
import com.cylalor.utils.Consts;
import com.cylalor.utils.UIUtils;
import com.cylalor.utils.ui.TextViewSFRegular;

public class ProfileFragment extends BaseFragment implements View.OnClickListener {

    private ImageView mAvatar, mMap, mEvents, mComments;
    private TextViewSFRegular mName, mAge, mGeo, mAbout;
    private Button mFb, mVk, mEmail, mPhone, mLogOut;
    private Profile mProfile;

    public ProfileFragment() {
    }

    /**
     * The profile goes into the arguments bundle under Consts.PROFILE, and onActivityCreated reads
     * it back from there. Arguments survive when the system recreates the fragment, which a plain
     * field would not.
     */
    public static ProfileFragment getInstance(Profile profile) {
        ProfileFragment fragment = new ProfileFragment();
        Bundle args = new Bundle();
        args.putParcelable(Consts.PROFILE, profile);
        fragment.setArguments(args);
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        View view = inflater.inflate(R.layout.fragment_profile, container, false);
        mAvatar = (ImageView) view.findViewById(R.id.avatar);
        mMap = (ImageView) view.findViewById(R.id.map_image);
        mEvents = (ImageView) view.findViewById(R.id.events);
        mComments = (ImageView) view.findViewById(R.id.comments);
        mName = (TextViewSFRegular) view.findViewById(R.id.name);
        mAge = (TextViewSFRegular) view.findViewById(R.id.gender_age);
        mGeo = (TextViewSFRegular) view.findViewById(R.id.geo_name);
        mAbout = (TextViewSFRegular) view.findViewById(R.id.about);
        mFb = (Button) view.findViewById(R.id.facebook);
        mVk = (Button) view.findViewById(R.id.vk);
        mEmail = (Button) view.findViewById(R.id.email);
        mPhone = (Button) view.findViewById(R.id.phone);
        // The log-out button is found by the btn_yellow id, which is also the id onClick matches.
        mLogOut = (Button) view.findViewById(R.id.btn_yellow);
        return view;
    }


    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // This runs after onCreateView, so every view field is already bound here.
        mLogOut.setBackgroundColor(Color.WHITE);
        // This is null if getInstance got null. updateProfile then skips everything and leaves the
        // views as inflated.
        mProfile = getArguments().getParcelable(Consts.PROFILE);
        updateProfile(mProfile);
    }

    private void updateProfile(Profile profile) {
        if (profile != null) {
            UIUtils uiUtils = new UIUtils();
            // The map shows for any location; a profile without one has lat and lon both 0, which
            // hides the map view.
            if (profile.getLat() != 0 || profile.getLon() != 0) {
                // The coordinates are joined as "lat,lon" between the two URL parts. For example,
                // lat 55.75 and lon 37.61 put "55.75,37.61" in the middle.
                String url = Consts.GOOGLE_MAP_PREVIEW_URL
                        + profile.getLat() + "," + profile.getLon() + Consts.GOOGLE_MAP_PREVIEW_PART_2_URL;
                uiUtils.loadImage(url, mMap);
            } else {
                mMap.setVisibility(View.GONE);
            }
            uiUtils.loadRoundImage("https://profile-host.example" + profile.getImage().getUrl(), mAvatar);
            mName.setText(profile.getName() + " " + profile.getSurname());
            // The location label comes from the app's current city, not from the profile.
            mGeo.setText(LikesApp.getCurrentCity().getTitle());
            if (profile.getAbout() != null) {
                mAbout.setText(profile.getAbout());
            } else {
                mAbout.setVisibility(View.GONE);
            }
            String gender = "", age = "";
            // Any sex value other than Consts.MALE shows the female string.
            if (profile.getSex() != null) {
                gender = getActivity().getString(profile.getSex().equals(Consts.MALE) ? R.string.male : R.string.female);
            }
            if (profile.getBirthdate() != null && !profile.getBirthdate().isEmpty()) {
                age = uiUtils.getAge(getActivity(), profile.getBirthdate());
            }
            // The gender and age parts are joined with three spaces. With no sex set, the label
            // shows only the age. With neither set, it stays empty.
            if (gender.isEmpty()) {
                gender = age;
            } else {
                gender = gender + "   " + age;
            }
            mAge.setText(gender);
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        // These listeners are set here and cleared in onStop, so clicks reach onClick only between
        // the two.
        mFb.setOnClickListener(this);
        mVk.setOnClickListener(this);
        mEmail.setOnClickListener(this);
        mPhone.setOnClickListener(this);
        mLogOut.setOnClickListener(this);
        mEvents.setOnClickListener(this);
        mComments.setOnClickListener(this);
    }

    @Override
    public void onStop() {
        super.onStop();
        mFb.setOnClickListener(null);
        mVk.setOnClickListener(null);
        mEmail.setOnClickListener(null);
        mPhone.setOnClickListener(null);
        mLogOut.setOnClickListener(null);
        mEvents.setOnClickListener(null);
        mComments.setOnClickListener(null);
    }

    @Override
    public void onClick(View v) {
        // The cast needs the hosting activity to be a MainActivity.
        MainActivity activity = (MainActivity) getActivity();
        switch (v.getId()) {
            case R.id.events:
                activity.replaceFragment(new EventsListFragment());
                break;
            case R.id.comments:
                activity.replaceFragment(new CommentsListFragment());
                break;
            case R.id.btn_yellow:
                activity.logOut();
            default:
                break;
        }
    }
}
