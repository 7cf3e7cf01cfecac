package com.zenrivan.learnquran;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.widget.EditText;
import android.widget.ListView;

import com.belnorio.android.util.LocalPersistence;
import com.belnorio.net.rest.NetworkService;
import com.belnorio.pref.PrefrenceHelper;
import com.belnorio.ui.rest.BasicProgressDialogProgressPlugin;
import com.zenrivan.learnquran.domain.Course;
import com.zenrivan.learnquran.util.UQAUtil;

import java.lang.reflect.Field;
import java.util.Date;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import server.ServiceStandIn;

/** Sign-in, the silent sign-in and its offline rule, sign-up and purchase, course 100. */
@RunWith(HttpClientTestRunner.class)
public class AccountTest {

	/**
	 * One day in milliseconds. The L keeps the products long: 31 * 86,400,000 is 2,678,400,000,
	 * which would pass the int limit of 2,147,483,647.
	 */
	private static final long DAY = 24L * 3600 * 1000;
	private Application app;
	private PrefrenceHelper prefs;

	@BeforeClass
	public static void server() throws Exception {
		ServiceStandIn.start();
	}

	@Before
	public void setUp() throws Exception {
		ServiceStandIn.reset();
		// a process-wide singleton: in one test JVM it would keep an earlier test's preferences
		Field f = PrefrenceHelper.class.getDeclaredField("INSTANCE");
		f.setAccessible(true);
		// With the field null, the getINSTANCE call below builds a new helper for this test's
		// application.
		f.set(null, null);
		app = RuntimeEnvironment.getApplication();
		prefs = PrefrenceHelper.getINSTANCE(app);
	}

	/**
	 * Reads the lock of lesson index 2 as the sign of whether a course's later lessons are open;
	 * course indexes 0 to 2 are checked.
	 */
	private static boolean locked(int course) {
		return LearnQuran.getCourses().get(course).getLessons().get(2).isLocked();
	}

	/**
	 * String.valueOf turns a null message into the text "null" rather than failing.
	 */
	private static String dialogMessage() {
		return String.valueOf(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());
	}

	private static void type(Activity a, int id, String text) {
		((EditText) a.findViewById(id)).setText(text);
	}

	/**
	 * Running started services right after the click executes the request the click queued and
	 * delivers its reply.
	 */
	private static void click(Activity a, String button) throws Exception {
		TestSupport.findByText(a.getWindow().getDecorView(), button).performClick();
		TestSupport.runStartedServices();
	}

	private static Intent next(Activity a) {
		return shadowOf(a).getNextStartedActivity();
	}

	private ActivityController<SigninActivity> signinScreen() {
		return Robolectric.buildActivity(SigninActivity.class, new Intent(app, SigninActivity.class)).setup();
	}

	/**
	 * Returns the screen after pause and stop, so callers can still read its finishing state and
	 * the intents it started.
	 */
	private SigninActivity signIn(String user, String password) throws Exception {
		ActivityController<SigninActivity> c = signinScreen();
		type(c.get(), R.id.editText1, user);
		type(c.get(), R.id.editText2, password);
		click(c.get(), "Sign in");
		return c.pause().stop().get(); // as the screen it opens would; it stops listening
	}

	private ActivityController<HomeActivity> home() throws Exception {
		Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setClass(app, HomeActivity.class);
		ActivityController<HomeActivity> c = Robolectric.buildActivity(HomeActivity.class, launch).setup();
		// Runs the services the home screen started on creation, such as the silent sign-in.
		TestSupport.runStartedServices();
		return c;
	}

