/*
 * Shows a film's details as a header above a list of cinemas showing it, and routes taps to the
 * trailer player, the full description, the credits or a cinema's detail screen. onActivityCreated
 * reads the film from the arguments, adds the header from createHeaderView, and starts the
 * timetable request by film id. It then fills the header through updateView. TimetableResult later
 * sets the list adapter with the showtimes grouped by multiplex, and click listeners exist only
 * between onResume and onPause.
 */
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
        View view = inflater.inflate(R.layout.fragment_list, null, false);
        mCinemaList = (ListView) view.findViewById(R.id.list);
        view.setBackgroundColor(Color.WHITE);
        return view;
    }

    /**
     * Must run before updateView and onResume, because it assigns every header field they use.
     */
    private View createHeaderView() {
        View headerView = getActivity().getLayoutInflater().inflate(R.layout.fragment_film_detail, null, false);
        mTitle = (TextViewSFMedium) headerView.findViewById(R.id.film_title);
        mImage = (ImageView) headerView.findViewById(R.id.film_image);
        mTag = (TextViewSFRegular) headerView.findViewById(R.id.film_tag);
        mDuration = (TextViewSFRegular) headerView.findViewById(R.id.film_duration_age);
        mText = (TextViewSFRegular) headerView.findViewById(R.id.film_text);
        mTextLayout = (RelativeLayout) headerView.findViewById(R.id.text_layout);
        mAuthors = (RelativeLayout) headerView.findViewById(R.id.authors_layout);
        mTralerLayout = (LinearLayout) headerView.findViewById(R.id.trailer_layout);
        mRatingBar = (RatingBar) headerView.findViewById(R.id.film_rating);

        return headerView;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        mFilm = getArguments().getParcelable(Consts.FILMS);
        mCinemaList.setDividerHeight(1);
        mCinemaList.setBackgroundColor(Color.WHITE);
        // Added with isSelectable false, so the header is not a clickable row; positions passed to
        // onItemClick still count it, and getItemAtPosition maps them through the header-aware
        // adapter.
        mCinemaList.addHeaderView(createHeaderView(), null, false);

        // The request starts before the header is filled; the list gets its adapter only when the
        // callback arrives.
        new TimetableManager((BaseActivity) getActivity(), new TimetableResult(this)).getFilmTimetables(mFilm.getId());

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

    private void updateView(Film film) {
        if (film != null) {
            if (film.getImage().getBackground() != null)
                new UIUtils().loadImage("https://cinema-portal.example" + film.getImage().getBackground().getUrl(), mImage);
            mTitle.setText(film.getTitle());

            // For a 120-minute film with age limit 16 this builds "120", the min string, three
            // spaces and "16+".
            mDuration.setText(film.getTiming() + getContext().getString(R.string.min) + "   " + film.getAgeLimit() + "+");
            mTag.setText(film.getQuality());
            // The tag is shown only for a non-empty quality whose lowercase form differs from the
            // normal string; INVISIBLE keeps its space in the layout.
            mTag.setVisibility(film.getQuality() != null && !film.getQuality().isEmpty() &&
                    !film.getQuality().toLowerCase().equals(getContext().getString(R.string.normal)) ? View.VISIBLE : View.INVISIBLE);

            // With no information entries the description is empty and the credits block is
            // hidden, since FilmAuthorsFragment reads entry 0.
            mText.setText(film.getInformations().size() < 1 ? "" : film.getInformations().get(0).getDescription());

            mAuthors.setVisibility(film.getInformations().size() < 1 ? View.INVISIBLE : View.VISIBLE);
            mRatingBar.setProgress(mFilm.getRate());

        }
    }

    @Override
    public void onClick(View v) {
        if (mFilm != null) {
            Fragment fr = null;
            switch (v.getId()) {
                case R.id.trailer_layout:
                    // Trailer taps start FullscreenVideoActivity with the tag from getMovieTag in
                    // EXTRA_TEMPLATE and return early, so replaceFragment is not reached.
                    String trailer = new UIUtils().getMovieTag(mFilm.getTrailer());
                    Intent intent = new Intent(getActivity(), FullscreenVideoActivity.class);
                    intent.putExtra(Intent.EXTRA_TEMPLATE, trailer);
                    startActivity(intent);
                    return;
                case R.id.text_layout:
                    // Genre, a blank line, then the first description, or nothing when there are
                    // no information entries.
                    String text = mFilm.getGenre() + "\n \n" + (mFilm.getInformations().size() < 1 ? "" : mFilm.getInformations().get(0).getDescription());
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
            // isClicked is cleared before navigating, so later taps fall through the check until
            // it is set true again.
            isClicked = false;
            Multiplex m = (Multiplex) parent.getItemAtPosition(position);
            // The grouped showtimes built by TimetableResult are emptied before the multiplex is
            // handed to MultiplexDetailFragment.
            m.getTimetables().clear();
            ((MainActivity) getActivity()).replaceFragment(MultiplexDetailFragment.getInstance(m));
        }
    }

    /**
     * Held weakly, so the pending timetable request does not keep the fragment alive.
     */
    private static class TimetableResult implements TimetableManager.TimetableListener {

        private WeakReference<FilmDetailFragment> mWeakRef;

        private TimetableResult(FilmDetailFragment fragment) {
            mWeakRef = new WeakReference<>(fragment);
        }

        @Override
        public void onReceiveResult(Timetable[] result, String error) {
            FilmDetailFragment fragment = mWeakRef.get();
            // The try covers the whole handler, and any exception in it is swallowed. That
            // includes a NullPointerException when the weak reference is empty or the list view
            // has been released.
            try {
                if (result != null) {
                    // group the timetables by multiplex
                    HashMap<Integer, Multiplex> map = new HashMap<>();

                    // Timetables are grouped by multiplex id: the first Multiplex seen for an id
                    // becomes the group, and later timetables with that id join its list. Ids 4,
                    // 7, 4 give two rows, with multiplex 4 holding two timetables.
                    for (Timetable timetable : result) {
                        Multiplex m = map.get(timetable.getMultiplex().getId());
                        if (m == null) m = timetable.getMultiplex();
                        m.getTimetables().add(timetable);

                        map.put(timetable.getMultiplex().getId(), m);
                    }

                    // HashMap values give the rows in no guaranteed order.
                    fragment.mCinemaList.setAdapter(new TimetableFilmAdapter(fragment.getActivity(), new ArrayList<>(map.values())));
                } else {
                    // A null result shows the error text in a dialog.
                    new UIUtils().showDialog(fragment.getActivity(), error, null);
                }
            } catch (Exception ignored) {}
        }
    }

}
