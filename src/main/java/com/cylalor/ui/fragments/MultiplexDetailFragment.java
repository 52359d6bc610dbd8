/*
 * Shows one multiplex as a list screen: a header with photo, static map preview, rating, address,
 * distance, contacts and social buttons, followed by the multiplex's timetable rows.
 * onActivityCreated reads the multiplex from the arguments, attaches the header built by
 * createHeaderView, starts an asynchronous timetable request through TimetableManager and fills
 * the header. The result comes back through TimetableResult, which either sets the list adapter or
 * shows an error dialog. Click handlers are bound in onResume and removed in onPause.
 */
package com.cylalor.ui.fragments;

import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cylalor.R;
import com.cylalor.models.Multiplex;
import com.cylalor.models.Timetable;
import com.cylalor.service.helper.TimetableManager;
import com.cylalor.ui.activities.BaseActivity;
import com.cylalor.ui.activities.MainActivity;
import com.cylalor.ui.adapters.TimetableMultiplexAdapter;
import com.cylalor.utils.Consts;
import com.cylalor.utils.UIUtils;
import com.cylalor.utils.ui.TextViewSFMedium;
import com.cylalor.utils.ui.TextViewSFRegular;

import java.lang.ref.WeakReference;
import java.util.Arrays;

public class MultiplexDetailFragment extends BaseFragment implements View.OnClickListener, AdapterView.OnItemClickListener {
    private Multiplex mMultiplex;
    private TextView mAddress, mDistance, mTitle, mWatchCount, mSite, mPhone;
    private ImageView mTitleImage, mMapImage, mShare;
    private RelativeLayout mMapLayout, mTitleLayout;
    private RatingBar mRatingTop, mRatingBottom;
    private ListView mMultiplexList;
    private Button mVk, mFb, mEmail;
    private LinearLayout mWebLayout, mPhoneLayout;

    /**
     * The multiplex travels as a Parcelable under Consts.MULTIPLEXES, which onActivityCreated
     * reads back under the same key.
     */
    public static MultiplexDetailFragment getInstance(Multiplex multiplex) {
        MultiplexDetailFragment fragment = new MultiplexDetailFragment();
        Bundle bundle = new Bundle();
        bundle.putParcelable(Consts.MULTIPLEXES, multiplex);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onDestroyView() {
        // Clearing these fields releases the header and list views when the view hierarchy goes
        // away; onCreateView and createHeaderView bind them again the next time the view is built.
        super.onDestroyView();
        mTitleImage = null;
        mMapImage = null;
        mTitle = null;
        mWatchCount = null;
        mAddress = null;
        mDistance = null;
        mTitleLayout = null;
        mMapLayout = null;
        mRatingTop = null;
        mRatingBottom = null;
        mShare = null;
        mMultiplexList = null;
        mSite = null;
        mPhone = null;
        mVk = null;
        mFb = null;
        mEmail = null;
        mWebLayout = null;
        mPhoneLayout = null;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_list, null, false);
        mMultiplexList = (ListView) v.findViewById(R.id.list);
        v.setBackgroundColor(Color.WHITE);
        return v;
    }

