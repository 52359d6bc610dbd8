/*
 * Plays one YouTube video, named by the launching intent, in a player view that fills the screen.
 * onCreate builds the view and starts player initialization, and the base class obtains the
 * provider through getYouTubePlayerProvider. When initialization succeeds, the player is stored,
 * switched to fullscreen with a custom layout flag, and given the video. onCheckedChanged uses the
 * stored player, so it depends on initialization having finished first.
 */
package com.cylalor.ui.activities;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.View;
import android.widget.CompoundButton;

import com.google.android.youtube.player.YouTubePlayer;
import com.google.android.youtube.player.YouTubePlayerView;
import com.cylalor.R;

public class FullscreenVideoActivity extends YouTubeFailureRecoveryActivity
    implements View.OnClickListener, CompoundButton.OnCheckedChangeListener, YouTubePlayer.OnFullscreenListener {

    private YouTubePlayer mPlayer;
    private YouTubePlayerView mPlayerView;
    private String mVideoId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        mPlayerView = new YouTubePlayerView(this);
        setContentView(mPlayerView);
        // The video id is read from the EXTRA_TEMPLATE extra, so callers must put it under that
        // key.
        mVideoId = getIntent().getStringExtra(Intent.EXTRA_TEMPLATE);
        mPlayerView.initialize(getString(R.string.google_maps_key), this);
    }

    @Override
    public void onInitializationSuccess(YouTubePlayer.Provider provider,
                                        YouTubePlayer player, boolean wasRestored) {
        mPlayer = player;

        //enable landscape
        mPlayer.setFullscreen(true);
        // The custom layout flag tells the player that the activity handles its own layout when
        // fullscreen changes.
        mPlayer.addFullscreenControlFlag(YouTubePlayer.FULLSCREEN_FLAG_CUSTOM_LAYOUT);
        mPlayer.setOnFullscreenListener(this);

        // A restored player keeps its earlier video and position, so cueing is skipped to avoid
        // resetting it.
        if (!wasRestored) {
            mPlayer.cueVideo(mVideoId);
        }
    }

    @Override
    protected YouTubePlayer.Provider getYouTubePlayerProvider() {
        return mPlayerView;
    }

    @Override
    public void onClick(View v) {
    }

    @Override
    public void onFullscreen(boolean isFullscreen) {
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // mPlayer is only set in onInitializationSuccess, so this must not run before that.
        int controlFlags = mPlayer.getFullscreenControlFlags();
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR);
        // Lets the sensor choose orientation and clears only the always-fullscreen-in-landscape
        // bit, leaving other flags such as the custom layout flag set.
        controlFlags &= ~YouTubePlayer.FULLSCREEN_FLAG_ALWAYS_FULLSCREEN_IN_LANDSCAPE;
        mPlayer.setFullscreenControlFlags(controlFlags);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }
}
