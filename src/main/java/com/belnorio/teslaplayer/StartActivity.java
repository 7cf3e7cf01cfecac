/*
 * Start screen whose three click handlers each open PlayerActivity with a fixed source: two http
 * links and one file path.
 */
package com.belnorio.teslaplayer;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.view.View;

import java.io.File;

public class StartActivity extends Activity
{

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_start);
	}

	public void y(View view)
	{
		// youtube video
		switchs("http://www.youtube.com/embed/PIAL0RMXMVc?fs=1&amp;showinfo=0&amp;autoplay=1&amp;autohide=1");

	}

	public void v(View view)
	{
		// vimeo video
		switchs("http://player.vimeo.com/external/49704442.sd.mp4?s=73e0efaafc68b1b5c4f6955a6a91d58d");
	}

	public void e(View view)
	{
		// local video
		File f = new File(new File(Environment.getExternalStorageDirectory(),
				"LearnQuran"), "-413079130.mp4");
		switchs(f.getPath());
	}

	/**
	 * Sends only the link and an action-bar opacity of 90, so PlayerActivity reads false for
	 * landscape and 0 for the hide delay: portrait, with the bar hidden at once.
	 */
	private void switchs(String link)
	{

		Intent i = new Intent(this, PlayerActivity.class);
		i.putExtra(PlayerActivity.KEY_VIDEO_URL, link);
		i.putExtra(PlayerActivity.KEY_AB_OPACITY, 90);
		startActivity(i);
	}

}
