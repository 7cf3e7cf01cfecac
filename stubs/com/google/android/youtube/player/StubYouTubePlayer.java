// Stand-in player for the YouTube Android Player API: plays nothing, records the cued video.
package com.google.android.youtube.player;

public class StubYouTubePlayer implements YouTubePlayer {
	private String cuedVideoId;

	@Override
	public void cueVideo(String videoId) {
		cuedVideoId = videoId;
	}

	/** The id of the last cueVideo() call, null if none. For tests. */
	public String getCuedVideoId() {
		return cuedVideoId;
	}
}
