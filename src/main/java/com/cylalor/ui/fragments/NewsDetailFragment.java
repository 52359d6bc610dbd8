/*
 * Shows one news article: a header image, title, formatted date, HTML short and full text, and
 * optional previews of an attached photo album and video. onCreateView binds every view and hides
 * both preview blocks; onActivityCreated reads the article from the arguments, and updateView
 * fills the header and reveals a block only when the article carries that album or movie. onClick
 * handles taps on the header image, share icon and the two blocks, opening the full image, sharing
 * the article link, or replacing the screen with the photo or movie detail fragment.
 */
package com.cylalor.ui.fragments;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.android.youtube.player.YouTubeThumbnailView;
import com.cylalor.R;
import com.cylalor.models.Album;
import com.cylalor.models.Article;
import com.cylalor.models.Movie;
import com.cylalor.ui.activities.MainActivity;
import com.cylalor.utils.Consts;
import com.cylalor.utils.ThumbNailListener;
import com.cylalor.utils.UIUtils;
import com.cylalor.utils.ui.TextViewSFMedium;
import com.cylalor.utils.ui.TextViewSFRegular;

public class NewsDetailFragment extends BaseFragment implements View.OnClickListener {
    private Article mArticle;
    private TextView mDate, mTitle, mShortText, mFullText, mAlbumTitle, mAlbumPhotoCount, mAlbumViewCount, mMovieTitle, mMovieViewCount;
    private ImageView mTitleImage, mShare, mAlbum1, mAlbum2, mAlbum3, mAlbum4, mAlbum5, mMovieBackground;
    private View mAlbumMain, mMovieMain;
    private RelativeLayout mTitleLayout;
    private YouTubeThumbnailView mMovieThumb;

