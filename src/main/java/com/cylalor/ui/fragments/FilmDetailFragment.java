package com.cylalor.ui.fragments;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cylalor.R;
import com.cylalor.models.Film;
import com.cylalor.models.Information;
import com.cylalor.models.Multiplex;
import com.cylalor.models.Timetable;
import com.cylalor.service.helper.TimetableManager;
import com.cylalor.ui.activities.BaseActivity;
import com.cylalor.ui.activities.FullscreenVideoActivity;
import com.cylalor.ui.activities.MainActivity;
import com.cylalor.ui.adapters.TimetableFilmAdapter;
import com.cylalor.utils.Consts;
import com.cylalor.utils.UIUtils;
import com.cylalor.utils.ui.TextViewSFMedium;
import com.cylalor.utils.ui.TextViewSFRegular;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;

/**
 * Film detail screen: a header with the film's data above a list of multiplexes that show the
 * film, built from its timetables.
 */
public class FilmDetailFragment extends BaseFragment implements View.OnClickListener, AdapterView.OnItemClickListener {

    private Film mFilm;
    private TextView mTitle;
    private ImageView mImage;
    private TextView mTag;
    private TextView mDuration;
    private TextView mText;
    private RelativeLayout mTextLayout;
    private RelativeLayout mAuthors;
    private LinearLayout mTralerLayout;
    private RatingBar mRatingBar;
    private ListView mCinemaList;

    public static FilmDetailFragment getInstance(Film f) {
        FilmDetailFragment frag = new FilmDetailFragment();
        Bundle b = new Bundle();
        b.putParcelable(Consts.FILMS, f);
        frag.setArguments(b);
        return frag;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        mTitle = null;
        mImage = null;
        mTag = null;
        mDuration = null;
        mText = null;
        mTextLayout = null;
        mAuthors = null;
        mTralerLayout = null;
        mRatingBar = null;
        mCinemaList = null;
    }