	@Test
	public void signInChecksFieldsAndUnlocksTheMembersCourse() throws Exception {
		// The user's level 2 ends up unlocking only course 0 in this test; the returned id is
		// checked against the stored member id.
		int id = ServiceStandIn.addUser("amina", "amina@mail.example", "sesame", 2, true);
		SigninActivity a = signinScreen().get();
		EditText user = (EditText) a.findViewById(R.id.editText1), password = (EditText) a.findViewById(R.id.editText2);
		// Empty fields are reported one at a time: username first, then password once a username
		// is present.
		click(a, "Sign in");
		assertEquals(a.getString(R.string._username_cannot_be_empty), String.valueOf(user.getError()));
		user.setText("amina");
		click(a, "Sign in");
		assertEquals(a.getString(R.string._password_cannot_be_empty), String.valueOf(password.getError()));

		password.setText("wrong");
		click(a, "Sign in");
		// A wrong password shows the service's message verbatim, unlocks nothing, stores no last
		// login and keeps the screen open.
		assertEquals("Invalid user name or password", dialogMessage());
		assertTrue(locked(0) && locked(1) && locked(2));
		assertNull(prefs.getLastLogin());
		assertFalse(a.isFinishing());

		password.setText("sesame");
		// Clicked without running services, so the queued request can be inspected first; its URL
		// must use https.
		TestSupport.findByText(a.getWindow().getDecorView(), "Sign in").performClick();
		assertTrue(shadowOf(app).peekNextStartedService().getStringExtra(NetworkService.KEY_REQUEST_URL).startsWith("https:"));
		TestSupport.runStartedServices();
		assertEquals("amina@mail.example", prefs.getEmail());
		assertEquals(id, prefs.getMemberId());
		assertTrue(prefs.isAccountState());
		assertFalse(locked(0));
		assertTrue(locked(1) && locked(2));
		assertTrue(ShadowToast.getTextOfLatestToast().contains(a.getString(R.string.valid)));
		// The last login is stamped within a minute of now.
		assertTrue(System.currentTimeMillis() - prefs.getLastLogin().getTime() < 60000);
		assertTrue(a.isFinishing());
	}

	@Test
	public void progressPluginMadeWithAThemeReportsAFailure() {
		// Built with theme 0 and flag true. The same value 4 goes to both calls, and after the
		// server error the progress dialog is gone and an alert is showing.
		BasicProgressDialogProgressPlugin p = new BasicProgressDialogProgressPlugin(signinScreen().get(), 0, true);
		p.onStartRequest(4);
		p.onServerError(4);
		assertFalse(p.isShowing());
		assertTrue(p.getAlertDialog().isShowing());
	}

	@Test
	public void membershipLevelNamesTheCourseAndAnInactiveAccountGoesToSignup() throws Exception {
		ServiceStandIn.addUser("nolevel", "n@mail.example", "pw", 99, true);
		ServiceStandIn.addUser("tajweed", "t@mail.example", "pw", 4, true);
		ServiceStandIn.addUser("lapsed", "l@mail.example", "pw", 17, false);

		// An unknown level shows the invalid-response dialog, sets the error flag and unlocks
		// nothing.
		signIn("nolevel", "pw");
		assertEquals(app.getString(R.string.invalid_response_try_again), dialogMessage());
		assertTrue(prefs.isError());
		assertTrue(locked(0) && locked(1) && locked(2));

		SigninActivity a = signIn("tajweed", "pw");
		// Level 4 opens all three courses.
		assertFalse(locked(0) || locked(1) || locked(2));
		assertTrue(a.isFinishing());

		// An old last-login date is stored first; the assert below shows an inactive account's
		// sign-in leaves it unchanged.
		prefs.setLastLoginDate(new Date(1000));
		a = signIn("lapsed", "pw");
		assertTrue(locked(1));
		assertTrue(ShadowToast.getTextOfLatestToast().contains(a.getString(R.string.expired)));
		assertEquals(1000, prefs.getLastLogin().getTime());
		// The inactive account is sent to the sign-up and purchase screen.
		assertEquals(SignupAndPurchaseActivity.class.getName(), next(a).getComponent().getClassName());
		assertTrue(a.isFinishing());
	}

	@Test
	public void homeSignsInSilentlyWithStoredCredentials() throws Exception {
		ServiceStandIn.addUser("yusuf", "y@mail.example", "pw", 17, true);
		// Stored credentials make the home screen's started service sign in without the sign-in
		// screen; level 17 opens course 1 but not course 0.
		prefs.setUsername("yusuf");
		prefs.setPassword("pw");
		home();
		assertFalse(locked(1));
		assertTrue(locked(0));
		assertTrue(ShadowToast.getTextOfLatestToast().contains(app.getString(R.string.valid)));
	}

