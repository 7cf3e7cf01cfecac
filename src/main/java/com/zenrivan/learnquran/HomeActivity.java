/*
 * Runs the home screen, where each course button stores its course index in preferences and opens
 * the lesson list. The one exception is the course100 button, which asks UQAHelper to download the
 * course; this activity, as the helper's listener, then opens the lesson list from the download
 * callbacks. On creation it forces Arabic reshaping on pre-Honeycomb devices and, when a username
 * and password are stored, starts a hidden sign-in whose result also comes back through the
 * listener callbacks. The helper is built in onCreate, registered in onStart and unregistered in
 * onStop.
 */
package com.zenrivan.learnquran;

import android.content.DialogInterface;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import com.actionbarsherlock.view.MenuItem;
import com.google.analytics.tracking.android.EasyTracker;
import com.belnorio.android.ui.Helper;
import com.belnorio.android.util.LocalPersistence;
import com.belnorio.android.util.StringUtils;
import com.zenrivan.learnquran.util.Log;
import com.zenrivan.learnquran.util.UQAHelper;
import com.zenrivan.learnquran.util.UQAUtil;
import com.zenrivan.learnquran.domain.Course;

import org.amr.arabic.ArabicUtilities;

/**
 * The main UI
 * 
 */
public class HomeActivity extends ParentActivity implements UQAHelper.UQAResponseListner {

	/** Where SignupPurchaseActivity goes back to (set by VideoCourses.signuppay1). */
	public static int payScreenTracker;

	private UQAHelper uqaHelper;

	/**
	 * Only stores the index and starts the download; the lesson list opens later, from
	 * onLessonDownloadSuccess or from the saved-copy fallback in onLessonDownloadFailed.
	 */
	public void c100(View view) {
		prefrenceHelper.setCurrentCourseIndex(C100);
		uqaHelper.courseDownload("course100", 0, 0);
	}

	/**
	 * The page URL reaches WebViewActivity twice, through its static setter and as the KEY_URL
	 * extra in the bundle.
	 */
	public void getFB(View view) {
		Bundle b = new Bundle();
		b.putString("KEY_URL", "https://touch.facebook.com/example-page");
		WebViewActivity.setWebPageUrl(b.getString("KEY_URL"));
		Helper.switchActivity(this, WebViewActivity.class, false, b);
	}

	/**
	 * The index must be stored before switching, because LessonActivity later reads the current
	 * course from this same preference.
	 */
	public void c50(View view) {
		prefrenceHelper.setCurrentCourseIndex(C50);
		Helper.switchActivity(this, LessonListActivity.class, false, null);

	}

	public void c70(View view) {
		prefrenceHelper.setCurrentCourseIndex(C70);
		Helper.switchActivity(this, LessonListActivity.class, false, null);

	}

	public void crq(View view) {
		prefrenceHelper.setCurrentCourseIndex(CRQ);
		Helper.switchActivity(this, LessonListActivity.class, false, null);

	}

