// Stand-in for the YouTube Android Player API's YouTubeThumbnailLoader: setVideo shows, in its
// thumbnail view, a plain box naming the video instead of the video's thumbnail image. As with the
// real loader, release frees it (the real one holds a connection to the YouTube service) and a
// released loader throws IllegalStateException when used.
package com.google.android.youtube.player;

public class YouTubeThumbnailLoader {

    private final YouTubeThumbnailView mView;
    boolean mReleased;

    YouTubeThumbnailLoader(YouTubeThumbnailView view) {
        mView = view;
    }

    public void setVideo(String videoId) {
        if (mReleased)
            throw new IllegalStateException("This YouTubeThumbnailLoader has been released");
        mView.showVideo(videoId);
    }

    public void release() {
        mReleased = true;
    }
}
