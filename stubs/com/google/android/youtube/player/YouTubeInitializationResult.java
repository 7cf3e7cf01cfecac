// Stand-in for the YouTube Android Player API's YouTubeInitializationResult: why a player
// could not start (the stand-in player never fails).
package com.google.android.youtube.player;

/**
 * This stub has no constants, unlike the library's enum.
 */
public enum YouTubeInitializationResult {
}
