/*
 * Static helpers that choose how a lesson video plays (local file, online stream, or an offer to
 * download), map membership level codes to course positions, and lock or unlock lessons. Every
 * lock change goes through process, which always leaves a course's first two lessons open and sets
 * the rest to one flag; lock, unlock, makeupCourses, lockAllCourse and lockUnlockCourse all rely
 * on it. lockUnlockCourse takes the account state and network course index stored in
 * PrefrenceHelper, and onSignInfailed falls back to it while the last login is under 30 days old.
 * It also closes streams while tolerating null.
 */
package com.zenrivan.learnquran.util;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;

import com.belnorio.android.ui.Helper;
import com.belnorio.downlaodservice.DownloadIntentService;
import com.belnorio.pref.PrefrenceHelper;
import com.belnorio.teslaplayer.PlayerActivity;
import com.zenrivan.learnquran.CONSTANT;
import com.zenrivan.learnquran.LearnQuran;
import com.zenrivan.learnquran.R;
import com.zenrivan.learnquran.VideoPagerActivity;
import com.zenrivan.learnquran.domain.Course;
import com.zenrivan.learnquran.domain.Lesson;
import com.zenrivan.learnquran.domain.User;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Calendar;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class UQAUtil implements CONSTANT{

	/**
	 * Lesson number 0 is the intro case: its URL comes from INTRO_VIDS at the current course
	 * index, and it plays only when that URL contains "youtube". For any other lesson, a local
	 * copy wins, then an online stream. A YouTube URL streams directly, another URL opens a
	 * download-or-stream dialog, and with no network an alert is shown.
	 */
	public static void askAndPlayVideo(final Activity activity,
			final Lesson lesson, int index) {
		String url;
		if (lesson.getLessonNo() != 0) {
			url = NewLocalStorage.getNetworkStreamVideoUrl(lesson, index);

			// The anonymous listener below captures this final copy rather than url.
			final String turl = url;

			final String path = NewLocalStorage.getLocalVideoPath(lesson, index);

			if (NewLocalStorage.isLocalVideoPresent(lesson, index)) {
				Helper.playVideo(activity,
						NewLocalStorage.getLocalVideoPath(lesson, index), index,
						false, lesson, index, true);
			} else if (PlayerActivity.isNetworkAvailable(activity)) {
				if (url.contains("youtube")) {
					Helper.playVideo(activity,
							NewLocalStorage.getNetworkStreamVideoUrl(lesson,
									index), 0, false, lesson, index, true);
				} else {
					Helper.showAlertDialog(activity, "",
							activity.getString(R.string.download_video_for_offline_playback_), true,
							activity.getString(R.string.yes),
							new DialogInterface.OnClickListener() {

								@Override
								public void onClick(DialogInterface dialog,
										int which) {

									// The background service gets the stream URL and the local
									// target path, and then requestUpdate is called on
									// VideoPagerActivity.
									DownloadIntentService
											.startActionDownload(activity,
													turl, path);
									VideoPagerActivity.requestUpdate();
								}
							}, activity.getString(R.string.no_play_online),
							new DialogInterface.OnClickListener() {

								@Override
								public void onClick(DialogInterface dialog,
										int which) {
									Helper.playVideo(activity,
											NewLocalStorage
													.getNetworkStreamVideoUrl(
															lesson, index), index,
											false, lesson, index, true);
								}
							});
				}

			} else {
				Helper.showAlertDialog(activity, "", activity.getString(R.string.check_your_internet_connection),
						true);
			}
		} else {
			url = INTRO_VIDS[PrefrenceHelper.getINSTANCE(activity)
					.getCurrentCourseIndex()];
			if (url.contains("youtube")) {
				Helper.playVideo(activity, url, 0, false, lesson, index,
						true);
			}
		}
	}
	
	/**
	 * The row of MEM_LVL_CODES that holds the level is used as a position in the user's course
	 * list, and the first match wins. For example, a level found in row 1 returns
	 * u.getCourses().get(1). Returns null when no row holds it.
	 */
	public static Course getCourse(User u, int mem_lvl){
		for (int i = 0; i < MEM_LVL_CODES.length; i++) {
			for (int j= 0; j < MEM_LVL_CODES[i].length; j++) {
				if(mem_lvl == MEM_LVL_CODES[i][j]){
					return u.getCourses().get(i);
				}
			}
		}
		return null;
	}

	/**
	 * indexOf matches through Course.equals. The result is -1 when any input is null, the list is
	 * empty, or the course is absent.
	 */
	public static int getCourseIndex(User user, Course currentCourse) {
		int idx = -1;
		if (user != null && currentCourse != null && user.getCourses() != null
				&& !user.getCourses().isEmpty()) {
			idx = user.getCourses().indexOf(currentCourse);
		}

		return idx;
	}
	/**
	 * The loop only confirms that courseIdx is below the row count and returns that row's first
	 * code. For example, courseIdx 1 returns MEM_LVL_CODES[1][0]. The courses list is
	 * null-checked, but its contents are never read.
	 */
	public static int getMembershipLevel(List<Course> courses, int courseIdx) {

		if (courses != null && courseIdx > -1) {
			for (int i = 0; i < MEM_LVL_CODES.length; i++) {
				if(courseIdx == i){
					return MEM_LVL_CODES[i][0];
				}
			}
		}
		return -1;
	}
	/**
	 * Runs the same search as getCourse but returns the row index, so no User is needed. Returns
	 * -1 when the level is in no row.
	 */
	public static int getNetworkMembershipCourseIndex(List<Course> courses,
			int mem_lvl) {

		Log.e(null, UQAUtil.class.getName(), "mem_lvl in getNetweorkCI " + mem_lvl);
		for (int i = 0; i < MEM_LVL_CODES.length; i++) {
			for (int j= 0; j < MEM_LVL_CODES[i].length; j++) {
				if(mem_lvl == MEM_LVL_CODES[i][j]){
					Log.e(LearnQuran.appContext, "crs", i+"/"+j);
					return i;
				}
			}
		}
		return -1;
	}

	/**
	 * Also returns true when the lesson is missing from its course's list, because indexOf then
	 * gives -1.
	 */
	public static boolean isIntro(Lesson l) {
		int index = l.getCourse().getLessons().indexOf(l);
		return index > 0 ? false : true;
	}

	public static Course lock(Course c) {
		return process(c, true);
	}
	
	private static void lockAllCourse() {
		for (Course c : LearnQuran.getCourses()) {
			UQAUtil.lock(c);
		}
	}

	/**
	 * Locks or unlocks the network course according to the stored account state.
	 * 
	 * @param showMsg
	 *            true to show a toast with the account state
	 */
	public static void lockUnlockCourse(Context context, boolean showMsg) {

		PrefrenceHelper prefrenceHelper = PrefrenceHelper.getINSTANCE(context);
		boolean act = prefrenceHelper.isAccountState();
		int nc = prefrenceHelper.getNetworkCourseIndex();

		Log.e(context, UQAUtil.class.getName(), "lockUnlock network Course Index : "
				+ nc);

		// The range check guards the get below. An out-of-range index is reported as an invalid
		// server response.
		if (nc > -1 && nc < LearnQuran.getCourses().size()) {

			Course c = LearnQuran.getCourses().get(nc);
			Log.e(context, UQAUtil.class.getName(), "Network course : "
					+ c.getTitle());
			if (c != null) {
				// An active account passes false, which unlocks the lessons, and an inactive one
				// passes true, which locks them.
				process(c, !act);
				// When the network index is 2 or the current index is 2 or 3, courses 0 to 2 also
				// follow the account state. Here act ? false : true equals !act, and the list must
				// hold at least three courses.
				if(prefrenceHelper.getNetworkCourseIndex() == 2 
						|| prefrenceHelper.getCurrentCourseIndex() == 2
						|| prefrenceHelper.getCurrentCourseIndex() == 3){
					process(LearnQuran.getCourses().get(0), !act);
					process(LearnQuran.getCourses().get(1), !act);
					process(LearnQuran.getCourses().get(2), act ? false : true);
				}
			}

			if (showMsg) {
				String m = context.getString(R.string.login_)
						+ (act ? context.getString(R.string.valid) : context
								.getString(R.string.expired))
						+ context.getString(R.string._for_) + c.getTitle() + context.getString(R.string._course);
				Helper.toast(context, m);
			}
		} else {
			Helper.showAlertDialog(context,
					context.getString(R.string.server_error),
					context.getString(R.string.invalid_response), true);
		}
	}

	/**
	 * Course objects are moved in order into a new list, and the course at position n gets
	 * courseTitle[n] and msgs[n], since j always equals the count already handled. Each course is
	 * also locked past its first two lessons. A null input is returned unchanged.
	 */
	public static CopyOnWriteArrayList<Course> makeupCourses(
			CopyOnWriteArrayList<Course> cs) {
		CopyOnWriteArrayList<Course> courses = cs;
		if (courses != null) {
			CopyOnWriteArrayList<Course> returnCourses = new CopyOnWriteArrayList<Course>();
			int i = 0;
			int j = 0;
			Iterator<Course> itr = courses.iterator();
			while (itr.hasNext()) {
				Course course = itr.next();
				course.setTitle(courseTitle[j]);
				course.setShareMsg(LearnQuran.appContext.getString(msgs[j]));
				UQAUtil.lock(course);
				returnCourses.add(course);
				i++;
				j = i;
			}

			return returnCourses;
		}
		return courses;
	}

	/**
	 * Offline sign-in fallback. If the stored date stamp is not earlier than now, the clock is
	 * taken as set back and every course is locked. Otherwise access lasts 30 days from the last
	 * login: a login on day D allows access until D plus 30 days. Inside that window the state is
	 * reapplied, and past it everything is locked. With no stored last login, nothing changes.
	 */
	public static void onSignInfailed(Activity activity) {
		PrefrenceHelper helper = PrefrenceHelper.getINSTANCE(activity);
		if (helper.getCurrentDateStamp() < System.currentTimeMillis()) {
			Date d = helper.getLastLogin();
			Log.e(
					activity,
					UQAUtil.class.getName(),
					"First " + d);
			if (d != null) {
				Log.e(
						activity,
						UQAUtil.class.getName(),
						"LastLogin : " + d);
				Calendar c = Calendar.getInstance();
				c.setTime(d);
				// Calendar.DATE addition rolls over month and year ends.
				c.add(Calendar.DATE, 30);
				long date = c.getTimeInMillis();

				long today = System.currentTimeMillis();
				
				if(today < date){
					Log.e(activity, UQAUtil.class.getName(), "Offline login allowed");
					// The bounds check only controls the toast, so lockUnlockCourse still runs
					// when the index is out of range.
					if (helper.getNetworkCourseIndex() > -1 && helper.getNetworkCourseIndex() < courseTitle.length)
						Helper.toast(activity, activity.getString(R.string.your_subscription_for_) +
							courseTitle[helper.getNetworkCourseIndex()]
							+ activity.getString(R.string._course_is_) 
							+ (helper.isAccountState() ? activity.getString(R.string.activated_offline) : activity.getString(R.string.expired)));
					lockUnlockCourse(activity, false);
				}else{
					lockAllCourse();
				}
			}
		} else {
			
			Log.e(activity, UQAUtil.class.getName(), "User changed the date");
			Helper.toast(activity, activity.getString(R.string.offline_activation_failed_invalid_date_settings_please_login));
			lockAllCourse();
		}
	}

	/**
	 * Example: a course of five lessons with b true leaves lessons 0 and 1 unlocked and locks
	 * lessons 2 to 4. The same Course is changed in place and returned.
	 */
	public static Course process(Course course, boolean b) {
		int i = 0;
		Iterator<Lesson> itr = course.getLessons().iterator();
		while (itr.hasNext()) {
			Lesson l = itr.next();

			if (i < 2) {
				l.setLocked(false);
			} else {
				l.setLocked(b);
			}
			++i;
		}
		return course;
	}

	/**
	 * An IOException from close is printed and swallowed rather than thrown.
	 */
	public static void safeClose(InputStream is) {
		if (is != null) {
			try {
				is.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}

	public static void safeClose(OutputStream is) {
		if (is != null) {
			try {
				is.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Opens every lesson, because the first two are unlocked in every case anyway.
	 */
	public static Course unlock(Course course) {
		return process(course, false);
	}

}
