// Stand-in for the YouTube Android Player API's YouTubePlayerView: a FrameLayout whose
// initialize() at once reports success with a StubYouTubePlayer, which plays nothing.
package com.google.android.youtube.player;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class YouTubePlayerView extends FrameLayout implements YouTubePlayer.Provider {
	private StubYouTubePlayer player;

	public YouTubePlayerView(Context context) {
		super(context);
	}

	public YouTubePlayerView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void initialize(String developerKey, YouTubePlayer.OnInitializedListener listener) {
		player = new StubYouTubePlayer();
		listener.onInitializationSuccess(this, player, false);
	}

	/** The player handed to the listener; null before initialize(). For tests. */
	public StubYouTubePlayer getPlayer() {
		return player;
	}
}
