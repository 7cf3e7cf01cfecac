/*
 * Holds app-wide flags, URLs, file names, preference keys and per-course lookup tables as
 * interface fields. Most are compile-time constants. Others, such as PACKAGE, SDCARD, courseTitle
 * and licesnses, are set when the interface is first initialized. courseTitle calls
 * LearnQuran.appContext.getString, so appContext must be set before any of these
 * runtime-initialized fields is first read. Reading a compile-time constant such as RESHAPE_FORCE
 * does not initialize the interface.
 */
package com.zenrivan.learnquran;

import android.os.Environment;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;

/**
 * Interface fields are public, static and final even without modifiers, so APP_NAME and
 * FEEDBACK_EMAIL are constants like the rest.
 */
@SuppressWarnings("javadoc")
public interface CONSTANT {

	/**
	 * This version string is included in the body of the feedback email that AboutActivity builds.
	 */
	public final static String APP_VERSION = "1.8.3";
	String APP_NAME = "Learn Quran";
	public final static boolean PRODUCTION_MODE = true;

	public final static boolean USE_VIMEO_FOR_DOWNLOAD = true;
	public final static boolean TEST_API_MODE = false;

	public final static boolean ENABLE_GAV = false;
	public final static boolean ENABLE_LOG = false;
	public final static boolean ENABLE_FILE_LOG = false;

	public static final boolean CATCH_RUNTIME_EXCEPTION = false;
	public final static boolean USE_LIBM = true;

	public final static boolean FORCE_MOBILE_QUALITY = true;
	public final static boolean DOWNLOAD_THUMBS = false;

	public final static boolean SUPPORT_FILE_DOWNLOAD_RESUME = false;
	public final static boolean DOWNLOAD_ENCRYPTION = true;

	public final static boolean ASK_FOR_LOCAL_C100 = false;

	public static final boolean USE_BYTES = false;
	public static final boolean USE_CRYPTO_BYTES = false;
	public static final boolean USE_BCIS = false;
	public static final boolean USE_CIS = false;

	public static final boolean LOCAL_VIDEO_SERVER_MODE = false;
	public static final String LOCAL_SERVER_VIDEO = "http://192.168.137.1:8080/docs/1a.mp4";
	public static final String UQA_INTRO_DOWNLOAD_LINK = "http://192.168.137.1:8080/docs/1a.mp4";

	public static final boolean KILL_SERVER_AT_EXIT = true;
	public static final boolean DEACT_SERVER_AT_ACTIVITY_STOP = true;
	public static final boolean FORCE_KILL_PREVIOUS_SERVER_ON_START_REQUEST = false;
	public static final int SERVER_START_ATTEMPT = 25;
	public static final long RESTART_DELAY = 1000;

	/**
	 * When true, AboutActivity hides its license menu item; DISABLE_MULTI_LINGUAL_MODE likewise
	 * hides its language row.
	 */
	public final static boolean DISABLE_LICENSE_MODE = true;
	public final static boolean DISABLE_DOWNLOAD_MODE = false;
	public final static boolean DISABLE_COURSE100_MODE = true;
	public final static boolean DISABLE_MULTI_LINGUAL_MODE = true;

	public static final int OFFLINE_ACTIVATION_LIMIT = 30;

	public static final int MEDIACONTROLLER_TIMEOUT = 5;
	/**
	 * Recipient of the feedback email sent from AboutActivity.onEmail.
	 */
	String FEEDBACK_EMAIL = "support@mail.example";

	/**
	 * The case of these codes is mixed, but new Locale(code).getLanguage() always yields
	 * lowercase, e.g. "AR" gives "ar".
	 */
	public static final String[] SUPPORTED_LOCALES = new String[] { "EN", "AR", "HI", "fr" };
	public static final int NO_OF_FREE_LESSONS = 2;
	public static final int NO_OF_FREE_TUTORIALS = 2;

