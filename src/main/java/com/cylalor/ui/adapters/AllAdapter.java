/*
 * Binds a mixed list of BaseModel items (articles, albums, benefits, places, events and movies)
 * into one row layout that holds a section for each kind. getView reuses rows through a ViewHolder
 * that caches every section's child views. It hides all six sections, then shows and fills only
 * the one matching the item's type. Remote images load by prefixing a fixed host to each model's
 * relative URL, and category icons load from assets. Movie rows initialize one YouTube thumbnail
 * view per holder and keep its loader on the holder for later binds.
 */
package com.cylalor.ui.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.android.youtube.player.YouTubeThumbnailLoader;
import com.google.android.youtube.player.YouTubeThumbnailView;
import com.cylalor.R;
import com.cylalor.models.Album;
import com.cylalor.models.Article;
import com.cylalor.models.BaseModel;
import com.cylalor.models.Benefit;
import com.cylalor.models.Event;
import com.cylalor.models.Movie;
import com.cylalor.models.Place;
import com.cylalor.utils.ThumbNailListener;
import com.cylalor.utils.UIUtils;
import com.cylalor.utils.ui.TextViewSFMedium;
import com.cylalor.utils.ui.TextViewSFRegular;

import java.util.List;

public class AllAdapter extends ArrayAdapter<BaseModel> {

    public AllAdapter(final Context context, final List<BaseModel> items) {
        // The resource id 0 is never used for inflation, because getView is overridden and
        // inflates item_all itself.
        super(context, 0, items);
    }

