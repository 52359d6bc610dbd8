/*
 * Shows one event's detail screen from an Event passed in the fragment arguments. getInstance
 * stores the event as a Parcelable under Consts.EVENTS, onCreateView binds the views and hides the
 * map and place sections, and onActivityCreated reads the event back and fills the views in
 * updateView. The map and place sections are shown only when the event has a place. In onClick,
 * taps on the title area, share icon, place row and map call openImage, send, the place detail
 * screen or openMap, and these click listeners are set in onResume and removed in onPause.
 */
package com.cylalor.ui.fragments;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cylalor.R;
import com.cylalor.models.Event;
import com.cylalor.models.Place;
import com.cylalor.models.TagMain;
import com.cylalor.ui.activities.MainActivity;
import com.cylalor.utils.Consts;
import com.cylalor.utils.UIUtils;
import com.cylalor.utils.ui.TextViewSFMedium;
import com.cylalor.utils.ui.TextViewSFRegular;

public class EventDetailFragment extends BaseFragment implements View.OnClickListener{

    private Event mEvent;
    private ImageView mTitleImage;
    private ImageView mMapImage;
    private ImageView mCategoryImage;
    private ImageView mShareEvent;
    private ImageView mPlaceImage;
    private TextView mDateTime;
    private TextView mCategoryTitle;
    private TextView mTitle;
    private TextView mWatchCount;
    private TextView mPlaceTitle;
    private TextView mPlaceName;
    private TextView mPlaceCount;
    private TextView mAddress;
    private TextView mDistance;
    private TextView mFullTitle;
    private TextView mFullText;
    private RelativeLayout mTitleLayout;
    private RelativeLayout mMapLayout;
    private RatingBar mRatingTop;
    private RatingBar mRatingBottom;
    private LinearLayout mTagLayout;
    private LinearLayout mPlaceLayout;

    /**
     * Use this instead of the constructor: the event travels in the arguments Bundle, which the
     * framework keeps when it recreates the fragment.
     */
    public static EventDetailFragment getInstance(Event event) {

        EventDetailFragment fragment = new EventDetailFragment();
        Bundle bundle = new Bundle();

        bundle.putParcelable(Consts.EVENTS, event);

        fragment.setArguments(bundle);

        return fragment;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();

        mTitleImage = null;
        mMapImage = null;
        mCategoryImage = null;
        mShareEvent = null;
        mPlaceImage = null;
        mDateTime = null;
        mCategoryTitle = null;
        mTitle = null;
        mWatchCount = null;
        mPlaceTitle = null;
        mPlaceName = null;
        mPlaceCount = null;
        mAddress = null;
        mDistance = null;
        mFullTitle = null;
        mFullText = null;
        mTitleLayout = null;
        mMapLayout = null;
        mTagLayout = null;
        mRatingTop = null;
        mRatingBottom = null;
        // Nulling every view reference lets the old view hierarchy be released while the fragment
        // object itself remains, for example on the back stack.
        mPlaceLayout = null;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_event_detail, null, false);

        mTitleImage = (ImageView) view.findViewById(R.id.event_image);
        mMapImage = (ImageView) view.findViewById(R.id.map_image);
        mCategoryImage = (ImageView) view.findViewById(R.id.event_category_icon);
        mShareEvent = (ImageView) view.findViewById(R.id.event_share);
        mPlaceImage = (ImageView) view.findViewById(R.id.event_place_icon);
        mDateTime = (TextViewSFRegular) view.findViewById(R.id.event_date_time);
        mCategoryTitle = (TextViewSFRegular) view.findViewById(R.id.event_category_name);
        mTitle = (TextViewSFMedium) view.findViewById(R.id.event_title);
        mWatchCount = (TextViewSFRegular) view.findViewById(R.id.event_watch_count);
        mPlaceTitle = (TextViewSFRegular) view.findViewById(R.id.event_city_place);
        mPlaceName = (TextViewSFRegular) view.findViewById(R.id.event_place_name);
        mPlaceCount = (TextViewSFRegular) view.findViewById(R.id.event_place_count);
        mAddress = (TextViewSFRegular) view.findViewById(R.id.event_address);
        mDistance = (TextViewSFRegular) view.findViewById(R.id.event_distance);
        mFullTitle = (TextViewSFMedium) view.findViewById(R.id.event_full_title);
        mFullText = (TextViewSFRegular) view.findViewById(R.id.event_full_text);
        mTitleLayout = (RelativeLayout) view.findViewById(R.id.title_layout);
        mMapLayout = (RelativeLayout) view.findViewById(R.id.map_layout);
        mTagLayout = (LinearLayout) view.findViewById(R.id.tag_container);
        mPlaceLayout = (LinearLayout) view.findViewById(R.id.place_layout);
        mRatingTop = (RatingBar) view.findViewById(R.id.event_rating_top);
        mRatingBottom = (RatingBar) view.findViewById(R.id.event_rating);