	@Deprecated
	private void initArabicReshaper() {
		Log.e(this, this.getClass().getName(), "Init Reshape from UI");
		String arb = "\u0627\u0644\u0639\u0631\u0628\u064a";
		String[] choices = { arb, ArabicUtilities.reshape(arb), "not readable" };
		Helper.showRadioDailog(
				this,
				choices,
				getString(R.string.your_device_does_not_support_arabic_some_text_may_be_missing_select_word_al_arabi_from_list),
				new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						// The list position maps to a stored value one higher: the plain word (0)
						// stores 1, the reshaped word (1) stores 2, and "not readable" (2) stores
						// 3.
						int reshape = which + 1;
						Log.e(HomeActivity.this, this.getClass().getName(), "reshape set to " + reshape);
						prefrenceHelper.setReshape(reshape);
						dialog.dismiss();
						if (reshape == RESHAPE_INVISIBLE) {
							Helper.showAlertDialog(HomeActivity.this, "", getString(R.string.your_device_does_not_support_arabic), true);
						}
					}
				});
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
		// Exits the whole process after the normal back handling, so leaving the home screen ends
		// the app.
		System.exit(0);
	}

	public void intro(View view) {

		String introUrl = "http://www.youtube.com/embed/GbNDDRO5Yyg?fs=1&showinfo=0&autoplay=1&autohide=1";

		Bundle b = new Bundle();
		b.putString(KEY_VIDEO_LESSON, introUrl);
		b.putInt(KEY_VIDEO_INDEX, 1);
		b.putBoolean(KEY_SKIP_OFFLINE_VIDEO, true);
		b.putBoolean(KEY_LANDSCAPE, false);
		Helper.playVideo(this, introUrl, -1, true, null, -1, true);
		Log.e(this, this.getClass().getName(), "requesting video : " + introUrl);
	}

	/**
	 * Just a check for old Android
	 * 
	 * @return true below Honeycomb
	 */
	private boolean isOldAndroid() {
		// True for API levels below 11.
		boolean old = (Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB);
		Log.e(this, this.getClass().getName(), "Old android : " + old);
		return old;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		Log.e(null, "Splash", System.currentTimeMillis() + " - OnCreate start");
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);
		setTitle("Learn Quran");

		ImageView introimageview = (ImageView) findViewById(R.id.introimageview);

		introimageview.setTag("http://www.youtube.com/embed/" + "GbNDDRO5Yyg?fs=1&showinfo=0&autoplay=1&autohide=1");

		ImageView c100iv = (ImageView) findViewById(R.id.im_c100);
		// The course100 image is hidden, and its click listener does nothing.
		c100iv.setVisibility(View.INVISIBLE);
		c100iv.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

			}
		});

		// This runs only while reshaping is still on auto, so the toast shows once; after
		// RESHAPE_FORCE is saved, later launches skip it.
		if (isOldAndroid() && prefrenceHelper.getReshape() == RESHAPE_AUTO) {
			Helper.toast(this, getString(R.string.your_device_does_not_support_arabic_some_text_may_be_missing));
			prefrenceHelper.setReshape(RESHAPE_FORCE);
		}
		// The helper must exist before onStart, which follows onCreate and calls register on it.
		uqaHelper = new UQAHelper(this);

		Log.e(this, this.getClass().getName(), prefrenceHelper.getUsername() + " / ****");
		// Both stored credentials must be non-blank; otherwise no background sign-in is attempted.
		if (StringUtils.isNotBlank(prefrenceHelper.getUsername()) && StringUtils.isNotBlank(prefrenceHelper.getPassword())) {
			requestHiddenLogin();
		}

		Log.e(null, "Splash", System.currentTimeMillis() + " - onCreate End");
	}

	@Override
	protected void onDestroy() {
		// Cleared here, so requestHiddenLogin checks for null before using it.
		uqaHelper = null;
		super.onDestroy();
	}

	@Override
	public void onHiddenSigninFailed() {
		Log.e(this, this.getClass().getName(), "onHiddenSigninFailed");
		UQAUtil.onSignInfailed(this);

	}

	@Override
	public void onHiddenSigninSuccess() {
		Log.e(this, this.getClass().getName(), "onHiddenSigninSuccess");
		// Courses are unlocked only when the preference error flag is clear.
		if (!prefrenceHelper.isError()) {
			UQAUtil.lockUnlockCourse(this, true);
		}
	}

	@Override
	public void onLessonDownloadFailed() {
		// Falls back to the course that onLessonDownloadSuccess saved under "UQA.LOC"; when no
		// such file has been written yet, only a toast is shown.
		Course course = (Course) LocalPersistence.readObjectFromFile(HomeActivity.this, "UQA.LOC");
		if (course != null) {

			// List.add with an index inserts the course at position C100 and shifts any later
			// entries.
			LearnQuran.getCourses().add(C100, course);
			prefrenceHelper.setCurrentCourseIndex(C100);
			Helper.switchActivity(HomeActivity.this, LessonListActivity.class, false, null);
		} else {
			Helper.toast(this, getString(R.string.unable_to_download_lessons));
		}
	}

	@Override
	public void onLessonDownloadSuccess(Course course) {

		LearnQuran.getCourses().add(C100, course);

		// The download is saved so that a later failed download can reuse it.
		LocalPersistence.writeObjectToFile(HomeActivity.this, course, "UQA.LOC");
		prefrenceHelper.setCurrentCourseIndex(C100);
		Helper.switchActivity(HomeActivity.this, LessonListActivity.class, false, null);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Every menu item, home included, acts as back and so exits the process.
		onBackPressed();

		return true;
	}

	@Override
	public void onSigninSuccess() {

	}

	@Override
	public void onSignupSuccess() {

	}

	@Override
	protected void onStart() {
		Log.e(null, "Splash", System.currentTimeMillis() + " - start");

		super.onStart();
		EasyTracker.getInstance(this).activityStart(this);
		// Registering in onStart and unregistering in onStop limits helper callbacks to the time
		// the activity is visible.
		uqaHelper.register();

	}

	@Override
	protected void onStop() {
		super.onStop();
		uqaHelper.unregister();
		EasyTracker.getInstance(this).activityStop(this);

	}

	// get logged in
	private void requestHiddenLogin() {
		Log.e(HomeActivity.this, this.getClass().getName(), "requestHiddenLogin");
		if (uqaHelper != null) {
			uqaHelper.hiddenSignin(prefrenceHelper.getUsername(), prefrenceHelper.getPassword());
		}
	}
}
