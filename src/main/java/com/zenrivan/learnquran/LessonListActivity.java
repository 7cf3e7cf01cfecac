/*
 * Shows the lessons of the course whose index is stored in preferences, with that course's title
 * and header image. A tapped lesson goes either to sign-in or to the lesson screen. onCreate
 * closes the activity when the index is negative or no loaded course sits at that index. The same
 * index picks the share text for the options menu. The menu also lets the user cancel all queued
 * downloads after a confirmation dialog.
 */
package com.zenrivan.learnquran;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;

import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuItem;
import com.actionbarsherlock.widget.ShareActionProvider;
import com.belnorio.android.ui.Helper;
import com.belnorio.downlaodservice.DownloadIntentService;
import com.zenrivan.learnquran.adapter.LessonAdapter;
import com.zenrivan.learnquran.util.Log;
import com.zenrivan.learnquran.domain.Course;
import com.zenrivan.learnquran.domain.Lesson;

import java.util.ArrayList;

public class LessonListActivity extends ParentActivity {
	public LessonAdapter lessonAdapter = null;

	private static int count = 0;

	private int courseId;

	public LessonListActivity() {
	}

	private Menu menu;

	/**
	 * Builds a plain-text send intent whose body is the string resource msg; it is called with
	 * msgs[cc] so each course shares its own text.
	 */
	private Intent getShareIntent(int msg) {
		Intent share = new Intent(Intent.ACTION_SEND);
		share.setType("text/plain");
		share.putExtra(Intent.EXTRA_TEXT, getString(msg));
		return share;
	}

	/**
	 * Click handler for a lesson row; the row view must carry its Lesson as its tag. The saved
	 * index is found by equality through indexOf in the lesson's own course list, so a lesson
	 * missing from that list stores -1.
	 */
	public void listClicked(View view) {

		Lesson lesson = (Lesson) view.getTag();

		prefrenceHelper.setCurrentLessonIndex(lesson.getCourse().getLessons()
				.indexOf(lesson));
		LearnQuran.user.setCurrentLesson(lesson);

		// Both branches set the current lesson before switching, so the next screen sees it; a
		// locked lesson goes to sign-in instead of playing.
		if (lesson.isLocked()) {
			Helper.switchActivity(this, SigninActivity.class, true, null);
		} else {
			Helper.switchActivity(this, LessonActivity.class, false, null);

		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// An OutOfMemoryError anywhere in setup shows a toast and restarts the app instead of
		// crashing.
		try {
			super.onCreate(savedInstanceState);
			getSupportActionBar().setDisplayHomeAsUpEnabled(true);
			setContentView(R.layout.activity_lesson_list);
			int cc = prefrenceHelper.getCurrentCourseIndex();
			Log.e(this, getClass().getName(), "cc is " + cc);

			// A negative index means no course is selected, so the screen closes; the same index
			// also picks from the courseTitle and courseHeader arrays.
			if (cc > -1) {
				setTitle(courseTitle[cc]);
				ImageView imageView = (ImageView) findViewById(R.id.lessonListHeaderImage);
				Helper.setDrawable(imageView, courseHeader[cc]);

				ListView lessonlist = (ListView) findViewById(R.id.lessonlist);
				try {
					// The lessons are copied into a new ArrayList for the adapter. With two loaded
					// courses and cc of 2, get throws IndexOutOfBoundsException and the activity
					// closes with a toast.
					lessonAdapter = new LessonAdapter(this,
							R.layout.lesson_list_item,
							new ArrayList<Lesson>(LearnQuran.getCourses()
									.get(cc).getLessons()));
					lessonlist.setAdapter(lessonAdapter);
				} catch (IndexOutOfBoundsException e) {
					Helper.toast(this, "Course not yet loaded");
					finish();
				}
			} else {
				finish();
			}
		} catch (OutOfMemoryError e) {
			Helper.toast(this, getString(R.string.memory_full_restarting_));
			LearnQuran.restart(this);
		}
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getSupportMenuInflater().inflate(R.menu.lesson, menu);
		// Kept so updateMenu can later change the download item.
		this.menu = menu;
		MenuItem share = menu.findItem(R.id.action_share);
		ShareActionProvider mshareActionProvider = (ShareActionProvider) share
				.getActionProvider();
		int cc = prefrenceHelper.getCurrentCourseIndex();
		// The share intent is set only when a course is selected and the item has a provider.
		if (cc > -1 && mshareActionProvider != null)
			mshareActionProvider.setShareIntent(getShareIntent(msgs[cc]));
		return true;
	}

	/**
	 * Shows the download item in the action bar while the service reports a running download, and
	 * hides it otherwise; before the menu is created it does nothing.
	 */
	private void updateMenu() {
		if (menu != null) {
			MenuItem stopdown = menu.findItem(R.id.download);
			stopdown
					.setShowAsAction(DownloadIntentService.isDownloading() ? MenuItem.SHOW_AS_ACTION_ALWAYS
							: MenuItem.SHOW_AS_ACTION_NEVER);
		}
	}

	@Override
	protected void onDestroy() {
		lessonAdapter = null;
		super.onDestroy();
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		int itemId = item.getItemId();
		if (itemId == R.id.action_share) {
			// sharing is handled by the share action provider
		} else if (itemId == R.id.action_sett) {
			Helper.switchActivity(this, AboutActivity.class, false, null);
		} else if (itemId == R.id.download) {

			// With an empty queue there is nothing to cancel, so only a toast is shown.
			if (DownloadIntentService.isEmptyQueue()) {
				Helper.toast(LessonListActivity.this,
						getString(R.string.no_ongoing_download_found));
			} else {

				AlertDialog.Builder b = new AlertDialog.Builder(this);
				b.setTitle("");
				b.setMessage(R.string.are_you_sure_to_cancel_all_ongoing_downloads_);
				b.setPositiveButton(R.string.yes,
						new DialogInterface.OnClickListener() {

							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								// Stops the service's whole download queue, then tells the user
								// that all downloads are cancelled.
								DownloadIntentService.requestStop();
								Helper.showAlertDialog(LessonListActivity.this,
										"",
										getString(R.string.all_downloads_are_cancelled), true);
							}
						});
				b.setNegativeButton(R.string.no,
						new DialogInterface.OnClickListener() {

							@Override
							public void onClick(DialogInterface dialog,
									int which) {
							}
						});
				b.create().show();
			}

		} else {
			// Any other item, including the home/up button enabled in onCreate, acts as back.
			onBackPressed();
		}
		return true;
	}

	public void test(View v) {

	}

}
