/*
 * Drives the app's video paths under Robolectric: opening the player from the home screen and
 * StartActivity, choosing an outside player once one resolves, the player's web and direct modes
 * with its auto-hiding action bar, downloading a lesson video and playing the stored copy back
 * through a loopback address, cancelling queued downloads, resuming playback, and leaving
 * full-screen with back. Helpers build player intents, open a lesson by storing course and lesson
 * indices in the preferences, press dialog buttons and read a URL's whole body. The preferences
 * and downloaded files outlive a test, so cleanUp resets them after each one.
 */
package com.zenrivan.learnquran;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.VideoView;

import com.actionbarsherlock.app.ActionBar;
import com.android.internal.view.menu.MenuBuilder;
import com.belnorio.conceal.ConcealUtility;
import com.belnorio.downlaodservice.DownloadIntentService;
import com.belnorio.pref.PrefrenceHelper;
import com.belnorio.teslaplayer.PlayerActivity;
import com.belnorio.teslaplayer.StartActivity;
import com.zenrivan.learnquran.domain.Lesson;
import com.zenrivan.learnquran.util.NewLocalStorage;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.time.Duration;
import java.util.Arrays;

import javax.crypto.Cipher;
import javax.crypto.CipherOutputStream;

import org.itri.html5webview.HTML5WebView;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import server.ServiceStandIn;

@RunWith(RobolectricTestRunner.class)
public class VideoDownloadTest {

	/**
	 * The intro link the home screen must hand to the player; it is also the data of the VIEW
	 * intent an outside player has to match.
	 */
	private static final String INTRO = "http://www.youtube.com/embed/GbNDDRO5Yyg?fs=1&showinfo=0&autoplay=1&autohide=1";
	/**
	 * Action-bar auto-hide delay in milliseconds, passed as KEY_AUTO_HIDE_DELAY_AB; the tests
	 * advance the main looper by this amount to see the bar go.
	 */
	private static final int HIDE = 3000;

	@Before
	public void setUp() throws Exception {
		// Runs before every test in this class, so each test starts with ServiceStandIn started.
		ServiceStandIn.start();
	}

	/** Other tests expect no downloaded copies and the internal player (the preferences outlive a test). */
	@After
	public void cleanUp() {
		PrefrenceHelper.getINSTANCE(RuntimeEnvironment.getApplication()).setUseInternalPlayer(true);
		// listFiles returns null when the folder does not exist, so the loop then runs over an
		// empty array.
		File[] copies = new File(CONSTANT.ABS_HDIR_PATH).listFiles();
		for (File f : copies == null ? new File[0] : copies) {
			f.delete();
		}
	}

	@Test
	public void introAndStartButtonsOpenThePlayerOnTheirLinks() {
		HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
		View intro = TestSupport.findByText(home.getWindow().getDecorView(), home.getString(R.string.introduction));
		intro.performClick();
		// getNextStartedActivity removes the intent the click started; no activity is really
		// launched.
		Intent i = shadowOf(home).getNextStartedActivity();
		assertEquals(PlayerActivity.class.getName(), i.getComponent().getClassName());
		assertEquals(INTRO, i.getStringExtra(PlayerActivity.KEY_VIDEO_URL));
		assertTrue(i.getBooleanExtra(PlayerActivity.KEY_LANDSCAPE, false));
		assertEquals(90, i.getIntExtra(PlayerActivity.KEY_AB_OPACITY, 0));

		StartActivity start = Robolectric.buildActivity(StartActivity.class).setup().get();
		// The first child of the content view holds the three buttons, in the order the link
		// checks below expect.
		ViewGroup buttons = (ViewGroup) ((ViewGroup) start.findViewById(android.R.id.content)).getChildAt(0);
		String[] links = { "http://www.youtube.com/embed/", "http://player.vimeo.com/external/",
				"LearnQuran/-413079130.mp4" };
		// The two streamed links are checked by prefix only, and the third, a local file path, by
		// its ending only.
		for (int b = 0; b < 3; b++) {
			buttons.getChildAt(b).performClick();
			i = shadowOf(start).getNextStartedActivity();
			assertEquals(PlayerActivity.class.getName(), i.getComponent().getClassName());
			String url = i.getStringExtra(PlayerActivity.KEY_VIDEO_URL);
			assertTrue(url, b < 2 ? url.startsWith(links[b]) : url.endsWith(links[b]));
		}
	}

