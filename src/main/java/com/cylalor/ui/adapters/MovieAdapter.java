/*
 * Shows movies as item_movie rows with a background, title, view count and YouTube thumbnail. A
 * fresh row stores the video tag on its thumbnail view and starts initialization with this adapter
 * as listener; onInitializationSuccess later keeps the loader and loads the stored tag. A recycled
 * row either reuses its kept loader with the new tag or, if it has no loader yet, only replaces
 * the tag.
 */
package com.cylalor.ui.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.youtube.player.YouTubeInitializationResult;
import com.google.android.youtube.player.YouTubeThumbnailLoader;
import com.google.android.youtube.player.YouTubeThumbnailView;
import com.cylalor.R;
import com.cylalor.models.Movie;
import com.cylalor.utils.UIUtils;
import com.cylalor.utils.ui.TextViewSFMedium;
import com.cylalor.utils.ui.TextViewSFRegular;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Shows YouTube thumbnails for movies and keeps one thumbnail loader per thumbnail view once its
 * initialization succeeds, until releaseLoaders frees them.
 */
public class MovieAdapter extends ArrayAdapter<Movie> implements YouTubeThumbnailView.OnInitializedListener {

    /**
     * Keyed by thumbnail view. Entries are added only by onInitializationSuccess, removed when
     * setVideo throws, and all cleared by releaseLoaders.
     */
    private Map<View, YouTubeThumbnailLoader> mLoaders = new HashMap<>();

    public MovieAdapter(Context context, List<Movie> objects) {
        super(context, 0, objects);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        final Movie movie = getItem(position);
        ViewHolder viewHolder;
        if (convertView == null) {
            viewHolder = new ViewHolder();

            convertView = LayoutInflater.from(getContext()).inflate(R.layout.item_movie, parent, false);
            viewHolder.mMovieBackground = (ImageView) convertView.findViewById(R.id.movie_background);
            viewHolder.mMovieTitle = (TextViewSFMedium) convertView.findViewById(R.id.movie_title);
            viewHolder.mMovieViewCount = (TextViewSFRegular) convertView.findViewById(R.id.movie_watch_count);
            viewHolder.mMovieThumb = (YouTubeThumbnailView) convertView.findViewById(R.id.movie_thumbnail);

            viewHolder.mMovieThumb.setTag(new UIUtils().getMovieTag(movie.getEmbedCode()));
            // Initialization completes later through this adapter's callbacks, so the tag must be
            // set before this call for onInitializationSuccess to read it.
            viewHolder.mMovieThumb.initialize(getContext().getString(R.string.google_maps_key), this);

            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
            YouTubeThumbnailLoader loader = mLoaders.get(viewHolder.mMovieThumb);

            // The previous movie's thumbnail is cleared at once, so it does not show while the new
            // one loads.
            viewHolder.mMovieThumb.setImageBitmap(null);
            // With no loader stored, only the tag is updated, and a later successful
            // initialization reads this latest tag.
            if (loader == null) {
                viewHolder.mMovieThumb.setTag(new UIUtils().getMovieTag(movie.getEmbedCode()));
            } else {
                try {
                    loader.setVideo(new UIUtils().getMovieTag(movie.getEmbedCode()));
                } catch (IllegalStateException exc) {
                    mLoaders.remove(viewHolder.mMovieThumb);
                    viewHolder.mMovieThumb.initialize(getContext().getString(R.string.google_maps_key), this);
                }
            }
        }

        viewHolder.mMovieBackground.setImageResource(movie.getBackgroundId());
        viewHolder.mMovieTitle.setText(movie.getTitle());
        viewHolder.mMovieViewCount.setText(String.valueOf(movie.getViews()));

        return convertView;
    }

    /**
     * Releases every kept loader and forgets it; called when the list's view is destroyed.
     */
    public void releaseLoaders() {
        for (YouTubeThumbnailLoader loader : mLoaders.values()) {
            loader.release();
        }
        mLoaders.clear();
    }

    @Override
    public void onInitializationSuccess(YouTubeThumbnailView view, YouTubeThumbnailLoader loader) {
        mLoaders.put(view, loader);
        // The video loaded is whatever tag the view holds when initialization finishes, not
        // necessarily the one set when it started.
        loader.setVideo((String) view.getTag());
    }

    @Override
    public void onInitializationFailure(YouTubeThumbnailView youTubeThumbnailView, YouTubeInitializationResult youTubeInitializationResult) {
        final String errorMessage = youTubeInitializationResult.toString();
        // Failure is only shown as a long toast with the result's text, and no loader is stored
        // for this view.
        Toast.makeText(getContext(), errorMessage, Toast.LENGTH_LONG).show();
    }

    private static class ViewHolder {
        private ImageView mMovieBackground;
        private TextView mMovieTitle;
        private TextView mMovieViewCount;
        private YouTubeThumbnailView mMovieThumb;
    }
}
