// Stand-in for the YouTube Android Player API's player: it plays nothing; it records what it is
// told (the cued video, the fullscreen state and flags) and shows the cued video's id in a plain box.
package com.google.android.youtube.player;

import android.graphics.Color;
import android.view.Gravity;
import android.widget.TextView;

public class YouTubePlayer {

    public static final int FULLSCREEN_FLAG_ALWAYS_FULLSCREEN_IN_LANDSCAPE = 4;
    public static final int FULLSCREEN_FLAG_CUSTOM_LAYOUT = 8;

    private TextView mBox;
    private String mVideoId;
    private boolean mFullscreen;
    private int mFullscreenControlFlags;
    private OnFullscreenListener mFullscreenListener;

    YouTubePlayer() {
    }

    /** Makes the box show this player; the box is a black panel naming the cued video. */
    void setBox(TextView box) {
        mBox = box;
        mBox.setBackgroundColor(Color.BLACK);
        mBox.setTextColor(Color.WHITE);
        mBox.setGravity(Gravity.CENTER);
        show();
    }

    public void cueVideo(String videoId) {
        mVideoId = videoId;
        show();
    }

    /** The id last given to cueVideo, or null. */
    public String getVideoId() {
        return mVideoId;
    }

    public void setFullscreen(boolean fullscreen) {
        boolean changed = mFullscreen != fullscreen;
        mFullscreen = fullscreen;
        if (changed && mFullscreenListener != null)
            mFullscreenListener.onFullscreen(fullscreen);
    }

    public boolean isFullscreen() {
        return mFullscreen;
    }

    public void addFullscreenControlFlag(int flag) {
        mFullscreenControlFlags |= flag;
    }

    public int getFullscreenControlFlags() {
        return mFullscreenControlFlags;
    }

    public void setFullscreenControlFlags(int flags) {
        mFullscreenControlFlags = flags;
    }

    public void setOnFullscreenListener(OnFullscreenListener listener) {
        mFullscreenListener = listener;
    }

    private void show() {
        if (mBox != null)
            mBox.setText(mVideoId == null ? "YouTube" : "YouTube video " + mVideoId);
    }

    /** A view or fragment that hosts a player. */
    public interface Provider {
        void initialize(String developerKey, OnInitializedListener listener);
    }

    public interface OnInitializedListener {
        void onInitializationSuccess(Provider provider, YouTubePlayer player, boolean wasRestored);

        void onInitializationFailure(Provider provider, YouTubeInitializationResult result);
    }

    public interface OnFullscreenListener {
        void onFullscreen(boolean isFullscreen);
    }
}
