/*
 * Shows the details of one Place passed in through the fragment arguments and turns its contact
 * fields into actions. getInstance packs the Place into a Bundle. onCreateView binds every widget,
 * onActivityCreated reads the Place back and fills the widgets in updateView, and onResume and
 * onPause attach and detach this fragment as the click listener. onClick routes each tap by view
 * id to an image, map, share, browser, email or call action. onDestroyView drops all widget
 * references while keeping the Place.
 */
package com.cylalor.ui.fragments;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cylalor.R;
import com.cylalor.models.Place;
import com.cylalor.models.TagMain;
import com.cylalor.ui.activities.MainActivity;
import com.cylalor.utils.Consts;
import com.cylalor.utils.UIUtils;
import com.cylalor.utils.ui.TextViewSFMedium;
import com.cylalor.utils.ui.TextViewSFRegular;

public class PlaceDetailFragment extends BaseFragment implements View.OnClickListener {

    private RelativeLayout mTitleLayout;
    private RelativeLayout mMapLayout;
    private LinearLayout mTagLayout;
    private LinearLayout mPriceLayout;
    private LinearLayout mWebLayout;
    private LinearLayout mPhoneLayout;

    private TextView mWatchCount;
    private TextView mPlaceName;
    private TextView mTitle;
    private ImageView mShare;
    private ImageView mPlaceIcon;
    private ImageView mTitleImage;
    private ImageView mMapImage;
    private TextView mFullText;
    private TextView mShortText;
    private Button mVk;
    private Button mFb;
    private Button mEmail;
    private TextView mPrice;
    private TextView mSite;
    private TextView mPhone;
    private TextView mAddress;
    private TextView mDistance;

    /**
     * Place read from the arguments in onActivityCreated; onClick does nothing while it is null.
     */
    private Place mPlace;

    /**
     * Factory for this screen. The Place is stored as a Parcelable under Consts.PLACES, and
     * onActivityCreated reads it back, so it also returns with the arguments when the fragment is
     * recreated.
     */
    public static PlaceDetailFragment getInstance(Place place) {
        PlaceDetailFragment fragment = new PlaceDetailFragment();
        Bundle bundle = new Bundle();
        bundle.putParcelable(Consts.PLACES, place);
        fragment.setArguments(bundle);
        return fragment;
    }

