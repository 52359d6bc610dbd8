// Stand-in for the YouTube Android Player API's YouTubeInitializationResult: why a player could
// not start. This stand-in's players always start, so callers only see these on their own paths.
package com.google.android.youtube.player;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;

public enum YouTubeInitializationResult {
    SUCCESS,
    INTERNAL_ERROR,
    NETWORK_ERROR,
    SERVICE_MISSING,
    SERVICE_VERSION_UPDATE_REQUIRED,
    SERVICE_DISABLED;

    /** Missing, outdated or disabled YouTube app: the person can fix it. */
    public boolean isUserRecoverableError() {
        return this == SERVICE_MISSING || this == SERVICE_VERSION_UPDATE_REQUIRED || this == SERVICE_DISABLED;
    }

    /** A dialog naming the problem. */
    public Dialog getErrorDialog(Activity activity, int requestCode) {
        // requestCode is ignored here; the API's dialog offers the fix.
        return new AlertDialog.Builder(activity)
                .setMessage("YouTube: " + name())
                .setPositiveButton(android.R.string.ok, null)
                .create();
    }
}
