/*
 * Hosts a YouTube player view that starts up with API_KEY and reports back to this activity as its
 * listener. On success it cues the video named by the static VIDEO_ID, and on failure it shows a
 * toast. VIDEO_ID must be set before the activity starts.
 */
package com.zenrivan.learnquran;

import android.os.Bundle;
import android.widget.Toast;

import com.google.android.youtube.player.YouTubeBaseActivity;
import com.google.android.youtube.player.YouTubeInitializationResult;
import com.google.android.youtube.player.YouTubePlayer;
import com.google.android.youtube.player.YouTubePlayerView;

public class YoutubeActivity extends YouTubeBaseActivity implements YouTubePlayer.OnInitializedListener {
    public static final String API_KEY = "YOUR_API_KEY";
    /**
     * Static, so it stays set across launches until it is replaced.
     */
    public static String VIDEO_ID;

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.youtube_activity);
        ((YouTubePlayerView) findViewById(R.id.youtube_player_view)).initialize(API_KEY, this);
    }

    public void onInitializationFailure(YouTubePlayer.Provider provider, YouTubeInitializationResult result) {
        Toast.makeText(this, "Failed to initialize.", Toast.LENGTH_LONG).show();
    }

    public void onInitializationSuccess(YouTubePlayer.Provider provider, YouTubePlayer player, boolean wasRestored) {
        if (player == null) {
            // With no player there is nothing to cue.
            return;
        }
        if (!wasRestored) {
            // A restored player keeps its earlier state, so the video is cued only on a fresh
            // start; cueVideo loads it without starting playback.
            player.cueVideo(VIDEO_ID);
        }
    }
}
