/*
 * Plays a video either inside an HTML5 web page or in a native VideoView, switching between the
 * two on screen. The source comes from intent extras: http URLs load into the web view and need a
 * network, and any other value is a file path streamed through a local HTTP server fitted with a
 * decrypt cipher. onDownloadStart is the common way into the VideoView, and onCompletion brings
 * the page back. The video_view_playing flag decides which view is shown, which state is restored
 * and whether onStart resumes playback. onPause records the position, and onStop tears down the
 * server and playback. A translucent overlay action bar hides after a delay and reappears on tap.
 */
package com.belnorio.teslaplayer;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.graphics.drawable.ColorDrawable;
import android.media.MediaPlayer;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.webkit.DownloadListener;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.MediaController;
import android.widget.ProgressBar;
import android.widget.Toast;
import android.widget.VideoView;

import com.actionbarsherlock.app.ActionBar;
import com.actionbarsherlock.app.SherlockActivity;
import com.actionbarsherlock.view.MenuItem;
import com.belnorio.conceal.ConcealUtility;

import fr.maxcom.http.LocalSingleHttpServer;
import fr.maxcom.libmedia.Licensing;

import java.io.File;

import javax.crypto.Cipher;

import org.itri.html5webview.HTML5WebView;

/**
 * One object handles web downloads, player callbacks and touches on the video frame.
 */
