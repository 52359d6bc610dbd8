/*
 * Exposes the YouTube player fragment's initialize call so callers can start it with a key and
 * listener.
 */
package com.cylalor.ui.fragments;

import com.google.android.youtube.player.YouTubePlayer;
import com.google.android.youtube.player.YouTubePlayerSupportFragment;

public class YouTubeVideoFragment extends YouTubePlayerSupportFragment {

	public void init(String apiKey, YouTubePlayer.OnInitializedListener listener) {
		initialize(apiKey, listener);
	}
}
