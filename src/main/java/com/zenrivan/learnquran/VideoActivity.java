/*
 * Shows a layout holding two views and plays media named by a tapped view's tag; pressing back
 * leads to the home screen.
 */
package com.zenrivan.learnquran;

import android.app.Activity;
import android.os.Bundle;
import android.util.Log;
import android.view.Menu;
import android.view.View;

import com.belnorio.android.ui.Helper;

public class VideoActivity extends Activity{

	private Activity ctx;
	private View wv1;
	private View wv2;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_videor);
		ctx = this;
		wv1 = findViewById(R.id.vw1);
		wv2 = findViewById(R.id.vw2);
	}
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.video, menu);
		return true;
	}
	/**
	 * Converts the clicked view's tag to a string and passes it as the resource id to
	 * Helper.runMediaPlayer with the label "lesson".
	 */
	public void vw2Clicked(View v) {
		String resId = v.getTag().toString();
		if (LearnQuran.DEV_MODE)
			Log.e("VideoActivity", resId);
		
		Helper.runMediaPlayer(this, resId, "lesson");
	}
	@Override
	public void onBackPressed() {
		// super runs first, so this activity is already finishing when HomeActivity opens.
		super.onBackPressed();
		Helper.switchActivity(ctx, HomeActivity.class, true, null);
	}
	
}
