package com.cylalor.ui.activities;

import android.content.Intent;
import android.widget.Toast;

import com.cylalor.R;
import com.google.android.youtube.player.YouTubeBaseActivity;
import com.google.android.youtube.player.YouTubeInitializationResult;
import com.google.android.youtube.player.YouTubePlayer;

/**
 * Base of activities that host a YouTube player. A failed start shows the player library's
 * recovery dialog when the user can fix it (for example by updating the YouTube app), otherwise a
 * toast with the error; after a recovery the player is initialised again.
 */
public abstract class YouTubeFailureRecoveryActivity extends YouTubeBaseActivity
        implements YouTubePlayer.OnInitializedListener {

    /**
     * This code marks the recovery dialog's result in onActivityResult.
     */
    private static final int RECOVERY_DIALOG_REQUEST = 1;

    @Override
    public void onInitializationFailure(YouTubePlayer.Provider provider,
                                        YouTubeInitializationResult errorReason) {
        if (errorReason.isUserRecoverableError()) {
            // The dialog is started for a result with RECOVERY_DIALOG_REQUEST, so its outcome
            // comes back to onActivityResult.
            errorReason.getErrorDialog(this, RECOVERY_DIALOG_REQUEST).show();
        } else {
            Toast.makeText(this, errorReason.toString(), Toast.LENGTH_LONG).show();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == RECOVERY_DIALOG_REQUEST) {
            // The player is initialised again after any result of the recovery dialog, because
            // resultCode is not checked.
            getYouTubePlayerProvider().initialize(getString(R.string.google_maps_key), this);
        }
    }

    /**
     * Subclasses return the player view or fragment that initialize is called on again.
     */
    protected abstract YouTubePlayer.Provider getYouTubePlayerProvider();
}