	@Test
	public void unreachableServiceKeepsStoredStateFor30DaysAndRefusesAChangedDate() throws Exception {
		prefs.setUsername("yusuf");
		prefs.setPassword("pw");
		prefs.setAccountState(true);
		// The stored course index 1 is what the offline path unlocks.
		prefs.setNetworkCourseIndex(1);
		long now = System.currentTimeMillis();
		// A stored stamp a minute before now passes the date check in the first three cases.
		prefs.setCurrentDateStamp(now - 60000);
		ServiceStandIn.stop();
		try {
			prefs.setLastLoginDate(new Date(now - 29 * DAY));
			// Each home screen is taken through pause, stop and destroy before the next is built.
			home().pause().stop().destroy();
			assertFalse(locked(1));
			assertTrue(locked(0));
			assertTrue(ShadowToast.getTextOfLatestToast().contains(app.getString(R.string.activated_offline)));

			// At 31 days the stored state no longer counts, and course 1 stays locked.
			prefs.setLastLoginDate(new Date(now - 31 * DAY));
			home().pause().stop().destroy();
			assertTrue(locked(1));

			prefs.setNetworkCourseIndex(-1); // no known membership level
			prefs.setLastLoginDate(new Date(now - DAY));
			home().pause().stop().destroy();
			assertTrue(locked(1));
			// With no known course index, the invalid-response dialog is shown instead.
			assertEquals(app.getString(R.string.invalid_response), dialogMessage());

			// Course 1 is unlocked by hand, so the lock seen afterwards shows that the date check
			// closed it.
			UQAUtil.unlock(LearnQuran.getCourses().get(1));
			prefs.setLastLoginDate(new Date(now - DAY));
			// A stored stamp an hour after the current time makes the offline activation refuse,
			// even within the 30 days.
			prefs.setCurrentDateStamp(now + 3600000);
			home();
			assertTrue(locked(1));
			assertEquals(app.getString(R.string.offline_activation_failed_invalid_date_settings_please_login),
					ShadowToast.getTextOfLatestToast());
		} finally {
			ServiceStandIn.start();
		}
	}

	@Test
	public void signupRegistersAnUnpaidAccountAndOpensThePurchasePageOfTheMember() throws Exception {
		ServiceStandIn.addUser("amina", "amina@mail.example", "sesame", 2, true);
		ActivityController<SigninActivity> signin = signinScreen();
		click(signin.get(), "Sign up");
		signin.pause().stop().destroy();
		// The sign-up screen is built from the intent the sign-in screen's Sign up button started.
		SignupAndPurchaseActivity a = Robolectric.buildActivity(SignupAndPurchaseActivity.class, next(signin.get())).setup().get();
		EditText user = (EditText) a.findViewById(R.id.seditText1), email = (EditText) a.findViewById(R.id.seditText2),
				password = (EditText) a.findViewById(R.id.seditText3);
		// Fields are checked in order: username, email format, then password.
		click(a, "Sign up and buy: monthly");
		assertEquals(a.getString(R.string._username_cannot_be_empty), String.valueOf(user.getError()));
		user.setText("amina");
		email.setText("not-an-email");
		click(a, "Sign up and buy: monthly");
		assertEquals(a.getString(R.string._email_is_invalid_or_empty), String.valueOf(email.getError()));
		email.setText("omar@mail.example");
		click(a, "Sign up and buy: monthly");
		assertEquals(a.getString(R.string._password_cannot_be_empty), String.valueOf(password.getError()));

		password.setText("pw");
		click(a, "Sign up and buy: monthly");
		// A name already taken shows the service's message and starts nothing.
		assertEquals("user name already in use", dialogMessage());
		assertNull(next(a));

		ComponentName browser = new ComponentName("browser.example", "browser.example.Browser");
		IntentFilter web = new IntentFilter(Intent.ACTION_VIEW);
		web.addCategory(Intent.CATEGORY_DEFAULT);
		web.addDataScheme("http");
		// Registers a browser for http VIEW intents. Without it, the purchase page cannot open and
		// the no-application alert shows, as in the next test.
		shadowOf(app.getPackageManager()).addActivityIfNotPresent(browser);
		shadowOf(app.getPackageManager()).addIntentFilterForActivity(browser, web);
		user.setText("omar");
		click(a, "Sign up and buy: monthly");
		int id = prefs.getMemberId();
		assertEquals(1002, id);
		Intent purchase = next(a);
		// The purchase link carries the new member id and the Month type of the monthly button.
		assertEquals("http://payments.example/paypalrecurring/index.php?id=" + id + "&subscriptionType=Month",
				purchase.getDataString());

		// A RESULT_OK return from the purchase page leads on to the sign-in screen.
		shadowOf(a).receiveResult(purchase, Activity.RESULT_OK, null);
		assertEquals(SigninActivity.class.getName(), next(a).getComponent().getClassName());

		// the purchase page was closed unpaid: the new account signs in expired and the paid lessons stay locked
		SigninActivity s = signIn("omar", "pw");
		assertTrue(locked(0) && locked(1) && locked(2));
		assertTrue(ShadowToast.getTextOfLatestToast().contains(s.getString(R.string.expired)));
		assertEquals(SignupAndPurchaseActivity.class.getName(), next(s).getComponent().getClassName());
	}

