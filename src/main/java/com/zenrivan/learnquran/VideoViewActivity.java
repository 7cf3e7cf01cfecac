/*
 * Plays a video from the URL held in Helper.url2 in a full-screen VideoView with media controls. A
 * buffering dialog stays up until the player reports it is prepared, and then playback starts.
 * Back closes the screen and, for videos of type "intro", switches to HomeActivity.
 */
package com.zenrivan.learnquran;

import android.app.Activity;
import android.app.ProgressDialog;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.widget.MediaController;
import android.widget.VideoView;

import com.belnorio.android.ui.Helper;

public class VideoViewActivity extends Activity {
    ProgressDialog pDialog;
    VideoView videoview;
    /**
     * Read once when the activity object is created, so Helper.url2 must be set before launch.
     */
    String VideoURL = Helper.url2;

    public void onBackPressed() {
        super.onBackPressed();
        finish();
        // Only asks the runtime to collect garbage after the activity finishes.
        System.gc();
        // Videos of type "intro" return to HomeActivity on back. Other types just close. getType()
        // must not return null here.
        if (Helper.getType().equals("intro")) {
            Helper.switchActivity(this, HomeActivity.class, true, null);
        }
    }

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.videoview_main);
        this.videoview = (VideoView) findViewById(R.id.VideoView);
        this.pDialog = new ProgressDialog(this);
        this.pDialog.setMessage("Buffering...");
        this.pDialog.setIndeterminate(false);
        // The user may cancel the buffering dialog without stopping the video load.
        this.pDialog.setCancelable(true);
        this.pDialog.show();
        // Setup errors are printed and swallowed, so the screen still opens with the dialog
        // showing.
        try {
            MediaController mediacontroller = new MediaController(this);
            mediacontroller.setAnchorView(this.videoview);
            Uri video = Uri.parse(this.VideoURL);
            this.videoview.setMediaController(mediacontroller);
            this.videoview.setVideoURI(video);
            this.videoview.canSeekBackward();
        } catch (Exception e) {
            e.printStackTrace();
        }
        this.videoview.requestFocus();
        // Hide the buffering dialog and start playback once the video is ready
        this.videoview.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            public void onPrepared(MediaPlayer mp) {
                VideoViewActivity.this.pDialog.dismiss();
                VideoViewActivity.this.videoview.start();
            }
        });
    }
}