public class PlayerActivity extends SherlockActivity implements
		DownloadListener, MediaPlayer.OnCompletionListener,
		MediaPlayer.OnPreparedListener, MediaPlayer.OnInfoListener,
		View.OnTouchListener
{
	public static final String KEY_LANDSCAPE = "KEY_LANDSCAPE";

	private HTML5WebView mHtml5WebView;
	private ProgressBar mProgressBar;
	public static final String KEY_URL = "KEY_URL";
	public static final String KEY_SEEK = "KEY_SEEK";
	public static final String KEY_VIDEO_MODE_DIRECT = "KEY_VIDEO_MODE_DIRECT";
	public static final String KEY_VIDEO_VIEW_PLAYING = "KEY_VIDEO_VIEW_PLAYING";

	/**
	 * Static, so the web-page-or-VideoView choice outlives a single activity instance; onCreate
	 * overwrites it from saved state when recreated.
	 */
	private static volatile boolean video_view_playing = false;
	public static final String KEY_VIDEO_URL = "KEY_VIDEO_URL";

	private VideoView mVideoView;

	/**
	 * Playback position in ms, captured in onPause, kept in the saved state and used by onStart to
	 * seek.
	 */
	private int mCurrentPosition;
	/**
	 * At most one server is kept: load stops any previous one first, and onStop stops and clears
	 * it.
	 */
	private LocalSingleHttpServer mServer;
	private String mUrl;
	public static final String KEY_AUTO_HIDE_DELAY_AB = "KEY_AUTO_HIDE_DELAY_AB";

	public static final String KEY_AB_OPACITY = "KEY_AB_OPACITY";

	private int mABOpacity;

	private int mABAutohideDelay;

	public static final String KEY_TITLE = "KEY_TITLE";

	@Override
	@SuppressLint("NewApi")
	protected void onCreate(final Bundle savedInstanceState)
	{

		super.onCreate(savedInstanceState);

		// Window features must be requested before setContentView; the overlay feature lets the
		// action bar float over the video instead of shrinking it.
		requestWindowFeature(Window.FEATURE_ACTION_BAR_OVERLAY);
		requestWindowFeature(Window.FEATURE_INDETERMINATE_PROGRESS);

		setContentView(R.layout.activity_player);

		L.e("onCreate");
		setSupportProgressBarIndeterminateVisibility(true);

		mHtml5WebView = new HTML5WebView(this);

		mProgressBar = (ProgressBar) findViewById(R.id.progressBar1);
		mProgressBar.setVisibility(View.VISIBLE);
		FrameLayout fl = (FrameLayout) findViewById(R.id.video_screen);

		fl.setOnTouchListener(this);

		// The web view's layout is sized to fill the whole video_screen frame.
		mHtml5WebView.getLayout().setLayoutParams(
				new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
						FrameLayout.LayoutParams.MATCH_PARENT));
		fl.addView(mHtml5WebView.getLayout());

		mHtml5WebView.setDownloadListener(this);

		mHtml5WebView.setWebViewClient(new MyWebClient());

		mVideoView = (VideoView) findViewById(R.id.videoview);
		mVideoView.setMediaController(new MediaController(this));

		mVideoView.setOnPreparedListener(this);
		mVideoView.setOnCompletionListener(this);

		// VideoView.setOnInfoListener exists only from API 17; below it onInfo never runs and
		// onPrepared alone hides the progress bar.
		if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1)
			mVideoView.setOnInfoListener(this);

		if (savedInstanceState != null)
		{
			mUrl = savedInstanceState.getString(KEY_URL);
			video_view_playing = savedInstanceState
					.getBoolean(KEY_VIDEO_VIEW_PLAYING);

			// The saved flag picks what to restore: a seek position for the VideoView, or the page
			// state for the web view.
			if (video_view_playing)
			{
				mCurrentPosition = savedInstanceState.getInt(KEY_SEEK);
			} else
			{
				mHtml5WebView.restoreState(savedInstanceState);
			}

		}
		L.e("Components ready");

		Licensing.allow(this);

		Intent i = getIntent();

		if (i != null)
		{

			if (i.getExtras() != null)
			{
				String url = i.getExtras().getString(KEY_VIDEO_URL);
				boolean DIRECT_MODE = i.getExtras()
						.getBoolean(KEY_VIDEO_MODE_DIRECT);

				boolean land = i.getExtras().getBoolean(KEY_LANDSCAPE);

				// A missing KEY_LANDSCAPE extra reads as false, giving sensor-driven portrait.
				if (!land)
				{
					setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT);
				} else
				{
					setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
				}

				// Missing extras read as 0: a 0 delay hides the action bar at once, and 0 opacity
				// makes its background fully transparent.
				mABAutohideDelay = i.getExtras().getInt(KEY_AUTO_HIDE_DELAY_AB);
				setTitle(i.getExtras().getString(KEY_TITLE));
				mABOpacity = i.getExtras().getInt(KEY_AB_OPACITY);
				if (url != null)
				{
					L.e("received : " + url);
					// anything not fetched over http is treated as a local encrypted file
					load(url, !url.startsWith("http://"));
					mUrl = url;
				}
				// Direct mode sends the URL straight to the VideoView; for an http link this
				// follows the page load above, so the VideoView takes over.
				if (DIRECT_MODE)
				{
					onDownloadStart(url, "", "", "", 0);
				}
			}

		}

		ActionBar ab = getSupportActionBar();
		if (ab != null)
		{
			ab.setHomeButtonEnabled(true);
			ColorDrawable cd = new ColorDrawable(getResources().getColor(R.color.black));
			// ColorDrawable alpha runs from 0 to 255, so an opacity of 90 gives a black bar about
			// 35% opaque.
			cd.setAlpha(mABOpacity);
			ab.setBackgroundDrawable(cd);

			updateAB(mABAutohideDelay);
		}

	}

	/**
	 * Created during construction on the main thread, so the delayed hide runs on the UI thread.
	 */
	private Handler abHandler = new Handler();

	private boolean abFlag = false;

	/**
	 * While abFlag is false, clears any pending hide and schedules a new one after delayMillis, so
	 * each tap restarts the full countdown.
	 */
	private void updateAB(final int delayMillis)
	{
		if (!abFlag)
		{
			abHandler.removeCallbacksAndMessages(null);
			abHandler.postDelayed(new Runnable()
			{

				@Override
				public void run()
				{
					ActionBar a = getSupportActionBar();
					if (a != null)
					{
						if (a.isShowing())
						{
							a.hide();
						}
						abFlag = false;
					}
				}
			}, delayMillis);
		}
	}

	public void load(String url, boolean decrypt)
	{

		L.e("decrypt :  " + decrypt);

		if (decrypt)
		{
			try
			{
				if (mServer != null)
				{
					mServer.stop();

					mServer = null;
				}
				mServer = new LocalSingleHttpServer();

				// Each load gives the new server a fresh decrypt-mode cipher.
				Cipher c = ConcealUtility.getInstance().getNewCipher(
						Cipher.DECRYPT_MODE);
				if (c != null)
				{
					mServer.setCipher(c);
				}
				mServer.start();
			} catch (Exception e)
			{
				e.printStackTrace();
				L.e("exception at server : " + e);
			}

			File file = new File(url);
			L.e("File present : " + file.exists());

			// stream the decrypted file through the local server
			String localUrl = mServer.getURL(file.getPath());

			L.e("Local Server Up for url : " + localUrl);
			// The local server URL is played as video/mp4, with the file's size as content length.
			onDownloadStart(localUrl, mHtml5WebView.getSettings()
					.getUserAgentString(), "", "video/mp4", file.length());

		} else
		{
			// Remote pages need a connection; without one the user is told and the player closes.
			if (!isNetworkAvailable(this))
			{
				Toast.makeText(this, "Check Internet connection",
						Toast.LENGTH_LONG).show();
				finish();
			} else
			{
				// Clearing the flag lets onPageFinished show the page instead of keeping it
				// hidden.
				video_view_playing = false;

				mHtml5WebView.loadUrl(url);

				L.e(" loading " + url);
			}
		}
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item)
	{
		boolean res;

		switch (item.getItemId())
		{

		// The home button enabled in onCreate closes the player.
		case android.R.id.home:
			finish();
			res = true;
			break;
		default:
			res = super.onOptionsItemSelected(item);
			break;
		}

		return res;
	}

	private class MyWebClient extends WebViewClient
	{

		private String tag = "MWC";

		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url)
		{
			// Returning false keeps every link navigation inside this web view.
			return false;
		}

		@Override
		public void onPageStarted(WebView view, String url, Bitmap favicon)
		{
			Log.e(tag, "onPageStarted");
			if (mProgressBar != null)
			{
				mProgressBar.setVisibility(View.VISIBLE);
				Log.e(tag, "mProgressBar visible");
			}
			setSupportProgressBarIndeterminateVisibility(true);
			// The page stays hidden while it loads, and onPageFinished decides whether to show it.
			view.setVisibility(View.GONE);
			super.onPageStarted(view, url, favicon);
		}

		@Override
		public void onPageFinished(WebView view, String url)
		{
			Log.e(tag, "onPageFinished");
			if (mProgressBar != null)
			{
				mProgressBar.setVisibility(View.GONE);
				Log.e(tag, "mProgressBar gone");
			}
			setSupportProgressBarIndeterminateVisibility(false);
			// While the VideoView is playing, the finished page stays hidden behind it.
			if (video_view_playing || mVideoView.isPlaying())
			{
				view.setVisibility(View.GONE);
			} else
			{
				view.setVisibility(View.VISIBLE);
			}

			super.onPageFinished(view, url);
		}
	}

	/**
	 * Shared entry into native playback: called by the web view for downloadable links, by direct
	 * mode and by load for local files. The progress bar stays up until onPrepared or onInfo hides
	 * it.
	 */
	@Override
	public void onDownloadStart(String url, String userAgent,
			String contentDisposition, String mimetype, long contentLength)
	{
		L.e("downloading " + url);
		video_view_playing = true;

		mHtml5WebView.setVisibility(View.GONE);
		mVideoView.setVisibility(View.VISIBLE);

		mVideoView.setVideoURI(Uri.parse(url));
		mVideoView.start();

		if (mProgressBar != null)
			mProgressBar.setVisibility(View.VISIBLE);
		setSupportProgressBarIndeterminateVisibility(true);

	}

	/**
	 * When the video ends, the web page comes back into view.
	 */
	@Override
	public void onCompletion(MediaPlayer mp)
	{
		L.e("Video complete");
		mVideoView.setVisibility(View.GONE);
		video_view_playing = false;
		mHtml5WebView.setVisibility(View.VISIBLE);
	}

	@Override
	protected void onStart()
	{
		super.onStart();
		// Only native playback is resumed here; a local file needs its server rebuilt first
		// because onStop stopped it.
		if (video_view_playing)
		{
			if (mServer == null && mUrl != null && !mUrl.startsWith("http://"))
			{
				// onStop stopped the server that decrypts the local file
				load(mUrl, true);
			}
			mVideoView.start();
			// The seek uses the position recorded in onPause; -1 is skipped.
			if (mCurrentPosition != -1)
			{
				mVideoView.seekTo(mCurrentPosition);
			}
		}
	}

	@Override
	protected void onPause()
	{
		// Recorded before super so onSaveInstanceState and the next onStart both see where
		// playback paused.
		mCurrentPosition = mVideoView.getCurrentPosition();
		super.onPause();
	}

	@Override
	public void onSaveInstanceState(Bundle outState)
	{
		super.onSaveInstanceState(outState);

		outState.putString(KEY_URL, mUrl);
		outState.putInt(KEY_SEEK, mCurrentPosition);
		outState.putBoolean(KEY_VIDEO_VIEW_PLAYING, video_view_playing);

		mHtml5WebView.saveState(outState);
	}

	@Override
	public void onStop()
	{
		if (mServer != null)
		{
			mServer.stop();

			mServer = null;
		}
		mVideoView.stopPlayback();
		mHtml5WebView.stopLoading();
		mHtml5WebView.loadUrl("");

		mHtml5WebView.stopLoading();
		super.onStop();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event)
	{
		// When the web view reports inCustomView, Back calls hideCustomView instead of leaving the
		// player.
		if ((keyCode == KeyEvent.KEYCODE_BACK) && mHtml5WebView.inCustomView())
		{
			mHtml5WebView.hideCustomView();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	public void onBackPressed()
	{
		super.onBackPressed();
		finish();
	}

	@Override
	public void onPrepared(MediaPlayer mp)
	{
		if (mProgressBar != null)
			mProgressBar.setVisibility(View.GONE);
		setSupportProgressBarIndeterminateVisibility(false);

	}

	public static boolean isNetworkAvailable(Context c)
	{
		ConnectivityManager connectivityManager = (ConnectivityManager) c
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo activeNetworkInfo = connectivityManager
				.getActiveNetworkInfo();
		// True only when an active network exists and reports itself connected.
		return activeNetworkInfo != null && activeNetworkInfo.isConnected();
	}

	@Override
	public boolean onInfo(MediaPlayer mp, int what, int extra)
	{
		// Rendering start and buffering end hide the spinner and buffering start shows it;
		// returning false reports the event as not handled.
		if (MediaPlayer.MEDIA_INFO_VIDEO_RENDERING_START == what)
		{

			mProgressBar.setVisibility(View.GONE);
		}
		if (MediaPlayer.MEDIA_INFO_BUFFERING_END == what)
		{

			mProgressBar.setVisibility(View.GONE);
		}

		if (MediaPlayer.MEDIA_INFO_BUFFERING_START == what)
		{
			mProgressBar.setVisibility(View.VISIBLE);

		}

		if (MediaPlayer.MEDIA_INFO_BUFFERING_END == what)
		{

			mProgressBar.setVisibility(View.GONE);
		}

		return false;
	}

	@Override
	public boolean onTouch(View v, MotionEvent event)
	{

		// Returning true for every event, ACTION_DOWN included, is what keeps the later ACTION_UP
		// coming to this frame; on release the bar shows and its hide timer restarts.
		if (event.getAction() == MotionEvent.ACTION_UP)
		{
			ActionBar a = getSupportActionBar();
			if (a != null)
			{
				if (!a.isShowing())
					a.show();
			}
			updateAB(mABAutohideDelay);
		}
		return true;
	}

}
