/*
 * Shows one Benefit that arrives as a Parcelable argument: its image, title, validity dates, text
 * and tags. If the benefit has a place, it also shows the place's title, category and view count.
 * getInstance stores the benefit, onCreateView binds the views, and onActivityCreated reads the
 * benefit back and fills them through updateView. Clicks on the title area open the image, and
 * clicks on the place block open that place's detail. These listeners exist only between onResume
 * and onPause.
 */
package com.cylalor.ui.fragments;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cylalor.R;
import com.cylalor.models.Benefit;
import com.cylalor.models.ItemCategory;
import com.cylalor.models.Place;
import com.cylalor.models.TagMain;
import com.cylalor.ui.activities.MainActivity;
import com.cylalor.utils.Consts;
import com.cylalor.utils.UIUtils;
import com.cylalor.utils.ui.TextViewSFMedium;
import com.cylalor.utils.ui.TextViewSFRegular;

/**
 * This fragment generate benefit item details
 */
public class BenefitDetailFragment extends BaseFragment implements View.OnClickListener {

    /**
     * Read from the arguments in onActivityCreated and used again by onClick, so clicks depend on
     * it having been set there first.
     */
    private Benefit mBenefit;

    private ImageView mTitleImage;
    private ImageView mPlaceIcon;
    private TextView mTitle;
    private TextView mDate;
    private TextView mFullText;
    private TextView mPlace;
    private TextView mPlaceName;
    private TextView mWatchCount;
    private RelativeLayout mTitleLayout;
    private LinearLayout mTagContainer;
    private LinearLayout mPlaceLayout;

    /**
     * Stores the benefit in the arguments under Consts.BENEFITS, which lets the framework recreate
     * the fragment with the same data.
     */
    public static BenefitDetailFragment getInstance(Benefit benefit) {
        BenefitDetailFragment fragment = new BenefitDetailFragment();

        Bundle args = new Bundle();
        args.putParcelable(Consts.BENEFITS, benefit);
        fragment.setArguments(args);

        return fragment;
    }

    @Override
    public void onDestroyView() {
        // The view references are cleared so that the fragment, while it has no view, does not
        // hold on to the destroyed layout.
        super.onDestroyView();
        mTitleImage = null;
        mPlaceIcon = null;
        mTitle = null;
        mDate = null;
        mFullText = null;
        mTitleLayout = null;
        mPlace = null;
        mPlaceName = null;
        mWatchCount = null;
        mTagContainer = null;
        mPlaceLayout = null;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_benefit_detail, null, false);
        mTitleImage = (ImageView) view.findViewById(R.id.benefit_image);
        mPlaceIcon = (ImageView) view.findViewById(R.id.place_icon);
        mTitle = (TextViewSFMedium) view.findViewById(R.id.benefit_title);
        mDate = (TextViewSFRegular) view.findViewById(R.id.benefit_date);
        mFullText = (TextViewSFRegular) view.findViewById(R.id.full_text);
        mTitleLayout = (RelativeLayout) view.findViewById(R.id.title_layout);
        mPlace = (TextViewSFRegular) view.findViewById(R.id.benefit_place);
        mPlaceName = (TextViewSFRegular) view.findViewById(R.id.place_name);
        mWatchCount = (TextViewSFRegular) view.findViewById(R.id.watch_count);
        mTagContainer = (LinearLayout) view.findViewById(R.id.tag_container);
        mPlaceLayout = (LinearLayout) view.findViewById(R.id.benefit_place_layout);
        // The place block starts hidden; updateView shows it only when the benefit has a place.
        mPlaceLayout.setVisibility(View.GONE);

        return view;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // getArguments is non-null only when the fragment was made through getInstance, so this
        // depends on that factory being used.
        mBenefit = getArguments().getParcelable(Consts.BENEFITS);

        updateView(mBenefit);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Click listeners are set only while the fragment is resumed and are removed again in
        // onPause.
        mTitleLayout.setOnClickListener(this);
        mPlaceLayout.setOnClickListener(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        mTitleLayout.setOnClickListener(null);
        mPlaceLayout.setOnClickListener(null);
    }

    private void updateView(Benefit benefit) {
        // A null benefit leaves the layout exactly as it was inflated, with the place block
        // hidden.
        if (benefit != null) {

            UIUtils utils = new UIUtils();

            utils.loadImage("https://catalog-site.example" + benefit.getImage().getUrl(), mTitleImage);
            mTitle.setText(benefit.getTitle());
            // Shows the range from the creation date to the finish date, each formatted by
            // getFormattedDate and joined with " - ".
            mDate.setText(utils.getFormattedDate(benefit.getCreatedAt(), true) + " - " + utils.getFormattedDate(benefit.getFinishAt(), true));
            mFullText.setText(benefit.getText());

            Place place = benefit.getPlace();

            if (place != null) {
                mPlaceLayout.setVisibility(View.VISIBLE);
                mPlace.setText(place.getTitle());
                mWatchCount.setText(String.valueOf(place.getViews()));

                ItemCategory category = place.getPlaceCategory();
                if (category != null) {
                    mPlaceName.setText(category.getTitle());
                    utils.loadImage("assets://" + category.getIcon() + ".png", mPlaceIcon);
                } else {
                    // Without a category the icon is hidden and the category name text stays as
                    // inflated.
                    mPlaceIcon.setVisibility(View.GONE);
                }
            }
            // Fill container with tags, created newly
            for (TagMain tag : benefit.getBenefitTags()) {
                // Each tag's text is read through two nested getTag calls and then turned into a
                // view by addTag.
                mTagContainer.addView(addTag(tag.getTag().getTag(), false));
            }
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.title_layout:

                // Opens the same image URL that updateView loaded into the header.
                openImage("https://catalog-site.example" + mBenefit.getImage().getUrl(), null, 0);
                break;
            case R.id.benefit_place_layout:

                Place place = mBenefit.getPlace();

                // A click on the place block opens the detail of the benefit's place only when
                // that place is not null.
                if (place != null) {
                    ((MainActivity) getActivity()).replaceFragment(
                            PlaceDetailFragment.getInstance(place)
                    );
                }
                break;
        }
    }
}