    /**
     * Returns a row for the item at position. A new row is inflated only when the list has none to
     * recycle; otherwise the holder stored in the row's tag supplies the cached views, so
     * findViewById runs once per row rather than once per bind.
     */
    @Override
    public View getView(final int position, View convertView, final ViewGroup parent) {
        final BaseModel item = getItem(position);
        final ViewHolder holder;
        if (convertView == null) {
            holder = new ViewHolder();
            // Passing parent with attachToRoot false lets the row take layout params from the list
            // without being added to it; the list adds the returned view itself.
            convertView = LayoutInflater.from(getContext()).inflate(R.layout.item_all, parent, false);

            // Each section's children are looked up inside that section's own view, so these ids
            // need only be unique within their section.
            holder.mArticleMain = convertView.findViewById(R.id.article);
            holder.mArticleTitle = (TextViewSFMedium) holder.mArticleMain.findViewById(R.id.article_title);
            holder.mArticleText = (TextViewSFRegular) holder.mArticleMain.findViewById(R.id.article_text);
            holder.mArticleImage = (ImageView) holder.mArticleMain.findViewById(R.id.article_image);

            holder.mAlbumMain = convertView.findViewById(R.id.album);
            holder.mAlbum1 = (ImageView) holder.mAlbumMain.findViewById(R.id.album_image_1);
            holder.mAlbum2 = (ImageView) holder.mAlbumMain.findViewById(R.id.album_image_2);
            holder.mAlbum3 = (ImageView) holder.mAlbumMain.findViewById(R.id.album_image_3);
            holder.mAlbum4 = (ImageView) holder.mAlbumMain.findViewById(R.id.album_image_4);
            holder.mAlbum5 = (ImageView) holder.mAlbumMain.findViewById(R.id.album_image_5);
            holder.mAlbumTitle = (TextViewSFMedium) holder.mAlbumMain.findViewById(R.id.album_title);
            holder.mAlbumPhotoCount = (TextViewSFRegular) holder.mAlbumMain.findViewById(R.id.album_photo_count);
            holder.mAlbumViewCount = (TextViewSFRegular) holder.mAlbumMain.findViewById(R.id.album_watch_count);

            holder.mPlaceMain = convertView.findViewById(R.id.place);
            holder.mPlaceTitle = (TextViewSFMedium) holder.mPlaceMain.findViewById(R.id.place_title);
            holder.mPlaceLike = (TextViewSFRegular) holder.mPlaceMain.findViewById(R.id.place_like);
            holder.mPlaceDistance = (TextViewSFRegular) holder.mPlaceMain.findViewById(R.id.place_distance);
            holder.mPlaceCategory = (TextViewSFRegular) holder.mPlaceMain.findViewById(R.id.place_category);
            holder.mPlaceGeo = (TextViewSFRegular) holder.mPlaceMain.findViewById(R.id.place_geo_name);

            holder.mPlaceBackground = (ImageView) holder.mPlaceMain.findViewById(R.id.place_background);
            holder.mPlaceImage = (ImageView) holder.mPlaceMain.findViewById(R.id.place_image);
            holder.mPlaceCategoryImage = (ImageView) holder.mPlaceMain.findViewById(R.id.place_category_icon);

            holder.mEventMain = convertView.findViewById(R.id.event);
            holder.mEventTitle = (TextViewSFMedium) holder.mEventMain.findViewById(R.id.event_title);
            holder.mEventDateTime = (TextViewSFRegular) holder.mEventMain.findViewById(R.id.event_date_time);
            holder.mEventCategory = (TextViewSFRegular) holder.mEventMain.findViewById(R.id.event_category_name);
            holder.mEventWatch = (TextViewSFRegular) holder.mEventMain.findViewById(R.id.event_watch_count);

            holder.mEventCategoryImage = (ImageView) holder.mEventMain.findViewById(R.id.event_category_icon);
            holder.mEventBackground = (ImageView) holder.mEventMain.findViewById(R.id.event_background);
            holder.mEventImage = (ImageView) holder.mEventMain.findViewById(R.id.event_image);

            holder.mBenefitMain = convertView.findViewById(R.id.benefit);
            holder.mBenefitTitle = (TextViewSFMedium) holder.mBenefitMain.findViewById(R.id.benefit_title);
            holder.mBenefitDate = (TextViewSFRegular) holder.mBenefitMain.findViewById(R.id.benefit_date);
            holder.mBenefitGeo = (TextViewSFRegular) holder.mBenefitMain.findViewById(R.id.benefit_geo_name);

            holder.mBenefitBackground = (LinearLayout) holder.mBenefitMain.findViewById(R.id.benefit_background);
            holder.mBenefitGeoIcon = (ImageView) holder.mBenefitMain.findViewById(R.id.benefit_geo_icon);
            holder.mBenefitImage = (ImageView) holder.mBenefitMain.findViewById(R.id.benefit_image);

            holder.mMovieMain = convertView.findViewById(R.id.movie);
            holder.mMovieBackground = (ImageView) holder.mMovieMain.findViewById(R.id.movie_background);
            holder.mMovieTitle = (TextViewSFMedium) holder.mMovieMain.findViewById(R.id.movie_title);
            holder.mMovieViewCount = (TextViewSFRegular) holder.mMovieMain.findViewById(R.id.movie_watch_count);
            holder.mMovieThumb = (YouTubeThumbnailView) holder.mMovieMain.findViewById(R.id.movie_thumbnail);

            // The holder rides on the row as its tag, and the else branch below depends on every
            // row having come through this branch.
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        // Every section is hidden first because a recycled row may still show the section of the
        // item it last displayed; the switch then reveals only one. A type that matches no case
        // leaves the row blank, and a null type makes the enum switch throw NullPointerException.
        holder.mMovieMain.setVisibility(View.GONE);
        holder.mPlaceMain.setVisibility(View.GONE);
        holder.mEventMain.setVisibility(View.GONE);
        holder.mBenefitMain.setVisibility(View.GONE);
        holder.mArticleMain.setVisibility(View.GONE);
        holder.mAlbumMain.setVisibility(View.GONE);

        // One UIUtils is created per bind and shared by the image loading, date formatting and
        // distance calls in the branch below.
        final UIUtils uiUtils = new UIUtils();

        // Each case casts the item to the class its type names. For example, an item typed album
        // that is not an Album throws ClassCastException.
        switch (item.getType()) {
            case article:
                final Article article = (Article) item;
                // Expanded articles fill the parent's height, while collapsed ones get the
                // movie_layout_height dimension in pixels. The params are set on every bind, so a
                // recycled row that was expanded collapses again when it shows a collapsed
                // article.
                int height = article.isExpand() ? LinearLayout.LayoutParams.MATCH_PARENT : getContext().getResources()
                        .getDimensionPixelSize(R.dimen.movie_layout_height);
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, height);
                holder.mArticleMain.setLayoutParams(params);
                holder.mArticleMain.setVisibility(View.VISIBLE);

                holder.mArticleTitle.setText(article.getTitle());
                holder.mArticleText.setText(article.getShortText());
                // Image URLs are the fixed host plus the model's relative path. A null image or
                // size object anywhere in such a chain throws NullPointerException, and this holds
                // for every such loadImage call in this method.
                uiUtils.loadImage("https://images.example"
                        + article.getImage().getThumb().getUrl(), holder.mArticleImage);
                break;

            case album:
                final Album album = (Album) item;
                holder.mAlbumMain.setVisibility(View.VISIBLE);

                holder.mAlbumTitle.setText(album.getTitle());
                // For 12 photos this gives "12 " followed by the photo string. The count covers
                // all photos even though at most five are shown.
                String photoCount = album.getPhotos().size() + " " + getContext().getString(R.string.photo);

                holder.mAlbumPhotoCount.setText(photoCount);
                holder.mAlbumViewCount.setText(String.valueOf(album.getViews()));

                // Only the first five photos fit into the album preview
                for (int i = 0; i < album.getPhotos().size(); i++) {
                    // The nested conditional maps indexes 0 to 3 onto slots 1 to 4 and any later
                    // index onto slot 5; with the break below, only index 4 reaches slot 5.
                    uiUtils.loadImage("https://images.example"
                                    + album.getPhotos().get(i).getImage().getMedium().getUrl(),
                            i == 0 ? holder.mAlbum1 : i == 1 ? holder.mAlbum2 : i == 2
                                    ? holder.mAlbum3 : i == 3 ? holder.mAlbum4 : holder.mAlbum5);
                    // Stops after index 4, so at most five images load.
                    if (i >= 4) {
                        break;
                    }
                }
                // With fewer than five photos, the unused slots get a null path, which cancels
                // their earlier load and clears them, so a recycled row keeps no older images.
                for (int i = album.getPhotos().size(); i < 5; i++) {
                    // For 3 photos, i runs over 3 and 4, clearing slots 4 and 5; with five or more
                    // photos this loop does not run.
                    uiUtils.loadImage(null, i == 0 ? holder.mAlbum1 : i == 1 ? holder.mAlbum2 : i == 2
                            ? holder.mAlbum3 : i == 3 ? holder.mAlbum4 : holder.mAlbum5);
                }
                break;

            case benefit:
                holder.mBenefitMain.setVisibility(View.VISIBLE);
                final Benefit benefit = (Benefit) item;

                holder.mBenefitTitle.setText(benefit.getTitle());
                // Benefits format their finish time with the flag true and events their occur time
                // with false; the flag goes straight to UIUtils.getFormattedDate.
                holder.mBenefitDate.setText(uiUtils.getFormattedDate(benefit.getFinishAt(), true));
                // Both the icon and the text follow whether a place is set, and the empty string
                // clears text left by a previous bind.
                holder.mBenefitGeoIcon.setVisibility(benefit.getPlace() != null ? View.VISIBLE : View.GONE);
                holder.mBenefitGeo.setText(benefit.getPlace() != null ? benefit.getPlace().getTitle() : "");
                // The background is a resource id held by the model rather than a loaded image.
                holder.mBenefitBackground.setBackgroundResource(benefit.getBackgroundId());
                uiUtils.loadImage("https://images.example"
                        + benefit.getImage().getThumb().getUrl(), holder.mBenefitImage);
                break;

            case place:
                holder.mPlaceMain.setVisibility(View.VISIBLE);
                final Place place = (Place) item;

                holder.mPlaceTitle.setText(place.getTitle());
                // The like label is shown for recommended places and hidden otherwise, so a
                // recycled row does not carry it over.
                holder.mPlaceLike.setVisibility(place.isRecommend() ? View.VISIBLE : View.GONE);
                holder.mPlaceCategory.setText(place.getPlaceCategory().getTitle());
                holder.mPlaceGeo.setText(place.getCityArea() != null ? place.getCityArea().getTitle() : "");

                uiUtils.loadImage("assets://" + place.getPlaceCategory().getIcon() + ".png", holder.mPlaceCategoryImage);
                holder.mPlaceBackground.setImageResource(place.getBackgroundId());
                // Places and events load the small image size, articles and benefits the thumb
                // size, and album slots the medium size.
                uiUtils.loadImage("https://images.example" + place.getImage().getSmall().getUrl(), holder.mPlaceImage);

                // The distance from UIUtils.getDistance is followed directly by the km string,
                // with no space added between them.
                String distance = uiUtils.getDistance(place.getLatitude(), place.getLongitude())
                        + getContext().getString(R.string.km);
                holder.mPlaceDistance.setText(distance);
                break;

            case event:
                holder.mEventMain.setVisibility(View.VISIBLE);
                final Event event = (Event) item;

                holder.mEventTitle.setText(event.getTitle());
                holder.mEventDateTime.setText(uiUtils.getFormattedDate(event.getOccurAt(), false));
                holder.mEventCategory.setText(event.getEventCategory().getTitle());
                // Views and address are joined by three spaces; with 40 views and no place the
                // text is "40" followed by three spaces and nothing else.
                String viewAddress = event.getViews() + "   " + (event.getPlace() != null ? event.getPlace()
                        .getAddress() : "");
                holder.mEventWatch.setText(viewAddress);

                uiUtils.loadImage("assets://" + event.getEventCategory().getIcon() + ".png", holder.mEventCategoryImage);
                holder.mEventBackground.setImageResource(event.getBackgroundId());
                uiUtils.loadImage("https://images.example" + event.getImage().getSmall().getUrl(), holder.mEventImage);
                break;

            case movie:
                holder.mMovieMain.setVisibility(View.VISIBLE);
                final Movie movie = (Movie) item;

                holder.mMovieBackground.setImageResource(movie.getBackgroundId());
                holder.mMovieTitle.setText(movie.getTitle());
                holder.mMovieViewCount.setText(String.valueOf(movie.getViews()));
                // The tag names this row's movie on every bind: a pending initialization loads it
                // from there, and the row's loader, once it has one, loads it straight away.
                holder.mMovieThumb.setTag(uiUtils.getMovieTag(movie.getEmbedCode()));
                // The thumbnail view is initialized only once per holder.
                if(!holder.isInitialized){
                    holder.isInitialized = true;
                    // Initialization is asynchronous and uses the google_maps_key string as the
                    // API key. The listener stores the loader on this holder once it succeeds, and
                    // until then mMovieLoader stays null.
                    holder.mMovieThumb.initialize(getContext().getString(R.string.google_maps_key), new ThumbNailListener() {
                        @Override
                        public void onInitializationSuccess(YouTubeThumbnailView view, YouTubeThumbnailLoader loader) {
                            // The anonymous listener captures the final holder, so the loader
                            // lands on the same holder that later binds of this recycled row read.
                            holder.mMovieLoader = loader;
                            super.onInitializationSuccess(view, loader);
                        }
                    });
                } else if (holder.mMovieLoader != null) {
                    // Later binds of a row whose loader exists load the new movie from the tag
                    // just set; the cast requires getMovieTag to return a String.
                    holder.mMovieLoader.setVideo((String) holder.mMovieThumb.getTag());
                }
                break;
        }
        // The same view is returned whether new or recycled, now showing only the current item's
        // section.
        return convertView;
    }

