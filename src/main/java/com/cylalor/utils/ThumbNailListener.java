package com.cylalor.utils;

import com.google.android.youtube.player.YouTubeInitializationResult;
import com.google.android.youtube.player.YouTubeThumbnailLoader;
import com.google.android.youtube.player.YouTubeThumbnailView;

/**
 * Loads the thumbnail of the video whose id is stored in the thumbnail view's tag.
 */
public class ThumbNailListener implements YouTubeThumbnailView.OnInitializedListener {

    @Override
    public void onInitializationSuccess(YouTubeThumbnailView view, YouTubeThumbnailLoader loader) {
        // The tag must already hold the video id as a String when initialization finishes, or the
        // cast throws.
        loader.setVideo((String) view.getTag());
    }

    @Override
    public void onInitializationFailure(YouTubeThumbnailView view, YouTubeInitializationResult result) {
    }
}