    @Override
    @Nullable
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The shared list layout is reused; the film details are added as a non-selectable list
        // header.
        View mRootView = inflater.inflate(R.layout.fragment_list, null, false);
        mCinemaList = (ListView) mRootView.findViewById(R.id.list);
        mRootView.setBackgroundColor(Color.WHITE);
        return mRootView;
    }

    private View createHeaderView() {
        View mRootView = getActivity().getLayoutInflater().inflate(R.layout.fragment_film_detail, null, false);
        mTitle = (TextViewSFMedium) mRootView.findViewById(R.id.film_title);
        mImage = (ImageView) mRootView.findViewById(R.id.film_image);
        mTag = (TextViewSFRegular) mRootView.findViewById(R.id.film_tag);
        mDuration = (TextViewSFRegular) mRootView.findViewById(R.id.film_duration_age);
        mText = (TextViewSFRegular) mRootView.findViewById(R.id.film_text);
        mTextLayout = (RelativeLayout) mRootView.findViewById(R.id.text_layout);
        mAuthors = (RelativeLayout) mRootView.findViewById(R.id.authors_layout);
        mTralerLayout = (LinearLayout) mRootView.findViewById(R.id.trailer_layout);
        mRatingBar = (RatingBar) mRootView.findViewById(R.id.film_rating);

        return mRootView;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        mFilm = getArguments().getParcelable(Consts.FILMS);
        mCinemaList.setDividerHeight(1);
        mCinemaList.setBackgroundColor(Color.WHITE);
        // The header is added before any adapter is set; header views were required to precede
        // setAdapter on older platform versions.
        mCinemaList.addHeaderView(createHeaderView(), null, false);

        TimetableManager daysManager = new TimetableManager((BaseActivity) getActivity(), new TimetableResult(this));
        // mFilm is dereferenced here, so the "films" argument must not be null.
        daysManager.getFilmTimetables(mFilm.getId());

        updateView(mFilm);
    }

    @Override
    public void onResume() {
        super.onResume();
        mTextLayout.setOnClickListener(this);
        mAuthors.setOnClickListener(this);
        mTralerLayout.setOnClickListener(this);
        mCinemaList.setOnItemClickListener(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        mTextLayout.setOnClickListener(null);
        mAuthors.setOnClickListener(null);
        mTralerLayout.setOnClickListener(null);
        mCinemaList.setOnItemClickListener(null);
    }

    private void updateView(Film c) {
        if (c != null) {
            // getImage() must not be null; only the background URL is checked.
            if (c.getImage().getBackground() != null)
                new UIUtils().loadImage("https://cinema-portal.example" + c.getImage().getBackground().getUrl(), mImage);
            mTitle.setText(c.getTitle());

            String age = c.getTiming() + getContext().getString(R.string.min) + "   " + c.getAgeLimit() + "+";
            mDuration.setText(age);
            mTag.setText(c.getQuality());
            // The quality tag is shown only when it is set and differs, ignoring case, from the
            // R.string.normal text.
            mTag.setVisibility(c.getQuality() != null && !c.getQuality().isEmpty() &&
                    !c.getQuality().toLowerCase().equals(getContext().getString(R.string.normal)) ? View.VISIBLE : View.INVISIBLE);

            String text = c.getInformations().size() < 1 ? "" : ((Information) c.getInformations().get(0)).getDescription();
            mText.setText(text);

            // The authors row is hidden when there is no Information to parse.
            mAuthors.setVisibility(c.getInformations().size() < 1 ? View.INVISIBLE : View.VISIBLE);
            mRatingBar.setProgress(mFilm.getRate());

        }
    }

    @Override
    public void onClick(View v) {
        if (mFilm != null) {
            // For a view id not listed below, fr stays null and is passed on as is.
            Fragment fr = null;
            switch (v.getId()) {
                case R.id.trailer_layout:
                    String trailer = new UIUtils().getMovieTag(mFilm.getTrailer());
                    Intent intent = new Intent(getActivity(), FullscreenVideoActivity.class);
                    // EXTRA_TEMPLATE is used only as a key to pass the trailer tag to
                    // FullscreenVideoActivity.
                    intent.putExtra(Intent.EXTRA_TEMPLATE, trailer);
                    startActivity(intent);
                    return;
                case R.id.text_layout:
                    String text = mFilm.getGenre() + "\n \n" + (mFilm.getInformations().size() < 1 ? "" : ((Information) mFilm.getInformations().get(0)).getDescription());
                    fr = SimpleTextFragment.getInstance(mFilm.getTitle(), text);
                    break;
                case R.id.authors_layout:
                    fr = FilmAuthorsFragment.getInstance(mFilm);
                    break;
            }
            ((MainActivity) getActivity()).replaceFragment(fr);
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long rowId) {
        if (isClicked) {
            isClicked = false;
            Multiplex m = (Multiplex) parent.getItemAtPosition(position);
            // The multiplex's timetables are cleared before it is opened, so the next screen does
            // not receive this film's list.
            m.getTimetables().clear();
            ((MainActivity) getActivity()).replaceFragment(MultiplexDetailFragment.getInstance(m));
        }
    }

    private static class TimetableResult implements TimetableManager.TimetableListener {

        private WeakReference<FilmDetailFragment> mWeakRef;

        private TimetableResult(FilmDetailFragment fragment) {
            mWeakRef = new WeakReference<>(fragment);
        }

        @Override
        public void onReceiveResult(Timetable[] result, String error) {
            FilmDetailFragment fragment = mWeakRef.get();
            // Exceptions are swallowed, including a null fragment after collection.
            try {
                if (result != null) {
                    // group the timetables by multiplex
                    HashMap<Integer, Multiplex> map = new HashMap<>();

                    for (Timetable time : result) {
                        // Timetables are grouped by multiplex id; the first Multiplex object seen
                        // for an id collects all of them, so its own list grows.
                        Multiplex m = map.get(time.getMultiplex().getId());
                        if (m == null) m = time.getMultiplex();
                        m.getTimetables().add(time);

                        int id = time.getMultiplex().getId();
                        map.put(id, m);
                    }

                    // HashMap order is unspecified, so cinemas may appear in any order.
                    TimetableFilmAdapter adapter = new TimetableFilmAdapter(fragment.getActivity(), new ArrayList<>(map.values()));
                    fragment.mCinemaList.setAdapter(adapter);
                } else {
                    new UIUtils().showDialog(fragment.getActivity(), error, null);
                }
            } catch (Exception ignored) {}
        }
    }

}