    /**
     * Caches the child views of all six sections of one row, plus the thumbnail state, so binds
     * after the first skip every lookup.
     */
    private static class ViewHolder {
        private View mArticleMain;
        private View mAlbumMain;
        private View mMovieMain;
        private View mPlaceMain;
        private View mEventMain;
        private View mBenefitMain;

        /**
         * Set before the asynchronous initialization finishes, so a rebind that arrives first does
         * not call initialize a second time.
         */
        private boolean isInitialized = false;

        private TextView mArticleTitle;
        private ImageView mArticleImage;
        private TextView mArticleText;

        private ImageView mAlbum1;
        private ImageView mAlbum2;
        private ImageView mAlbum3;
        private ImageView mAlbum4;
        private ImageView mAlbum5;
        private TextView mAlbumTitle;
        private TextView mAlbumPhotoCount;
        private TextView mAlbumViewCount;

        private ImageView mMovieBackground;
        private TextView mMovieTitle;
        private TextView mMovieViewCount;
        private YouTubeThumbnailView mMovieThumb;
        /**
         * Null until the thumbnail view's initialization succeeds; only after that does getView
         * load movies through it directly.
         */
        private YouTubeThumbnailLoader mMovieLoader;

        private ImageView mPlaceBackground;
        private TextView mPlaceTitle;
        private TextView mPlaceLike;
        private TextView mPlaceCategory;
        private TextView mPlaceGeo;
        private TextView mPlaceDistance;
        private ImageView mPlaceImage;
        private ImageView mPlaceCategoryImage;

        private ImageView mEventBackground;
        private TextView mEventTitle;
        private TextView mEventDateTime;
        private TextView mEventCategory;
        private TextView mEventWatch;
        private ImageView mEventImage;
        private ImageView mEventCategoryImage;

        private LinearLayout mBenefitBackground;
        private TextView mBenefitTitle;
        private TextView mBenefitDate;
        private TextView mBenefitGeo;
        private ImageView mBenefitGeoIcon;
        private ImageView mBenefitImage;
    }
}