    /**
     * Every widget field is cleared once the view is gone, so the fragment doesn't keep the old
     * view tree; mPlace stays because it comes from the arguments.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        mWebLayout = null;
        mPhoneLayout = null;
        mTitleImage = null;
        mMapImage = null;
        mShare = null;
        mPlaceIcon = null;
        mVk = null;
        mFb = null;
        mEmail = null;
        mTitle = null;
        mPlaceName = null;
        mWatchCount = null;
        mAddress = null;
        mDistance = null;
        mShortText = null;
        mFullText = null;
        mPrice = null;
        mSite = null;
        mPhone = null;
        mTitleLayout = null;
        mMapLayout = null;
        mTagLayout = null;
        mPriceLayout = null;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The casts below to TextViewSFMedium and TextViewSFRegular need the layout to use those
        // classes for the matching ids; a different class there throws ClassCastException.
        View view = inflater.inflate(R.layout.fragment_place_detail, null, false);
        mTitleImage = (ImageView) view.findViewById(R.id.place_image);
        mMapImage = (ImageView) view.findViewById(R.id.map_image);
        mShare = (ImageView) view.findViewById(R.id.share);
        mPlaceIcon = (ImageView) view.findViewById(R.id.place_icon);
        mVk = (Button) view.findViewById(R.id.vk);
        mFb = (Button) view.findViewById(R.id.facebook);
        mEmail = (Button) view.findViewById(R.id.email);
        mTitle = (TextViewSFMedium) view.findViewById(R.id.place_title);
        mPlaceName = (TextViewSFRegular) view.findViewById(R.id.place_name);
        mWatchCount = (TextViewSFRegular) view.findViewById(R.id.place_count);
        mAddress = (TextViewSFRegular) view.findViewById(R.id.address);
        mDistance = (TextViewSFRegular) view.findViewById(R.id.distance);
        mShortText = (TextViewSFMedium) view.findViewById(R.id.short_text);
        mFullText = (TextViewSFRegular) view.findViewById(R.id.full_text);
        mPrice = (TextViewSFRegular) view.findViewById(R.id.price);
        mSite = (TextViewSFRegular) view.findViewById(R.id.site);
        mPhone = (TextViewSFRegular) view.findViewById(R.id.phone);
        mTitleLayout = (RelativeLayout) view.findViewById(R.id.title_layout);
        mMapLayout = (RelativeLayout) view.findViewById(R.id.map_layout);
        mTagLayout = (LinearLayout) view.findViewById(R.id.tag_container);
        mPriceLayout = (LinearLayout) view.findViewById(R.id.price_layout);
        mWebLayout = (LinearLayout) view.findViewById(R.id.web_layout);
        mPhoneLayout = (LinearLayout) view.findViewById(R.id.phone_layout);
        return view;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The view is filled only here, after onCreateView has bound the widgets that updateView
        // writes to.
        mPlace = getArguments().getParcelable(Consts.PLACES);
        updateView(mPlace);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Clicks are wired only while the fragment is resumed, and onPause removes exactly the
        // same set.
        mTitleLayout.setOnClickListener(this);
        mMapLayout.setOnClickListener(this);
        mTagLayout.setOnClickListener(this);
        mShare.setOnClickListener(this);
        mVk.setOnClickListener(this);
        mFb.setOnClickListener(this);
        mEmail.setOnClickListener(this);
        mWebLayout.setOnClickListener(this);
        mPhoneLayout.setOnClickListener(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        mTitleLayout.setOnClickListener(null);
        mMapLayout.setOnClickListener(null);
        mTagLayout.setOnClickListener(null);
        mShare.setOnClickListener(null);
        mVk.setOnClickListener(null);
        mFb.setOnClickListener(null);
        mEmail.setOnClickListener(null);
        mWebLayout.setOnClickListener(null);
        mPhoneLayout.setOnClickListener(null);
    }

    private void updateView(Place place) {
        // A null Place leaves the layout as it was inflated.
        if (place != null) {
            UIUtils utils = new UIUtils();
            // The map preview URL is the two constant parts placed around latitude,longitude; for
            // example, 55.75 and 37.61 give 55.75,37.61 between them.
            String url = Consts.GOOGLE_MAP_PREVIEW_URL +
                    place.getLatitude() + "," + place.getLongitude() +
                    Consts.GOOGLE_MAP_PREVIEW_PART_2_URL;
            utils.loadImage(url, mMapImage);
            // The header shows the medium-size image, joined to the server address because the
            // Place holds only its path.
            utils.loadImage("https://app-server.example" + place.getImage().getMedium().getUrl(), mTitleImage);
            String iconPath = "assets://" + place.getPlaceCategory().getIcon() + ".png";
            utils.loadImage(iconPath, mPlaceIcon);
            mTitle.setText(place.getTitle());
            mWatchCount.setText(String.valueOf(place.getViews()));
            mAddress.setText(place.getAddress());
            // The result of getDistance is joined directly to the km string, so its formatting
            // decides what the user sees.
            String distance = utils.getDistance(place.getLatitude(), place.getLongitude())
                    + getContext().getString(R.string.km);
            mDistance.setText(distance);
            // Short and full texts hold HTML markup, which Html.fromHtml turns into styled text.
            mShortText.setText(Html.fromHtml(place.getShortText()));
            mFullText.setText(Html.fromHtml(place.getFullText()));
            mPlaceName.setText(place.getPlaceCategory().getTitle());
            // Each tag appends one view built by addTag; nothing is removed first, so the
            // container must start empty, as it does on a freshly inflated view.
            for (TagMain tag : place.getPlaceTags())
                mTagLayout.addView(addTag(tag.getTag().getTag(), false));
            // An average price of 0 hides the price row, though its text is still set.
            mPriceLayout.setVisibility(place.getAveragePrice() != 0 ? View.VISIBLE : View.GONE);
            mPrice.setText(String.valueOf(place.getAveragePrice()));
            // The site and phone rows are hidden when their value is null or empty, so their click
            // cases are reached only when there is something to open or call.
            mWebLayout.setVisibility(place.getSite() != null
                    && !place.getSite().isEmpty() ? View.VISIBLE : View.GONE);
            mSite.setText(place.getSite());
            mPhoneLayout.setVisibility(place.getPhone() != null
                    && !place.getPhone().isEmpty() ? View.VISIBLE : View.GONE);
            mPhone.setText(place.getPhone());
            // Social and email buttons are disabled rather than hidden when their value is null or
            // empty, and a disabled button gets no clicks.
            mFb.setEnabled(place.getFacebookUrl() != null
                    && !place.getFacebookUrl().isEmpty());
            mVk.setEnabled(place.getVkUrl() != null
                    && !place.getVkUrl().isEmpty());
            mEmail.setEnabled(place.getEmail() != null
                    && !place.getEmail().isEmpty());
        }
    }

    @Override
    public void onClick(View v) {
        // Every action reads from mPlace, not from the widgets, so it always uses the Place passed
        // to getInstance.
        if (mPlace != null)
            switch (v.getId()) {
                case R.id.title_layout:
                    // Opens the full image URL, not the medium one shown in the header.
                    openImage(
                            "https://app-server.example" + mPlace.getImage().getUrl(),
                            null, 0);
                    break;
                case R.id.map_layout:
                    openMap(
                            mPlace.getTitle(),
                            mPlace.getAddress(),
                            mPlace.getLatitude(),
                            mPlace.getLongitude());
                    break;
                case R.id.share:
                    // The shared text is the server address joined with the place's relative URL.
                    send("https://app-server.example" + mPlace.getUrl());
                    break;
                case R.id.vk:
                    openBrowser(mPlace.getVkUrl());
                    break;
                case R.id.facebook:
                    openBrowser(mPlace.getFacebookUrl());
                    break;
                case R.id.email:
                    sendEmail(mPlace.getEmail());
                    break;
                case R.id.web_layout:
                    openBrowser(mPlace.getSite());
                    break;
                // Calling goes through MainActivity, so this case needs the fragment to be hosted
                // by it or the cast fails.
                case R.id.phone_layout:
                    ((MainActivity) getActivity()).startCall(mPlace.getPhone());
                    break;
            }
    }
}