	public static final long sleep = 1000;
	public static final String HOST = "127.0.0.1";
	public static final String TRACKING_ID = "UA-00000000-4";
	public static final String GAVID = "UA-00000000-3";

	public static final String UQA_HOME_URL = "http://www.home.example";

	public static final String INTRO_VIDEO_LINK = "http://www.youtube.com/embed/GbNDDRO5Yyg?fs=1&showinfo=0&autoplay=1&autohide=1";
	public static final String INTRO_VIDEO_LOCAL_NAME = "uqaintro";
	public static final String[] INTRO_VIDS = new String[] {
			"http://www.youtube.com/embed/PIAL0RMXMVc?fs=1&amp;showinfo=0&amp;autoplay=1&amp;autohide=1",
			"http://www.youtube.com/embed/PIAL0RMXMVc?fs=1&amp;showinfo=0&amp;autoplay=1&amp;autohide=1",
			"http://www.youtube.com/embed/zdCvv2ZdnNw?fs=1&amp;showinfo=0&amp;autoplay=1&amp;autohide=1" };

	/**
	 * 1024 * 128 = 131072, and the buffered stream size below is 1024 * 16 = 16384.
	 */
	public static final int BUF_SIZE = 1024 * 128;
	public static final int BUFFERED_STREAM_BUFFER_SIZE = 1024 * 16;
	/**
	 * PACKAGE is "com.zenrivan.learnquran.CONSTANT.", so KEY_RESHAPE becomes
	 * "com.zenrivan.learnquran.CONSTANT.KEY_RESHAPE". Renaming or moving this interface changes every
	 * preference key and leaves saved values unread.
	 */
	public static final String PACKAGE = CONSTANT.class.getCanonicalName() + ".";

	public static final String PART_FILE_EXTENTION = ".PART";
	/**
	 * Read once from Environment when the interface is initialized, so a later change in storage
	 * state is not reflected.
	 */
	public static final String SDCARD = Environment.getExternalStorageDirectory().getAbsolutePath();
	/**
	 * With "/" as the separator, this path is SDCARD followed by "/LEARNQURAN/", ending in a
	 * separator.
	 */
	public static final String ABS_HDIR_PATH = SDCARD + File.separator + "LEARNQURAN" + File.separator;

	public static final String LOCAL_STORE_FILE_NAME = "UQA.LOC";
	public static final String ENC_LOCAL_STORE_FILE_NAME = "UQA.LOC.ENC";

	public static final String PREFRANCE_NAME = "UQA.PREF";
	/**
	 * Every key is PACKAGE plus its own field name, so the keys stay distinct as long as the
	 * suffixes do.
	 */
	public static final String KEY_FIRST_START = PACKAGE + "KEY_FIRST_START";
	public static final String KEY_RESHAPE = PACKAGE + "KEY_RESHAPE";
	public static final String KEY_LAST_LOGIN = PACKAGE + "KEY_LAST_LOGIN";
	public static final String KEY_URL = PACKAGE + "KEY_URL";
	public static final String KEY_VIDEO_URL = PACKAGE + "KEY_VIDEO_URL";
	public static final String KEY_VIDEO_INDEX = PACKAGE + "KEY_VIDEO_INDEX";
	public static final String KEY_OFFLINE_PLAYBACK = PACKAGE + "KEY_OFFLINE_PLAYBACK";
	public static final String KEY_BUG_REPORT = PACKAGE + "KEY_BUG_REPORT";
	public static final String KEY_VIDEO_LESSON = PACKAGE + "KEY_VIDEO_LESSON";
	public static final String KEY_SKIP_OFFLINE_VIDEO = PACKAGE + "KEY_SKIP_OFFLINE_VIDEO";
	public static final String KEY_LANDSCAPE = PACKAGE + "KEY_LANDSCAPE";
	public static final String KEY_SHOW_TUTORIAL = PACKAGE + "KEY_SHOW_TUTORIAL";
	public static final String KEY_CURRENT_COURSE = PACKAGE + "KEY_CURRENT_COURSE";
	public static final String KEY_CURRENT_LESSON = PACKAGE + "KEY_CURRENT_LESSON";
	public static final String KEY_CURRENT_USER = PACKAGE + "KEY_CURRENT_USER";

