package com.zenrivan.learnquran;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ListView;

import com.belnorio.pref.PrefrenceHelper;
import com.google.android.youtube.player.YouTubePlayerView;

import java.net.HttpURLConnection;
import java.net.URL;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowVideoView;
import org.robolectric.util.ReflectionHelpers;

@RunWith(HttpClientTestRunner.class)
public class CoursePickerTest {

	@BeforeClass
	public static void startService() throws Exception {
		// Started once for the whole class; the subscribe test stops it and restarts it in
		// finally.
		server.ServiceStandIn.start();
	}

	/** The intent a launcher gives the screen, with the extras the screen before it adds. */
	private static <T extends Activity> T launch(Class<T> screen, String... extras) {
		Intent intent = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
				.setClass(RuntimeEnvironment.getApplication(), screen);
		// Extras are read as key and value pairs: ("CRS", "UQ", "LANG", "ENG") puts CRS=UQ and
		// LANG=ENG. An odd count throws on the last key.
		for (int i = 0; i < extras.length; i += 2) {
			intent.putExtra(extras[i], extras[i + 1]);
		}
		return Robolectric.buildActivity(screen, intent).setup().get();
	}

	private static View click(Activity activity, String text) {
		View view = TestSupport.findByText(activity.getWindow().getDecorView(), text);
		view.performClick();
		return view;
	}

	private static Intent next(Activity activity, Class<?> screen) {
		Intent intent = shadowOf(activity).getNextStartedActivity();
		// Asserts the target class before returning the intent. If nothing was started, the intent
		// is null and getComponent throws.
		assertEquals(screen.getName(), intent.getComponent().getClassName());
		return intent;
	}

	private static boolean shown(Activity activity, int row) {
		// Visibility is read from the parent of the view with that id, the container of the row.
		return ((View) activity.findViewById(row).getParent()).getVisibility() == View.VISIBLE;
	}

	@Test
	public void courseButtonsOpenTheLanguageScreenWithTheirCode() {
		CourseButtons buttons = launch(CourseButtons.class);
		String[][] codes = { { "Read Quran for kids", "RQK" }, { "Read Quran", "RQ" }, { "Understand Quran", "UQ" },
				{ "Understand Quran course series", "UQS" }, { "Understand Quran with Tajweed", "UQTS" } };
		for (String[] code : codes) {
			// Each started intent is consumed by next(), so every pass reads the intent of its own
			// click.
			click(buttons, code[0]);
			assertEquals(code[1], next(buttons, CourseLanguage.class).getStringExtra("CRS"));
		}
	}

	@Test
	public void languageScreenHidesUrduForKidsAndPassesTheChoiceOn() {
		// The kids code hides the Urdu choice, which the UQ code shows.
		assertEquals(View.GONE, launch(CourseLanguage.class, "CRS", "RQK").findViewById(R.id.langurdu).getVisibility());
		CourseLanguage language = launch(CourseLanguage.class, "CRS", "UQ");
		assertEquals(View.VISIBLE, language.findViewById(R.id.langurdu).getVisibility());
		click(language, "English");
		Intent english = next(language, VideoCourses.class);
		click(language, "Urdu");
		Intent urdu = next(language, VideoCourses.class);
		assertEquals("ENG", english.getStringExtra("LANG"));
		assertEquals("URD", urdu.getStringExtra("LANG"));
		assertEquals("UQ", english.getStringExtra("CRS"));
		// Both choices pass the course code on unchanged.
		assertEquals("UQ", urdu.getStringExtra("CRS"));
	}

	@Test
	public void readQuranInEnglishOpensItsLessonListAtOnce() {
		// A different course index is stored first, so the assert below shows the screen switched
		// the current course to CRQ.
		PrefrenceHelper.getINSTANCE(RuntimeEnvironment.getApplication()).setCurrentCourseIndex(CONSTANT.C50);
		VideoCourses courses = launch(VideoCourses.class, "CRS", "RQ", "LANG", "ENG");
		assertTrue(shown(courses, R.id.rq_english));
		// For RQ in English, the screen starts the lesson list and finishes itself at once.
		assertTrue(courses.isFinishing());
		assertEquals(LearnQuran.getCourses().get(CONSTANT.CRQ), LearnQuran.user.getCurrentCourse());
		LessonListActivity list = Robolectric.buildActivity(LessonListActivity.class, next(courses, LessonListActivity.class))
				.setup().get();
		assertEquals(CONSTANT.courseTitle[CONSTANT.CRQ], list.getTitle().toString());
		ListView lessons = (ListView) list.findViewById(R.id.lessonlist);
		assertEquals(LearnQuran.user.getCurrentCourse().getLessons().size(), lessons.getAdapter().getCount());
	}