    private View createHeaderView() {
        // Every header field is looked up here, so they stay null until onActivityCreated calls
        // this method; onResume and updateView depend on that having happened first.
        View headerView = getActivity().getLayoutInflater().inflate(R.layout.fragment_multiplex_detail, null, false);
        mTitleImage = (ImageView) headerView.findViewById(R.id.multiplex_image);
        mMapImage = (ImageView) headerView.findViewById(R.id.map_image);
        mTitle = (TextViewSFMedium) headerView.findViewById(R.id.title);
        mWatchCount = (TextViewSFRegular) headerView.findViewById(R.id.watch_count);
        mShare = (ImageView) headerView.findViewById(R.id.share);
        mAddress = (TextViewSFRegular) headerView.findViewById(R.id.address);
        mDistance = (TextViewSFRegular) headerView.findViewById(R.id.distance);
        mTitleLayout = (RelativeLayout) headerView.findViewById(R.id.title_layout);
        mMapLayout = (RelativeLayout) headerView.findViewById(R.id.map_layout);
        mRatingTop = (RatingBar) headerView.findViewById(R.id.rating_top);
        mRatingBottom = (RatingBar) headerView.findViewById(R.id.rating);
        mSite = (TextViewSFRegular) headerView.findViewById(R.id.site);
        mPhone = (TextViewSFRegular) headerView.findViewById(R.id.phone);
        mVk = (Button) headerView.findViewById(R.id.vk);
        mFb = (Button) headerView.findViewById(R.id.facebook);
        mEmail = (Button) headerView.findViewById(R.id.email);
        mWebLayout = (LinearLayout) headerView.findViewById(R.id.web_layout);
        mPhoneLayout = (LinearLayout) headerView.findViewById(R.id.phone_layout);
        return headerView;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        mMultiplex = getArguments().getParcelable(Consts.MULTIPLEXES);
        mMultiplexList.setBackgroundColor(Color.WHITE);
        mMultiplexList.setDividerHeight(1);
        // Passing false makes the header unselectable, so taps on it do not reach onItemClick; it
        // is added before the request starts, so it is in place before the callback sets an
        // adapter.
        mMultiplexList.addHeaderView(createHeaderView(), null, false);
        // TimetableResult holds this fragment only through a weak reference, so a pending request
        // does not keep the fragment reachable.
        new TimetableManager((BaseActivity) getActivity(), new TimetableResult(this)).getMultiplexTimetables(mMultiplex.getId());
        updateView(mMultiplex);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Listeners exist only while the fragment is resumed; onPause removes exactly this set, so
        // any listener added here needs a matching removal there.
        mTitleLayout.setOnClickListener(this);
        mMapLayout.setOnClickListener(this);
        mShare.setOnClickListener(this);
        mVk.setOnClickListener(this);
        mFb.setOnClickListener(this);
        mEmail.setOnClickListener(this);
        mWebLayout.setOnClickListener(this);
        mPhoneLayout.setOnClickListener(this);
        mMultiplexList.setOnItemClickListener(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        mTitleLayout.setOnClickListener(null);
        mMapLayout.setOnClickListener(null);
        mShare.setOnClickListener(null);
        mVk.setOnClickListener(null);
        mFb.setOnClickListener(null);
        mEmail.setOnClickListener(null);
        mWebLayout.setOnClickListener(null);
        mPhoneLayout.setOnClickListener(null);
        mMultiplexList.setOnItemClickListener(null);
    }

    private void updateView(Multiplex multiplex) {
        if (multiplex != null) {
            // Empties the multiplex's own timetable list; the rows on screen come only from the
            // separate request's result.
            multiplex.getTimetables().clear();
            UIUtils ui = new UIUtils();
            // The preview URL is the first constant, then "latitude,longitude", then the second
            // constant; for 55.75 and 37.61 the middle part is "55.75,37.61".
            String mapUri = Consts.GOOGLE_MAP_PREVIEW_URL + multiplex.getLatitude() + "," + multiplex.getLongitude() + Consts.GOOGLE_MAP_PREVIEW_PART_2_URL;
            ui.loadImage(mapUri, mMapImage);
            mAddress.setText(multiplex.getAddress());
            // The header shows the medium-sized image, while tapping the title area opens the
            // image's main URL.
            ui.loadImage("https://www.cinema-site.example" + multiplex.getImage().getMedium().getUrl(), mTitleImage);
            mTitle.setText(multiplex.getFullName());
            mWatchCount.setText(String.valueOf(multiplex.getRateCount()));
            mDistance.setText(ui.getDistance(multiplex.getLatitude(), multiplex.getLongitude()) + getContext().getString(R.string.km));
            // The star count follows the rate, so a rate of 4 gives a four-star bar and a rate of
            // 0 hides the bar.
            mRatingTop.setVisibility(multiplex.getRate() == 0 ? View.GONE : View.VISIBLE);
            mRatingTop.setNumStars(multiplex.getRate());
            mRatingTop.setStepSize(multiplex.getRate());
            mRatingTop.setProgress(multiplex.getRate());
            mSite.setText(multiplex.getSite());
            mPhone.setText(multiplex.getPhone());
            // The site and phone rows are hidden when their value is null or empty, and the
            // Facebook, VK and email buttons are disabled in the same case, so onClick is not
            // reached for a missing contact.
            mWebLayout.setVisibility(multiplex.getSite() != null && !multiplex.getSite().isEmpty() ? View.VISIBLE : View.GONE);
            mPhoneLayout.setVisibility(multiplex.getPhone() != null && !multiplex.getPhone().isEmpty() ? View.VISIBLE : View.GONE);
            mFb.setEnabled(multiplex.getFacebookUrl() != null && !multiplex.getFacebookUrl().isEmpty());
            mVk.setEnabled(multiplex.getVkontakteUrl() != null && !multiplex.getVkontakteUrl().isEmpty());
            mEmail.setEnabled(multiplex.getEmail() != null && !multiplex.getEmail().isEmpty());
        }
    }

    @Override
    public void onClick(View view) {
        // Every branch reads mMultiplex, so taps do nothing until the arguments have been read.
        if (mMultiplex != null) {
            switch (view.getId()) {
                case R.id.share:
                    send("https://www.cinema-site.example");
                    break;
                case R.id.title_layout:
                    openImage("https://www.cinema-site.example" + mMultiplex.getImage().getUrl(), null, 0);
                    break;
                case R.id.map_layout:
                    openMap(mMultiplex.getFullName(), mMultiplex.getAddress(), mMultiplex.getLatitude(), mMultiplex.getLongitude());
                    break;
                case R.id.vk:
                    openBrowser(mMultiplex.getVkontakteUrl());
                    break;
                case R.id.facebook:
                    openBrowser(mMultiplex.getFacebookUrl());
                    break;
                case R.id.email:
                    sendEmail(mMultiplex.getEmail());
                    break;
                case R.id.web_layout:
                    openBrowser(mMultiplex.getSite());
                    break;
                // Placing the call is delegated to the host activity, so this branch assumes it is
                // a MainActivity.
                case R.id.phone_layout:
                    ((MainActivity) getActivity()).startCall(mMultiplex.getPhone());
                    break;
            }
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        if (isClicked) {
            // isClicked comes from BaseFragment and is cleared before navigating, so further taps
            // are ignored while it stays false; getItemAtPosition goes through the header-wrapping
            // adapter, so position 1 is the first timetable.
            isClicked = false;
            Timetable timetable = (Timetable) parent.getItemAtPosition(position);
            ((MainActivity) getActivity()).replaceFragment(FilmDetailFragment.getInstance(timetable.getFilm()));
        }
    }

    /**
     * Receives the timetable result on the fragment's behalf without holding a strong reference to
     * it.
     */
    private static class TimetableResult implements TimetableManager.TimetableListener {
        private WeakReference<MultiplexDetailFragment> mWeakRef;

        private TimetableResult(MultiplexDetailFragment fragment) {
            mWeakRef = new WeakReference<MultiplexDetailFragment>(fragment);
        }

        @Override
        public void onReceiveResult(Timetable[] timetables, String error) {
            // If the fragment has been collected this is null, and the resulting exception is
            // caught below, so the result is dropped.
            MultiplexDetailFragment fragment = mWeakRef.get();
            try {
                // A null array means the request failed, and the error is shown to the user
                // instead.
                if (timetables != null) {
                    fragment.mMultiplexList.setAdapter(new TimetableMultiplexAdapter(fragment.getActivity(), Arrays.asList(timetables)));
                } else {
                    new UIUtils().showDialog(fragment.getActivity(), error, null);
                }
            } catch (Exception ignored) {
            }
        }
    }
}