	@Test
	public void outsidePlayerWhenTheInternalOneIsOffButNotForLocalCopies() throws Exception {
		PrefrenceHelper.getINSTANCE(RuntimeEnvironment.getApplication()).setUseInternalPlayer(false);
		HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
		View intro = TestSupport.findByText(home.getWindow().getDecorView(), home.getString(R.string.introduction));
		intro.performClick();
		// no outside player installed: the internal one plays
		assertEquals(PlayerActivity.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
		ResolveInfo player = new ResolveInfo();
		player.activityInfo = new ActivityInfo();
		player.activityInfo.packageName = "some.player";
		player.activityInfo.name = "some.player.Play";
		Intent view = new Intent(Intent.ACTION_VIEW);
		view.setDataAndType(Uri.parse(INTRO), "video/*");
		// Registering a ResolveInfo for this intent makes it resolvable; filterEquals below
		// compares action, data, type, class and categories, not extras.
		shadowOf(home.getPackageManager()).addResolveInfoForIntent(view, player);
		intro.performClick();
		Intent i = shadowOf(home).getNextStartedActivity();
		assertTrue(view.filterEquals(i));

		// An empty file at lesson 1's video 2 path is enough for the lesson screen to treat that
		// video as stored, so it goes to PlayerActivity with the local path even with the internal
		// player turned off.
		File copy = new File(NewLocalStorage.getLocalVideoPath(lesson(1), 2));
		copy.getParentFile().mkdirs();
		copy.createNewFile();
		LessonActivity lesson = openLesson(1);
		lesson.findViewById(R.id.vidviewpager).findViewWithTag("VideoPager1").findViewById(R.id.vw2).performClick();
		i = shadowOf(lesson).getNextStartedActivity();
		assertEquals(PlayerActivity.class.getName(), i.getComponent().getClassName());
		assertEquals(copy.getPath(), i.getStringExtra(PlayerActivity.KEY_VIDEO_URL));
		assertEquals("Lesson 1 - Video 2", i.getStringExtra(PlayerActivity.KEY_TITLE));
	}

	@Test
	public void playerLoadsPagesInTheWebViewDirectVideosInTheVideoViewAndHidesTheBar() {
		PlayerActivity player = player(INTRO, false);
		ViewGroup screen = (ViewGroup) player.findViewById(R.id.video_screen);
		// The web view is the first child of the last child of video_screen, the same lookup
		// webView() uses.
		WebView web = (WebView) ((ViewGroup) screen.getChildAt(screen.getChildCount() - 1)).getChildAt(0);
		VideoView video = (VideoView) player.findViewById(R.id.videoview);
		assertEquals(INTRO, shadowOf(web).getLastLoadedUrl());
		assertEquals(View.GONE, video.getVisibility());
		assertEquals("Intro", player.getTitle());

		ActionBar bar = player.getSupportActionBar();
		assertTrue(bar.isShowing());
		// idleFor moves the paused main looper's clock forward and runs every message now due,
		// including the delayed hide.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(HIDE));
		assertFalse(bar.isShowing());
		// A touch-up on the screen brings the bar back; after HIDE / 3 (1000 ms) it shows, and
		// after another full HIDE it is hidden again.
		screen.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 0, 0, 0));
		// the bar slides back in
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(HIDE / 3));
		assertTrue(bar.isShowing());
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(HIDE));
		assertFalse(bar.isShowing());

		String mp4 = "http://courses.example/videos/course50-1b.mp4";
		// With direct mode on, the VideoView is shown and plays the URL itself rather than the web
		// view loading it.
		video = (VideoView) player(mp4, true).findViewById(R.id.videoview);
		assertEquals(View.VISIBLE, video.getVisibility());
		assertEquals(mp4, shadowOf(video).getVideoURIString());
		assertTrue(video.isPlaying());
	}

	@Test
	public void downloadedLessonVideoIsMarkedOfflineAndPlaysDecryptedThroughTheLocalServer() throws Exception {
		LessonActivity lesson = openLesson(1);
		View page = lesson.findViewById(R.id.vidviewpager).findViewWithTag("VideoPager1");
		page.findViewById(R.id.vw1).performClick();
		// The first click raises a dialog; accepting it starts the download service, which
		// runStartedServices then runs to the end.
		answer(AlertDialog.BUTTON_POSITIVE);
		TestSupport.runStartedServices();
		ImageView status = (ImageView) page.findViewById(R.id.sts_imageView1);
		// The status icon switching to ic_action_attachment marks the video as stored offline.
		assertEquals(R.drawable.ic_action_attachment, shadowOf(status.getDrawable()).getCreatedFromResId());
		assertEquals("Download Complete", ShadowToast.getTextOfLatestToast());

		page.findViewById(R.id.vw1).performClick();
		Intent play = shadowOf(lesson).getNextStartedActivity();
		String path = play.getStringExtra(PlayerActivity.KEY_VIDEO_URL);
		assertEquals(NewLocalStorage.getLocalVideoPath(lesson(1), 1), path);
		byte[] served = Files.readAllBytes(Paths.get("stubs/server/data/videos/course50-1a.mp4"));
		// The stored copy differs from the served bytes, while the loopback URL below returns them
		// unchanged, so playback decrypts on the fly.
		assertFalse(Arrays.equals(served, Files.readAllBytes(Paths.get(path))));
		PlayerActivity player = Robolectric.buildActivity(PlayerActivity.class, play).setup().get();
		VideoView video = (VideoView) player.findViewById(R.id.videoview);
		String local = shadowOf(video).getVideoURIString();
		assertTrue(local, local.startsWith("http://127.0.0.1:"));
		assertArrayEquals(served, fetch(local));
	}

	@Test
	public void cancelFromTheLessonListMenuDropsQueuedDownloadsBeforeTheyRun() throws Exception {
		Context app = RuntimeEnvironment.getApplication();
		String url = "http://courses.example/videos/course50-1a.mp4", path = CONSTANT.ABS_HDIR_PATH + "cancelled.mp4";
		DownloadIntentService.startActionDownload(app, url, path);
		// isQueued becomes true as soon as startActionDownload is called, before any service runs.
		assertTrue(DownloadIntentService.isQueued(url));
		PrefrenceHelper.getINSTANCE(app).setCurrentCourseIndex(0);
		Activity list = Robolectric.buildActivity(LessonListActivity.class).setup().get();
		MenuBuilder menu = new MenuBuilder(list);
		list.onCreatePanelMenu(Window.FEATURE_OPTIONS_PANEL, menu);
		list.onMenuItemSelected(Window.FEATURE_OPTIONS_PANEL, menu.findItem(R.id.download));
		answer(AlertDialog.BUTTON_POSITIVE);
		// Accepting the cancel dialog empties the queue at once, so the service that runs next has
		// nothing left to fetch.
		assertTrue(DownloadIntentService.isEmptyQueue());
		TestSupport.runStartedServices();
		// No broadcast and no file show that the dropped download never started.
		assertTrue(shadowOf((Application) app).getBroadcastIntents().isEmpty());
		assertFalse(new File(path).exists());
	}

	/**
	 * direct sets KEY_VIDEO_MODE_DIRECT: false loads the URL in the web view, true plays it in the
	 * VideoView.
	 */
	private static PlayerActivity player(String url, boolean direct) {
		Intent i = new Intent(RuntimeEnvironment.getApplication(), PlayerActivity.class);
		i.putExtra(PlayerActivity.KEY_VIDEO_URL, url);
		i.putExtra(PlayerActivity.KEY_VIDEO_MODE_DIRECT, direct);
		i.putExtra(PlayerActivity.KEY_TITLE, "Intro");
		i.putExtra(PlayerActivity.KEY_AUTO_HIDE_DELAY_AB, HIDE);
		return Robolectric.buildActivity(PlayerActivity.class, i).setup().get();
	}

	/**
	 * Lessons always come from course 0, the course openLesson selects.
	 */
	private static Lesson lesson(int index) {
		return LearnQuran.getCourses().get(0).getLessons().get(index);
	}

	/**
	 * Stores course 0 and the given lesson index in the preferences before building the activity,
	 * so LessonActivity opens that lesson; idle then runs work it posted while starting.
	 */
	private static LessonActivity openLesson(int index) {
		PrefrenceHelper prefs = PrefrenceHelper.getINSTANCE(RuntimeEnvironment.getApplication());
		prefs.setCurrentCourseIndex(0);
		prefs.setCurrentLessonIndex(index);
		LessonActivity a = Robolectric.buildActivity(LessonActivity.class).setup().get();
		TestSupport.idle();
		return a;
	}

	/**
	 * Clicks a button on the most recent AlertDialog, then idles so whatever the click posted also
	 * runs.
	 */
	private static void answer(int button) {
		AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
		d.getButton(button).performClick();
		TestSupport.idle();
	}

	/**
	 * Reads the whole body in 4096-byte chunks; HttpURLConnection.getInputStream throws for an
	 * error status, so a failed fetch fails the test.
	 */
	private static byte[] fetch(String url) throws Exception {
		HttpURLConnection c = (HttpURLConnection) new URL(url).openConnection();
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		try (InputStream in = c.getInputStream()) {
			byte[] b = new byte[4096];
			for (int n; (n = in.read(b)) != -1;) {
				out.write(b, 0, n);
			}
		}
		return out.toByteArray();
	}

	@Test
	public void decryptedCopyPlaysOnWhenTheAppReturnsAndThePageComesBackWhenTheVideoEnds() throws Exception {
		// Writes lesson 1's first video encrypted with ConcealUtility's cipher, so the copy is
		// stored the way the download test finds it.
		byte[] served = Files.readAllBytes(Paths.get("stubs/server/data/videos/course50-1a.mp4"));
		File copy = new File(NewLocalStorage.getLocalVideoPath(lesson(1), 1));
		copy.getParentFile().mkdirs();
		try (OutputStream out = new CipherOutputStream(new FileOutputStream(copy),
				ConcealUtility.getInstance().getNewCipher(Cipher.ENCRYPT_MODE))) {
			out.write(served);
		}
		Intent i = new Intent(RuntimeEnvironment.getApplication(), PlayerActivity.class)
				.putExtra(PlayerActivity.KEY_VIDEO_URL, copy.getPath());
		// pause, stop, restart, start, resume stand for the app leaving and coming back; the video
		// must be playing again afterwards.
		PlayerActivity player = Robolectric.buildActivity(PlayerActivity.class, i).setup().pause().stop().restart()
				.start().resume().get();
		VideoView video = (VideoView) player.findViewById(R.id.videoview);
		assertTrue(video.isPlaying());
		assertArrayEquals(served, fetch(shadowOf(video).getVideoURIString()));

		// Calling the completion listener by hand ends the video: the VideoView hides and the web
		// page shows again.
		shadowOf(video).getOnCompletionListener().onCompletion(null);
		assertEquals(View.GONE, video.getVisibility());
		assertEquals(View.VISIBLE, webView(player).getVisibility());
	}

	@Test
	public void backInAFullScreenVideoOfThePageLeavesFullScreenOnly() {
		PlayerActivity player = player(INTRO, false);
		HTML5WebView web = (HTML5WebView) webView(player);
		// onShowCustomView with a plain view and an empty callback puts the web view into
		// full-screen custom view.
		shadowOf(web).getWebChromeClient().onShowCustomView(new View(player), () -> {
		});
		// Back is sent as a down/up pair; it must close only the custom view and leave the
		// activity running.
		player.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		player.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
		assertFalse(web.inCustomView());
		assertFalse(player.isFinishing());
	}

	private static WebView webView(PlayerActivity player) {
		ViewGroup screen = (ViewGroup) player.findViewById(R.id.video_screen);
		return (WebView) ((ViewGroup) screen.getChildAt(screen.getChildCount() - 1)).getChildAt(0);
	}
}
