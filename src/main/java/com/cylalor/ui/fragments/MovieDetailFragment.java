/*
 * Shows one movie passed in through the fragment arguments: its title, view count, tag chips, a
 * YouTube player for its video and a share button. getInstance stores the movie in a Bundle, and
 * onActivityCreated reads it back into mMovie, starts the child YouTube fragment with this
 * fragment as its callback, then fills the views. The share listener is attached only between
 * onResume and onPause.
 */
package com.cylalor.ui.fragments;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.android.youtube.player.YouTubeInitializationResult;
import com.google.android.youtube.player.YouTubePlayer;
import com.cylalor.R;
import com.cylalor.models.Movie;
import com.cylalor.models.TagMain;
import com.cylalor.utils.Consts;
import com.cylalor.utils.UIUtils;
import com.cylalor.utils.ui.TextViewSFMedium;
import com.cylalor.utils.ui.TextViewSFRegular;

public class MovieDetailFragment extends BaseFragment implements View.OnClickListener, YouTubePlayer.OnInitializedListener {
    private Movie mMovie;
    private TextView mTitle, mWatchCount;
    private ImageView mShare;
    private LinearLayout mTagLayout;

    /**
     * Passing the movie as a Parcelable argument lets the framework hand it back after it
     * recreates the fragment, under the same Consts.MOVIES key.
     */
    public static MovieDetailFragment getInstance(Movie movie) {
        MovieDetailFragment fragment = new MovieDetailFragment();
        Bundle bundle = new Bundle();
        bundle.putParcelable(Consts.MOVIES, movie);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_movie_detail, null, false);
        mTitle = (TextViewSFMedium) v.findViewById(R.id.title);
        mWatchCount = (TextViewSFRegular) v.findViewById(R.id.watch_count);
        mShare = (ImageView) v.findViewById(R.id.share);
        mTagLayout = (LinearLayout) v.findViewById(R.id.tag_container);
        // The tag row starts hidden, and updateView shows it only when the movie has a tag list.
        mTagLayout.setVisibility(View.GONE);
        return v;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // mMovie must be set before the player starts, because onInitializationSuccess reads its
        // embed code.
        mMovie = getArguments().getParcelable(Consts.MOVIES);
        YouTubeVideoFragment youTubeFragment = (YouTubeVideoFragment) getChildFragmentManager().findFragmentById(R.id.youtube_fragment);
        // Passing this as the listener routes the player's success and failure callbacks back into
        // this fragment.
        youTubeFragment.init(getActivity().getString(R.string.google_maps_key), this);
        updateView(mMovie);
    }

    private void updateView(Movie movie) {
        mTitle.setText(movie.getTitle());
        mWatchCount.setText(String.valueOf(movie.getViews()));
        if (movie.getMovieTags() != null) {
            mTagLayout.setVisibility(View.VISIBLE);
            for (TagMain tagMain : movie.getMovieTags()) {
                mTagLayout.addView(addTag(tagMain.getTag().getTag(), true));
            }
        }
    }

    @Override
    public void onInitializationSuccess(YouTubePlayer.Provider provider, YouTubePlayer youTubePlayer, boolean wasRestored) {
        // A restored player keeps its earlier state, so the video is cued only on a fresh start;
        // cueing loads it without playing.
        if (!wasRestored)
            youTubePlayer.cueVideo(new UIUtils().getMovieTag(mMovie.getEmbedCode()));
    }

    @Override
    public void onInitializationFailure(YouTubePlayer.Provider provider, YouTubeInitializationResult youTubeInitializationResult) {

    }

    @Override
    public void onResume() {
        super.onResume();
        mShare.setOnClickListener(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        mShare.setOnClickListener(null);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.share:
                // The shared text is the site address with the movie's relative URL appended.
                send("https://www.cinema-site.example" + mMovie.getUrl());
                break;
        }
    }
}