    /**
     * The article travels as a Parcelable under Consts.ARTICLES and is read back in
     * onActivityCreated.
     */
    public static NewsDetailFragment getInstance(Article article) {
        NewsDetailFragment fragment = new NewsDetailFragment();
        Bundle bundle = new Bundle();
        bundle.putParcelable(Consts.ARTICLES, article);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onDestroyView() {
        // Dropping every view reference lets the views be released while the fragment itself lives
        // on; onCreateView binds them again.
        super.onDestroyView();
        mTitleImage = null;
        mShare = null;
        mAlbum1 = null;
        mAlbum2 = null;
        mAlbum3 = null;
        mAlbum4 = null;
        mAlbum5 = null;
        mMovieBackground = null;
        mDate = null;
        mTitle = null;
        mShortText = null;
        mFullText = null;
        mAlbumTitle = null;
        mAlbumPhotoCount = null;
        mAlbumViewCount = null;
        mMovieTitle = null;
        mMovieViewCount = null;
        mAlbumMain = null;
        mMovieMain = null;
        mTitleLayout = null;
        mMovieThumb = null;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_news_detail, null, false);
        mAlbumMain = v.findViewById(R.id.layout_album);
        mMovieMain = v.findViewById(R.id.layout_movie);
        // Both blocks start hidden, so an article without an album or movie shows neither.
        mAlbumMain.setVisibility(View.GONE);
        mMovieMain.setVisibility(View.GONE);
        mTitleImage = (ImageView) v.findViewById(R.id.event_image);
        mShare = (ImageView) v.findViewById(R.id.share);
        mTitle = (TextViewSFMedium) v.findViewById(R.id.news_title);
        mDate = (TextViewSFRegular) v.findViewById(R.id.news_date);
        mShortText = (TextViewSFMedium) v.findViewById(R.id.short_text);
        mFullText = (TextViewSFRegular) v.findViewById(R.id.full_text);
        mTitleLayout = (RelativeLayout) v.findViewById(R.id.layout_title);

        mAlbum1 = (ImageView) mAlbumMain.findViewById(R.id.album_image_1);
        mAlbum2 = (ImageView) mAlbumMain.findViewById(R.id.album_image_2);
        mAlbum3 = (ImageView) mAlbumMain.findViewById(R.id.album_image_3);
        mAlbum4 = (ImageView) mAlbumMain.findViewById(R.id.album_image_4);
        mAlbum5 = (ImageView) mAlbumMain.findViewById(R.id.album_image_5);
        mAlbumTitle = (TextViewSFMedium) mAlbumMain.findViewById(R.id.album_title);
        mAlbumPhotoCount = (TextViewSFRegular) mAlbumMain.findViewById(R.id.album_photo_count);
        mAlbumViewCount = (TextViewSFRegular) mAlbumMain.findViewById(R.id.album_watch_count);

        mMovieBackground = (ImageView) mMovieMain.findViewById(R.id.movie_background);
        mMovieTitle = (TextViewSFMedium) mMovieMain.findViewById(R.id.movie_title);
        mMovieViewCount = (TextViewSFRegular) mMovieMain.findViewById(R.id.movie_watch_count);
        mMovieThumb = (YouTubeThumbnailView) mMovieMain.findViewById(R.id.movie_thumbnail);

        return v;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        mArticle = getArguments().getParcelable(Consts.ARTICLES);
        updateView(mArticle);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Listeners are attached on resume and removed on pause, so taps are handled only while
        // the screen is in the foreground.
        mTitleLayout.setOnClickListener(this);
        mShare.setOnClickListener(this);
        mAlbumMain.setOnClickListener(this);
        mMovieMain.setOnClickListener(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        mTitleLayout.setOnClickListener(null);
        mShare.setOnClickListener(null);
        mAlbumMain.setOnClickListener(null);
        mMovieMain.setOnClickListener(null);
    }

    private void updateView(Article article) {
        if (article != null) {
            new UIUtils().loadImage("https://www.cinema-site.example" + article.getImage().getUrl(), mTitleImage);
            mTitle.setText(article.getTitle());
            mDate.setText(new UIUtils().getFormattedDate(article.getCreatedAt(), true));
            // Html.fromHtml turns the article's HTML markup into styled text instead of showing
            // the raw tags.
            mShortText.setText(Html.fromHtml(article.getShortText()));
            mFullText.setText(Html.fromHtml(article.getFullText()));
            Album album = article.getAlbumItem();
            if (album != null) {
                mAlbumMain.setVisibility(View.VISIBLE);
                mAlbumTitle.setText(album.getTitle());
                // The count is the full number of photos, not of previews, so an album of seven
                // photos shows "7 " followed by the localized word.
                mAlbumPhotoCount.setText(album.getPhotos().size() + " " + getContext().getString(R.string.photo));
                mAlbumViewCount.setText(String.valueOf(album.getViews()));
                // only the first five photos have a preview slot
                for (int i = 0; i < album.getPhotos().size(); i++) {
                    // Indices 0 to 3 pick mAlbum1 to mAlbum4, and any later index falls through to
                    // mAlbum5.
                    new UIUtils().loadImage("https://www.cinema-site.example" + album.getPhotos().get(i).getImage().getMedium().getUrl(), (i == 0 ? mAlbum1 : i == 1 ? mAlbum2 : i == 2 ? mAlbum3 : i == 3 ? mAlbum4 : mAlbum5));
                    // The break comes after the load, so index 4 still fills mAlbum5; with seven
                    // photos indices 0 to 4 are loaded, and with three photos the last two slots
                    // get no image.
                    if (i >= 4)
                        break;
                }
            }
            Movie movie = article.getMovieItem();
            if (movie != null) {
                mMovieMain.setVisibility(View.VISIBLE);
                // The background is a drawable resource id supplied by the movie, not a downloaded
                // image.
                mMovieBackground.setImageResource(movie.getBackgroundId());
                mMovieTitle.setText(movie.getTitle());
                mMovieViewCount.setText(String.valueOf(movie.getViews()));
                // The thumbnail view carries the video id in its tag, and the listener passed to
                // initialize reads it from there.
                mMovieThumb.setTag(new UIUtils().getMovieTag(movie.getEmbedCode()));
                // The thumbnail is started with the google_maps_key string resource as its API
                // key, the same one MovieDetailFragment passes to its player.
                mMovieThumb.initialize(getContext().getString(R.string.google_maps_key), new ThumbNailListener());
            }

        }
    }

    @Override
    public void onClick(View view) {
        // A null article turns every tap into a no-op.
        if (mArticle != null) {
            switch (view.getId()) {
                case R.id.share:
                    send("https://www.cinema-site.example" + mArticle.getUrl());
                    break;
                case R.id.layout_title:
                    openImage("https://www.cinema-site.example" + mArticle.getImage().getUrl(), null, 0);
                    break;
                case R.id.layout_album:
                    Album album = mArticle.getAlbumItem();
                    // Each block re-reads its item and navigates only when it exists, matching the
                    // visibility check in updateView.
                    if (album != null)
                        ((MainActivity) getActivity()).replaceFragment(PhotoDetailFragment.getInstance(album));
                    break;
                case R.id.layout_movie:
                    Movie movie = mArticle.getMovieItem();
                    // Opening the movie block hands the same Movie to MovieDetailFragment, which
                    // plays it in a full player.
                    if (movie != null)
                        ((MainActivity) getActivity()).replaceFragment(MovieDetailFragment.getInstance(movie));
                    break;
            }
        }
    }
}
