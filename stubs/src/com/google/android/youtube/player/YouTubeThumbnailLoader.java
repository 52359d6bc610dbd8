// Stand-in for the YouTube Android Player API's YouTubeThumbnailLoader: setVideo shows, in its
// thumbnail view, a plain box naming the video instead of the video's thumbnail image.
package com.google.android.youtube.player;

public class YouTubeThumbnailLoader {

    private final YouTubeThumbnailView mView;

    YouTubeThumbnailLoader(YouTubeThumbnailView view) {
        mView = view;
    }

    public void setVideo(String videoId) {
        mView.showVideo(videoId);
    }
}