        // Hidden by default; updateView shows both only for an event with a place, so events
        // without one show neither section.
        mMapLayout.setVisibility(View.GONE);
        mPlaceLayout.setVisibility(View.GONE);

        return view;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // Read here rather than in onCreateView; if the argument is missing mEvent is null and
        // both updateView and onClick do nothing.
        mEvent = getArguments().getParcelable(Consts.EVENTS);

        updateView(mEvent);
    }

    @Override
    public void onResume() {
        super.onResume();

        mTitleLayout.setOnClickListener(this);
        mMapLayout.setOnClickListener(this);
        mTagLayout.setOnClickListener(this);
        mShareEvent.setOnClickListener(this);
        mPlaceLayout.setOnClickListener(this);
    }

    @Override
    public void onPause() {
        super.onPause();

        mTitleLayout.setOnClickListener(null);
        mMapLayout.setOnClickListener(null);
        mTagLayout.setOnClickListener(null);
        mShareEvent.setOnClickListener(null);
        mPlaceLayout.setOnClickListener(null);
    }

    private void updateView(Event event) {

        if (event != null) {

            UIUtils uiUtils = new UIUtils();

            if (event.getPlace() != null) {

                mMapLayout.setVisibility(View.VISIBLE);
                mPlaceLayout.setVisibility(View.VISIBLE);

                // The preview URL puts latitude,longitude between the two map URL constants;
                // coordinates 55.7 and 37.6 give the first constant, then 55.7,37.6, then the
                // second.
                String url = Consts.GOOGLE_MAP_PREVIEW_URL + event.getPlace().getLatitude() + ","
                        + event.getPlace().getLongitude() + Consts.GOOGLE_MAP_PREVIEW_PART_2_URL;
                uiUtils.loadImage(url, mMapImage);
                uiUtils.loadImage("assets://" + event.getPlace().getPlaceCategory().getIcon() + ".png", mPlaceImage);
                mPlaceTitle.setText(event.getPlace().getTitle());
                // String.valueOf is needed because TextView.setText(int) would treat the count as
                // a string resource id.
                mPlaceCount.setText(String.valueOf(event.getPlace().getViews()));
                mAddress.setText(event.getPlace().getAddress());
                mPlaceName.setText(event.getPlace().getPlaceCategory().getTitle());
                // Distance is computed by UIUtils from the place's coordinates and suffixed with
                // the localized km unit.
                mDistance.setText(uiUtils.getDistance(event.getPlace().getLatitude(), event.getPlace().getLongitude()) + getContext().getString(R.string.km));
            }

            // Image paths from the model are relative and get the portal host prefixed.
            uiUtils.loadImage("https://portal.example" + event.getImage().getMedium().getUrl(), mTitleImage);
            uiUtils.loadImage("assets://" + event.getEventCategory().getIcon() + ".png", mCategoryImage);
            mDateTime.setText(uiUtils.getFormattedDate(event.getOccurAt(), false));
            mCategoryTitle.setText(event.getEventCategory().getTitle());
            mTitle.setText(event.getTitle());
            mWatchCount.setText(String.valueOf(event.getViews()));
            // Both texts are parsed as HTML and shown as styled text rather than raw markup.
            mFullTitle.setText(Html.fromHtml(event.getShortText()));
            mFullText.setText(Html.fromHtml(event.getFullText()));
            mRatingTop.setProgress(event.getRates());

            // Each tag adds one view built by addTag; this runs once per created view, so the
            // freshly inflated container holds each tag once.
            for (TagMain item : event.getEventTags()) {
                mTagLayout.addView(addTag(item.getTag().getTag(), false));
            }
        }
    }

    @Override
    public void onClick(View v) {

        // Every case reads from mEvent, so taps do nothing until an event has been loaded.
        if (mEvent != null) {
            switch (v.getId()) {

                case R.id.title_layout:
                    // Uses the full image URL, while the header shows the medium size.
                    openImage("https://portal.example" + mEvent.getImage().getUrl(), null, 0);
                    break;

                case R.id.event_share:
                    // The event's page URL, made absolute with the same host prefix, is handed to
                    // send.
                    send("https://portal.example" + mEvent.getUrl());
                    break;

                case R.id.place_layout:

                    Place place = mEvent.getPlace();

                    if (place != null) {
                        ((MainActivity) getActivity()).replaceFragment(PlaceDetailFragment.getInstance(place));
                    }

                    break;

                case R.id.map_layout:
                    // No null check on the place is needed here: the map section is made visible
                    // only when the event has a place, and a view that is GONE receives no taps.
                    openMap(mEvent.getPlace().getTitle(), mEvent.getPlace().getAddress(),
                            mEvent.getPlace().getLatitude(), mEvent.getPlace().getLongitude());
                    break;

                default:
                    break;
            }
        }
    }
}