	@Test
	public void videoCoursesShowOnlyTheRowsOfTheCodeAndLanguage() {
		VideoCourses uq = launch(VideoCourses.class, "CRS", "UQ", "LANG", "ENG");
		// For UQ in English, these five rows show and the Urdu and RQ rows stay hidden. The screen
		// neither finishes nor starts anything.
		int[] english = { R.id.uq50_new, R.id.uq80_new, R.id.uq90_new, R.id.uq91_new, R.id.uq92_new };
		for (int row : english) {
			assertTrue(shown(uq, row));
		}
		assertFalse(shown(uq, R.id.uq50_urdu_new) || shown(uq, R.id.rq_english));
		assertFalse(uq.isFinishing());
		assertNull(shadowOf(uq).getNextStartedActivity());
		VideoCourses none = launch(VideoCourses.class, "CRS", "RQK", "LANG", "URD");
		// The rows' container sits two levels above rq. For RQK in Urdu, every child from index 2
		// on is hidden; children 0 and 1 are not checked.
		ViewGroup rows = (ViewGroup) none.findViewById(R.id.rq).getParent().getParent();
		for (int i = 2; i < rows.getChildCount(); i++) {
			assertEquals(View.GONE, rows.getChildAt(i).getVisibility());
		}
		assertFalse(none.isFinishing());
	}

	@Test
	public void introPlaysTheYouTubeVideoOnlineElseToasts() {
		// Launched without extras, only to reach the introduction button.
		VideoCourses courses = launch(VideoCourses.class);
		click(courses, courses.getString(R.string.introduction));
		YoutubeActivity player = Robolectric.buildActivity(YoutubeActivity.class, next(courses, YoutubeActivity.class))
				.setup().get();
		YouTubePlayerView view = (YouTubePlayerView) player.findViewById(R.id.youtube_player_view);
		assertEquals("GbNDDRO5Yyg", view.getPlayer().getCuedVideoId());
		// A null active network makes the second click start nothing and show a toast instead.
		shadowOf((ConnectivityManager) courses.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
		click(courses, courses.getString(R.string.introduction));
		assertNull(shadowOf(courses).getNextStartedActivity());
		assertEquals("No Internet connectivity", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void subscribeOpensTheSubscriptionPageTheServiceNames() throws Exception {
		// Async tasks run inline on the calling thread, so the subscribe request finishes within
		// the click.
		ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
		// A static counter keeps its value across tests in one JVM, so it is reset to 0 before
		// being expected to reach 1.
		HomeActivity.payScreenTracker = 0;
		VideoCourses courses = launch(VideoCourses.class);
		click(courses, "Subscribe");
		TestSupport.idle();
		assertEquals(1, HomeActivity.payScreenTracker);
		WebViewActivity page = Robolectric.buildActivity(WebViewActivity.class, next(courses, WebViewActivity.class))
				.setup().get();
		WebView web = (WebView) page.findViewById(R.id.webView);
		assertEquals("https://api.service.example/subscribe", shadowOf(web).getLastLoadedUrl());

		server.ServiceStandIn.stop(); // no answer: no page to open
		try {
			click(courses, "Subscribe");
			TestSupport.idle();
			assertNull(shadowOf(courses).getNextStartedActivity());
			assertEquals(courses.getString(R.string.invalid_response_try_again), ShadowToast.getTextOfLatestToast());
		} finally {
			server.ServiceStandIn.start();
		}
	}

	@Test
	public void facebookEntryOpensItsPageInTheWebViewAndKeepsLinksThere() {
		HomeActivity home = launch(HomeActivity.class);
		click(home, "Facebook");
		WebViewActivity page = Robolectric.buildActivity(WebViewActivity.class, next(home, WebViewActivity.class))
				.setup().get();
		WebView web = (WebView) page.findViewById(R.id.webView);
		assertEquals("https://touch.facebook.com/example-page", shadowOf(web).getLastLoadedUrl());
		// JavaScript must be enabled on the page's WebView.
		assertTrue(web.getSettings().getJavaScriptEnabled());
		// The client returns true and loads the link in the same view itself, as the last loaded
		// URL shows.
		assertTrue(shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "https://touch.facebook.com/next"));
		assertEquals("https://touch.facebook.com/next", shadowOf(web).getLastLoadedUrl());
	}

	@Test
	public void videoScreenPlaysAServedVideoInTheVideoViewAndGoesHomeOnBack() throws Exception {
		VideoActivity videos = launch(VideoActivity.class);
		String url = videos.findViewById(R.id.vw2).getTag().toString();
		assertEquals(200, ((HttpURLConnection) new URL(url).openConnection()).getResponseCode());
		videos.findViewById(R.id.vw2).performClick();
		VideoViewActivity view = Robolectric.buildActivity(VideoViewActivity.class, next(videos, VideoViewActivity.class))
				.setup().get();
		// The progress dialog shows until the video is prepared.
		assertTrue(view.pDialog.isShowing());
		ShadowVideoView video = shadowOf(view.videoview);
		assertEquals(url, video.getVideoURIString());
		// A media controller must be attached; reflection reads the VideoView's mMediaController
		// field.
		assertNotNull(ReflectionHelpers.getField(view.videoview, "mMediaController"));
		// Firing onPrepared by hand hides the dialog and starts playback.
		video.getOnPreparedListener().onPrepared(null);
		assertFalse(view.pDialog.isShowing());
		assertEquals(ShadowVideoView.START, video.getCurrentVideoState());
		// Back starts the home screen and finishes the video screen.
		videos.onBackPressed();
		next(videos, HomeActivity.class);
		assertTrue(videos.isFinishing());
	}
}
