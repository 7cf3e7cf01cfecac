/*
 * Robolectric tests that drive the lesson screens: the home entry leading to the course's lesson
 * list, then LessonActivity with its video and vocabulary pagers, options menu, download status
 * icons, choice of play source and rate prompt. Each test stores the course and lesson indices
 * through PrefrenceHelper and then builds LessonActivity through lesson(); the activity gets no
 * extras, so those stored indices decide what it shows. Dialogs, toasts, started intents and
 * drawables are all read back through Robolectric shadows. Before each test the rate setting is
 * set to -1, and after each test the download service is asked to stop.
 */
package com.zenrivan.learnquran;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.support.v4.app.FragmentTabHost;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.actionbarsherlock.internal.view.menu.MenuBuilder;
import com.actionbarsherlock.widget.ShareActionProvider;
import com.belnorio.downlaodservice.DownloadIntentService;
import com.belnorio.pref.PrefrenceHelper;
import com.belnorio.teslaplayer.PlayerActivity;
import com.kopfgeldjaeger.ratememaybe.RateMeMaybe;
import com.zenrivan.learnquran.domain.Lesson;
import com.zenrivan.learnquran.util.NewLocalStorage;
import com.zenrivan.learnquran.util.UQAUtil;

import java.io.File;
import java.lang.reflect.Method;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class LessonTest {

	private final Context app = RuntimeEnvironment.getApplication();
	/**
	 * Obtained from the application context, the same context the activities under test run in, so
	 * indices and settings written here are visible to them when they start.
	 */
	private final PrefrenceHelper prefs = PrefrenceHelper.getINSTANCE(app);

	@Before
	public void noRatePrompt() {
		// -1 is the value ratePromptStoresEachAnswer sees stored after a negative answer; that
		// test sets 0 to bring the prompt back, and every other test starts from -1.
		prefs.setRate(-1);
	}

	@After
	public void cancelDownloads() {
		// Queued downloads are asked to stop after each test, because two tests queue one and the
		// service state is not rebuilt per activity.
		DownloadIntentService.requestStop();
	}

	/** LessonActivity on the chosen course and lesson, started as LessonListActivity starts it. */
	private LessonActivity lesson(int course, int lesson) {
		// The intent built below carries no extras, so these two stored indices are the only way
		// the lesson choice reaches the activity.
		prefs.setCurrentCourseIndex(course);
		prefs.setCurrentLessonIndex(lesson);
		LessonActivity a = Robolectric.buildActivity(LessonActivity.class, new Intent(app, LessonActivity.class))
				.setup().get();
		// Idling after setup lets pending work finish before a test looks up pager pages by tag or
		// reads progress text.
		TestSupport.idle();
		return a;
	}

	private static Lesson lessonOf(int course, int lesson) {
		return LearnQuran.getCourses().get(course).getLessons().get(lesson);
	}

	private static View page(Activity a, int page, int id) {
		// Pager pages are tagged "VideoPager" plus their index, so page 1 is found by the tag
		// "VideoPager1"; page 0 is the intro page and page 1 the first lesson, as the video tab
		// test shows.
		return ((View) a.findViewById(R.id.vidviewpager).findViewWithTag("VideoPager" + page)).findViewById(id);
	}

	private static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	private static FragmentTabHost tabs(Activity a) {
		return (FragmentTabHost) a.findViewById(android.R.id.tabhost);
	}

	private static String started(Activity a) {
		// getNextStartedActivity removes the intent it returns, so consecutive calls read
		// consecutive starts; when nothing was started the call returns null and getComponent
		// throws.
		return shadowOf(a).getNextStartedActivity().getComponent().getClassName();
	}

	private static String playedUrl(Activity a) {
		Intent i = shadowOf(a).getNextStartedActivity();
		// Checking the target first makes a start of any other screen fail here instead of
		// returning an unrelated extra.
		assertEquals(PlayerActivity.class.getName(), i.getComponent().getClassName());
		return i.getStringExtra(PlayerActivity.KEY_VIDEO_URL);
	}

	private static String message() {
		// Only the latest dialog is read, so after answer() this returns any follow-up dialog, as
		// the download cancel check relies on.
		return shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString();
	}

	/** Clicks a button of the latest dialog and returns the dialog's message. */
	private static String answer(int button) {
		// The message is read before the click because the click can dismiss this dialog or bring
		// up a new one.
		String m = message();
		ShadowAlertDialog.getLatestAlertDialog().getButton(button).performClick();
		TestSupport.idle();
		return m;
	}

	private static File localCopy(Lesson lesson, int video) throws Exception {
		// An empty file at the path the app uses for this lesson's video is enough to count as a
		// local copy; callers delete it in a finally block so later tests find none.
		File f = new File(NewLocalStorage.getLocalVideoPath(lesson, video));
		// mkdirs and createNewFile both return false rather than fail when the directory or file
		// already exists, so a leftover copy does not break setup.
		f.getParentFile().mkdirs();
		f.createNewFile();
		return f;
	}

	private static int icon(View status) {
		// Returns the drawable resource id the status ImageView was created from, for comparison
		// with R.drawable ids.
		return shadowOf(((ImageView) status).getDrawable()).getCreatedFromResId();
	}

	@Test
	public void homeEntryListsItsCourseAndAFreeOrLockedLessonOpens() {
		HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
		// The home entry is found by its visible string, so a change to that string resource
		// changes which view is clicked.
		TestSupport.findByText(home.getWindow().getDecorView(), home.getString(R.string.understand_quran_70_)).performClick();
		LessonListActivity list = Robolectric
				.buildActivity(LessonListActivity.class, shadowOf(home).getNextStartedActivity()).setup().get();
		TestSupport.idle();
		assertEquals(CONSTANT.courseTitle[1], list.getTitle());
		View header = list.findViewById(R.id.lessonListHeaderImage);
		assertEquals(CONSTANT.courseHeader[1], shadowOf(header.getBackground()).getCreatedFromResId());
		ListView rows = (ListView) list.findViewById(R.id.lessonlist);
		assertEquals(LearnQuran.getCourses().get(1).getLessons().size(), rows.getAdapter().getCount());
		// Row index equals lesson number, as QuizTest also asserts: row 1 is the free lesson 1 and
		// row 2 the locked lesson 2.
		View free = rows.getChildAt(1), locked = rows.getChildAt(2);
		assertEquals("Lesson 1", ((TextView) free.findViewById(R.id.lessonTitle)).getText().toString());
		assertEquals(View.INVISIBLE, free.findViewById(R.id.lessonLock).getVisibility());
		assertEquals(View.VISIBLE, locked.findViewById(R.id.lessonLock).getVisibility());

		free.performClick();
		assertEquals(LessonActivity.class.getName(), started(list));
		// the choice reaches every reader of the current course and lesson
		assertEquals(1, LearnQuran.getCurrentCourseIndex());
		assertEquals(1, prefs.getCurrentLessonIndex());
		assertSame(lessonOf(1, 1), LearnQuran.user.getCurrentLesson());
		// A locked row starts SigninActivity instead of the lesson and finishes the list.
		locked.performClick();
		assertEquals(SigninActivity.class.getName(), started(list));
		assertTrue(list.isFinishing());
	}

	@Test
	public void lessonScreenShowsTabsProgressShareSettingsDownloadsAndBack() throws Exception {
		LessonActivity a = lesson(0, 1);
		assertEquals(CONSTANT.courseTitle[0], a.getTitle());
		// The progress values in these tests fit lesson index times 100 divided by 3, truncated:
		// lesson 1 gives 33, lesson 2 gives 66, lesson 3 gives 100 and the intro page 0 gives 0.
		assertEquals(33, ((ProgressBar) a.findViewById(R.id.progressBar1)).getProgress());
		assertEquals("33%", text(a, R.id.LessonProgress));
		assertNotNull(a.findViewById(R.id.vidviewpager));
		// The vocabulary pager only exists once tab 1 is selected and the tab's content has been
		// created by idling.
		tabs(a).setCurrentTab(1);
		TestSupport.idle();
		assertNotNull(a.findViewById(R.id.vocviewpager));

		MenuBuilder menu = new MenuBuilder(a);
		a.onCreateOptionsMenu(menu);
		assertTrue(menu.findItem(R.id.action_share).getActionProvider() instanceof ShareActionProvider);
		// ShareActionProvider keeps its intent in its (package-private) ActivityChooserModel
		Class<?> model = Class.forName("com.actionbarsherlock.widget.ActivityChooserModel");
		// get is static, hence the null receiver below, and both methods need setAccessible
		// because their class is not public.
		Method get = model.getMethod("get", Context.class, String.class), intent = model.getMethod("getIntent");
		get.setAccessible(true);
		intent.setAccessible(true);
		// The model is looked up by the same default history file name the provider uses, so it
		// holds the intent the activity set.
		Intent shared = (Intent) intent.invoke(get.invoke(null, a, ShareActionProvider.DEFAULT_SHARE_HISTORY_FILE_NAME));
		assertEquals(Intent.ACTION_SEND, shared.getAction());
		// The shared text is the first entry of CONSTANT.msgs.
		assertEquals(a.getString(CONSTANT.msgs[0]), shared.getStringExtra(Intent.EXTRA_TEXT));

		a.onOptionsItemSelected(menu.findItem(R.id.action_sett));
		assertEquals(AboutActivity.class.getName(), started(a));
		a.onOptionsItemSelected(menu.findItem(R.id.download));
		// With nothing queued the download item only shows a toast and no dialog.
		assertEquals(a.getString(R.string.no_ongoing_download_found), ShadowToast.getTextOfLatestToast());
		// Queuing one download of lesson 1, video 1 makes the same item ask to cancel instead.
		DownloadIntentService.startActionDownload(a, NewLocalStorage.getNetworkStreamVideoUrl(lessonOf(0, 1), 1),
				NewLocalStorage.getLocalVideoPath(lessonOf(0, 1), 1));
		a.onOptionsItemSelected(menu.findItem(R.id.download));
		assertEquals(a.getString(R.string.are_you_sure_to_cancel_all_ongoing_downloads_),
				answer(AlertDialog.BUTTON_POSITIVE));
		assertTrue(DownloadIntentService.isEmptyQueue());
		assertEquals(a.getString(R.string.all_downloads_are_cancelled), message());

		// The MenuBuilder holds no home item, so one is added with android.R.id.home to reach the
		// activity's up handling, which finishes it.
		a.onOptionsItemSelected(menu.add(0, android.R.id.home, 0, "up"));
		assertTrue(a.isFinishing());
	}

	@Test
	public void videoTabPagesLessonsPlaysOnlineOnRequestAndSwipeShowsProgress() {
		LessonActivity a = lesson(0, 1);
		ViewPager pager = (ViewPager) a.findViewById(R.id.vidviewpager);
		// While course 0 is locked the pager holds the intro page and the free lesson 1, and opens
		// at lesson 1; once unlocked it holds four pages.
		assertEquals(2, pager.getAdapter().getCount());
		assertEquals(1, pager.getCurrentItem());
		page(a, 0, R.id.imageViewIntro).performClick();
		assertEquals(CONSTANT.INTRO_VIDS[0], playedUrl(a));
		page(a, 1, R.id.vw1).performClick();
		// With no local copy, tapping a video first asks whether to download it; the negative
		// answer streams it from the network URL.
		assertEquals(a.getString(R.string.download_video_for_offline_playback_), answer(AlertDialog.BUTTON_NEGATIVE));
		assertEquals(NewLocalStorage.getNetworkStreamVideoUrl(lessonOf(0, 1), 1), playedUrl(a));

		pager.setCurrentItem(0);
		// Moving to the intro page updates the progress text to 0%.
		assertEquals("0%", text(a, R.id.LessonProgress));
	}

	@Test
	public void statusIconsShowQueuedOfflineAndFailedWithTheirMessages() throws Exception {
		// The local copy of video 2 is made before the activity starts, so that video's status
		// icon shows the attachment icon at once.
		File local = localCopy(lessonOf(1, 1), 2);
		try {
			LessonActivity a = lesson(1, 1);
			page(a, 1, R.id.vw1).performClick();
			// Agreeing to download video 1 queues it, which sets its icon to the add-to-queue
			// drawable.
			answer(AlertDialog.BUTTON_POSITIVE);
			View sts1 = page(a, 1, R.id.sts_imageView1), sts2 = page(a, 1, R.id.sts_imageView2);
			assertEquals(R.drawable.ic_action_add_to_queue, icon(sts1));
			assertEquals(R.drawable.ic_action_attachment, icon(sts2));
			sts2.performClick();
			assertEquals("Offline lesson", message());

			// nothing serves this lesson's video: the download fails
			TestSupport.runStartedServices();
			assertEquals(R.drawable.ic_action_error, icon(sts1));
			sts1.performClick();
			assertTrue(message().startsWith("Download failed"));
		} finally {
			local.delete();
		}
	}

	@Test
	public void vocabularyTabShowsIntroVideoAndWordLists() {
		// The reshape setting is fixed before the activity starts so the original column below
		// matches getOriginalString.
		prefs.setReshape(CONSTANT.RESHAPE_SYSTEM);
		LessonActivity a = lesson(0, 1);
		tabs(a).setCurrentTab(1);
		TestSupport.idle();
		ViewPager pager = (ViewPager) a.findViewById(R.id.vocviewpager);
		assertEquals(2, pager.getAdapter().getCount());
		assertEquals(1, pager.getCurrentItem());
		pager.findViewById(R.id.imageViewIntro).performClick();
		assertEquals(CONSTANT.INTRO_VIDS[0], playedUrl(a));

		ListView words = (ListView) pager.findViewById(R.id.vocabularyList);
		assertEquals(lessonOf(0, 1).getWords().size(), words.getAdapter().getCount());
		View row = words.getChildAt(0);
		assertEquals(lessonOf(0, 1).getWords().get(0).getOriginalString(),
				((TextView) row.findViewById(R.id.original)).getText().toString());
		assertEquals("in the name of", ((TextView) row.findViewById(R.id.meaning)).getText().toString());
		// The first word of course 0, lesson 1 is expected to show this meaning and an occurrence
		// count of 3.
		assertEquals("3", ((TextView) row.findViewById(R.id.occurrence)).getText().toString());
	}

	@Test
	public void playPicksLocalCopyYoutubeStreamOrOfflineAlert() throws Exception {
		// course 2: video tab only, every page the intro page, its YouTube video streamed at once
		LessonActivity a = lesson(2, 1);
		// No vocabulary tab spec exists for course 2, so the lookup by the vocabulary tab's tag
		// returns null.
		assertNull(shadowOf(tabs(a)).getSpecByTag("tab" + a.getString(R.string.vocabulary)));
		page(a, 1, R.id.imageViewIntro).performClick();
		// Course 2's intro image plays the lesson's network URL, not INTRO_VIDS.
		assertEquals(NewLocalStorage.getNetworkStreamVideoUrl(lessonOf(2, 1), 1), playedUrl(a));

		a = lesson(0, 1);
		// The local copy is created after the activity is running and is still picked, so the
		// source is chosen at each tap.
		File local = localCopy(lessonOf(0, 1), 2);
		try {
			// A null active network makes the device count as offline.
			shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
			page(a, 1, R.id.vw2).performClick();
			// A local copy plays even offline; video 1 has none, so it only gets the connection
			// alert and no player start.
			assertEquals(local.getPath(), playedUrl(a));
			page(a, 1, R.id.vw1).performClick();
			assertEquals(a.getString(R.string.check_your_internet_connection), message());
			assertNull(shadowOf(a).getNextStartedActivity());
		} finally {
			local.delete();
		}
	}

	@Test
	public void unlockedCoursePagesEveryLessonFromTheChosenOne() {
		UQAUtil.unlock(LearnQuran.getCourses().get(0));
		LessonActivity a = lesson(0, 3);
		ViewPager pager = (ViewPager) a.findViewById(R.id.vidviewpager);
		// After unlocking, course 0 pages the intro and all three lessons, opening at the chosen
		// lesson 3.
		assertEquals(4, pager.getAdapter().getCount());
		assertEquals(3, pager.getCurrentItem());
		assertEquals("100%", text(a, R.id.LessonProgress));
		pager.setCurrentItem(2);
		assertEquals("66%", text(a, R.id.LessonProgress));
		tabs(a).setCurrentTab(1);
		TestSupport.idle();
		// The vocabulary pager pages the same four entries.
		assertEquals(4, ((ViewPager) a.findViewById(R.id.vocviewpager)).getAdapter().getCount());
	}

	@Test
	public void ratePromptStoresEachAnswer() {
		// Each pair is a dialog button and the rate value expected after pressing it: negative
		// stores -1, neutral 0, positive 1.
		int[][] answers = { { AlertDialog.BUTTON_NEGATIVE, -1 }, { AlertDialog.BUTTON_NEUTRAL, 0 },
				{ AlertDialog.BUTTON_POSITIVE, 1 } };
		for (int[] answer : answers) {
			// past the prompt's minimums: the launch counted now is the 10th, 9 days after the first
			prefs.setRate(0);
			// Clearing RateMeMaybe's own preferences resets its counters, so each loop round
			// starts from the same launch count and first-launch time.
			app.getSharedPreferences(RateMeMaybe.PREFS, 0).edit().clear().putInt(RateMeMaybe.KEY_LAUNCHES, 9)
					.putLong(RateMeMaybe.KEY_FIRST_LAUNCH, System.currentTimeMillis() - 9 * 86400000L).commit();
			lesson(0, 1);
			// answer() returns the prompt's message, which is expected to contain 10.
			assertTrue(answer(answer[0]).contains("10"));
			assertEquals(answer[1], prefs.getRate());
		}
	}
}