	@Test
	public void purchaseWithNoBrowserShowsTheNoApplicationAlert() throws Exception {
		// No http handler is registered here.
		SignupAndPurchaseActivity a = Robolectric.buildActivity(SignupAndPurchaseActivity.class,
				new Intent(app, SignupAndPurchaseActivity.class)).setup().get();
		type(a, R.id.seditText1, "omar");
		type(a, R.id.seditText2, "omar@mail.example");
		type(a, R.id.seditText3, "pw");
		click(a, "Sign up and buy: yearly");
		assertEquals(a.getString(R.string.no_application_found_to_handle_this_content), dialogMessage());
		assertNull(next(a));
	}

	@Test
	public void course100IsDownloadedSavedAndListed() throws Exception {
		HomeActivity h = home().get();
		// c100 is called directly with a null view; running the services completes the download.
		h.c100(null);
		TestSupport.runStartedServices();
		// The list grows from 3 to 4. The new course at index 3 has 3 lessons with the first two
		// open, and 6 videos in lesson 0.
		assertEquals(4, LearnQuran.getCourses().size());
		Course c = LearnQuran.getCourses().get(3);
		assertEquals(3, c.getLessons().size());
		assertFalse(c.getLessons().get(0).isLocked() || c.getLessons().get(1).isLocked());
		assertEquals(6, c.getLessons().get(0).getVideos().size());
		// The copy saved to UQA.LOC has the same 3 lessons, and the current course index moves to
		// 3.
		assertEquals(3, ((Course) LocalPersistence.readObjectFromFile(app, "UQA.LOC")).getLessons().size());
		assertEquals(3, prefs.getCurrentCourseIndex());

		// The intent c100 started opens a lesson list for course 3 with its title and 3 rows.
		LessonListActivity list = Robolectric.buildActivity(LessonListActivity.class, next(h)).setup().get();
		assertEquals(CONSTANT.courseTitle[3], String.valueOf(list.getTitle()));
		assertEquals(3, ((ListView) list.findViewById(R.id.lessonlist)).getAdapter().getCount());
	}

	@Test
	public void course100FallsBackToTheSavedCopyOrSaysItCannotDownload() throws Exception {
		HomeActivity h = home().get();
		ServiceStandIn.stop();
		try {
			h.c100(null);
			TestSupport.runStartedServices();
			// With nothing saved and the service down, a toast reports the failure, no course is
			// added and no screen starts.
			assertEquals(app.getString(R.string.unable_to_download_lessons), ShadowToast.getTextOfLatestToast());
			assertEquals(3, LearnQuran.getCourses().size());
			assertNull(next(h));

			ServiceStandIn.start();
			h.c100(null);
			TestSupport.runStartedServices();
			// Consumes the lesson-list intent of the successful download, so the next check reads
			// the offline one.
			next(h);
			ServiceStandIn.stop();
			h.c100(null);
			TestSupport.runStartedServices();
			// 3 built-in courses, the download, then the fallback give 5. The two added entries
			// are distinct objects, and the one at index 3 has 3 lessons.
			assertEquals(5, LearnQuran.getCourses().size());
			Course saved = LearnQuran.getCourses().get(3);
			assertTrue(saved != LearnQuran.getCourses().get(4));
			assertEquals(3, saved.getLessons().size());
			// The fallback still opens the lesson list.
			assertEquals(LessonListActivity.class.getName(), next(h).getComponent().getClassName());
		} finally {
			ServiceStandIn.start();
		}
	}
}