	/**
	 * AboutActivity writes only FORCE or SYSTEM here, and treats only FORCE as the checked state.
	 */
	public static final int RESHAPE_FORCE = 2;
	public static final int RESHAPE_SYSTEM = 1;
	public static final int RESHAPE_AUTO = 0;
	public static final int RESHAPE_INVISIBLE = 3;

	public static final String WWWROOT = "LEARNQURAN";
	public static final String PLN_VIDEO_EXT = ".mp4";
	/**
	 * The plain and encrypted video extensions are the same string, so the extension alone does
	 * not tell the two kinds of file apart.
	 */
	public static final String ENC_VIDEO_EXT = ".mp4";
	public static final String ENC_THUMB_EXT = ".jpg";

	/**
	 * Course positions 0 to 3. courseHeader, courseTitle and msgs each list four entries in the
	 * order 50, 70, read, 100. plistFiles has only three entries, covering C50 through CRQ.
	 */
	public static final int C50 = 0;
	public static final int C70 = 1;
	public static final int CRQ = 2;
	public static final int C100 = 3;

	/**
	 * The four rows have 2, 2, 9 and 8 entries. The last row is the third without its final 22,
	 * which LIFE_TIME_MEM_LVL lists alone.
	 */
	public static final int[][] MEM_LVL_CODES = new int[][] { { 2, 13 }, { 17, 18 }, { 4, 7, 8, 9, 14, 15, 19, 20, 22 },
			{ 4, 7, 8, 9, 14, 15, 19, 20 } };

	public static final int[] LIFE_TIME_MEM_LVL = new int[] { 22 };

	public static final String[] plistFiles = new String[] { "Course50.plist", "Course70.plist", "CourseReadQuran.plist" };

	public static final int[] courseHeader = new int[] { R.drawable.course_header_50_2x, R.drawable.course_header_70_2x, R.drawable.course_header_read_quran_2x,
			R.drawable.course_header_100_2x };

	/**
	 * Resolved through LearnQuran.appContext when the interface is initialized. If appContext is
	 * still null then, initialization fails with a NullPointerException, and the titles stay in
	 * the language active at that moment.
	 */
	public static final String[] courseTitle = new String[] { LearnQuran.appContext.getString(R.string.understand_quran_50_),
			LearnQuran.appContext.getString(R.string.understand_quran_70_), LearnQuran.appContext.getString(R.string.read_quran_with_tajweed),
			LearnQuran.appContext.getString(R.string.understand_quran_100_) };

	public static final int[] msgs = new int[] {

	R.string.learn_50_words_of_quran_in_9_hours_at_www_understandquran_com_on_www_facebook_com_understandquran_ummaland_com_understandquran_or_follow_understandquran_on_twitter_,
			R.string.learn_70_words_of_quran_in_10_hours_at_www_understandquran_com_on_www_facebook_com_understandquran_ummaland_com_understandquran_or_follow_understandquran_on_twitter_,
			R.string.learn_to_read_quran_in_20_hours_at_www_understandquran_com_on_www_facebook_com_understandquran_ummaland_com_understandquran_or_follow_understandquran_on_twitter_,
			R.string.learn_100_words_of_quran_in_20_hours_at_www_understandquran_com_on_www_facebook_com_understandquran_ummaland_com_understandquran_or_follow_understandquran_on_twitter_ };



	/**
	 * The final modifier stops only reassignment of the reference. The list itself starts empty
	 * and can still be changed by any code that reaches it.
	 */
	public static final List<NameValuePair> licesnses = new ArrayList<NameValuePair>();

	public static final boolean MUST_USE_INTERNAL_FOR_OFFLINE = true;

}
