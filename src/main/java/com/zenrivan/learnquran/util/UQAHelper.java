/*
 * Builds query-string URLs for sign-in, sign-up, course download and purchase, and sends the first
 * three through the inherited initiateResquest, tagging each with a request code. RestHelper
 * callbacks are first forwarded to a progress-dialog plugin and then switched on that code.
 * Sign-in responses write the user's fields into PrefrenceHelper, and course responses are turned
 * into a Course with lessons and videos. Either kind of response sets the preference error flag,
 * and the result is reported to the constructing Context, which must implement UQAResponseListner.
 * The Log calls here resolve to the same-package Log class.
 */
package com.zenrivan.learnquran.util;

import android.app.ProgressDialog;
import android.content.Context;

import com.belnorio.android.ui.Helper;
import com.belnorio.android.util.StringUtils;
import com.belnorio.android.util.URLEncoder;
import com.belnorio.net.rest.NetworkResponseListner;
import com.belnorio.net.rest.RestHelper;
import com.belnorio.pref.PrefrenceHelper;
import com.belnorio.ui.rest.BasicProgressDialogProgressPlugin;
import com.zenrivan.learnquran.CONSTANT;
import com.zenrivan.learnquran.LearnQuran;
import com.zenrivan.learnquran.R;
import com.zenrivan.learnquran.domain.Course;
import com.zenrivan.learnquran.domain.Lesson;
import com.zenrivan.learnquran.domain.Video;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 
 * Reusable utility class makes sigin and signup communication with web service possible
 * 
 */
public class UQAHelper extends RestHelper implements CONSTANT {

	/**
	 * The request codes must stay distinct, because onSuccess and onNetworkError choose their
	 * branch by these values alone.
	 */
	private static final int KEY_HIDDEN_SIGNIN = 7;
	private static final int KEY_COURSE_UPDATE = 8;
	private static final String TAG = "UQAH";
	private static final int KEY_SIGININ = 4;
	private static final int KEY_SIGINUP = 5;
	/**
	 * In getPurchaseUrl, a purchase type equal to this value sends "Month"; any other value sends
	 * "Year".
	 */
	private static final int PERMONTH = 0;
	/**
	 * Receives every callback before this class handles it, and shows or hides the progress
	 * dialog.
	 */
	private NetworkResponseListner ui;
	private ProgressDialog dialog;

	private static final String TEST_SIGNIN_URL = "http://courses.example/dev_service/login";
	private static final String TEST_SIGNUP_URL = "http://courses.example/dev_service/register";
	private static final String TEST_DOWNLOAD_URL = "http://courses.example/dev_service/download";
	private static final String TEST_PAYPAL_SERVICE = "http://courses.example/dev_paypalrecurring/index.php";
	private static final String TEST_COURSE_URL = "http://courses.example/dev_service/api.php";
	private static final String TEST_API_KEY = "YOUR_TEST_API_KEY";

	private static final String UQA_SIGNIN_URL = "https://courses.example/service/login";
	private static final String UQA_SIGNUP_URL = "https://courses.example/service/register";
	private static final String UQA_DOWNLOAD_URL = "http://courses.example/service/download";
	private static final String UQA_PAYPAL_SERVICE = "http://courses.example/paypalrecurring/index.php";
	private static final String UQA_COURSE_URL = "http://courses.example/service/api.php";
	private static final String UQA_API_KEY = "YOUR_API_KEY";

	/**
	 * These aliases select the active endpoint set. API_KEY and DOWNLOAD_URL are also read by
	 * NewLocalStorage when it builds network video URLs.
	 */
	private static final String SIGNIN_URL = UQA_SIGNIN_URL;
	private static final String SIGNUP_URL = UQA_SIGNUP_URL;
	public static final String API_KEY = UQA_API_KEY;
	public static final String DOWNLOAD_URL = UQA_DOWNLOAD_URL;
	public static final String PAYPAL_SERVICE = UQA_PAYPAL_SERVICE;
	public static final String COURSE_URL = UQA_COURSE_URL;

	private UQAResponseListner activity;

	private PrefrenceHelper prefrenceHelper;

	/**
	 * Throws IllegalArgumentException unless the context implements UQAResponseListner, so only a
	 * listener-implementing context can create this helper.
	 */
	public UQAHelper(Context context) {
		super(context, null);
		prefrenceHelper = PrefrenceHelper.getINSTANCE(context);
		if (context instanceof UQAResponseListner) {
			activity = (UQAResponseListner) context;
		} else {
			throw new IllegalArgumentException("should implement UQAResponseListner");
		}
		BasicProgressDialogProgressPlugin p1;
		ui = p1 = new BasicProgressDialogProgressPlugin(context, true, true);
		p1.setMessage("Please wait...");
	}

	/**
	 * Downloads a course from server and build important content
	 * 
	 * @param course
	 * @param from
	 * @param to
	 */
	public void courseDownload(String course, int from, int to) {
		List<NameValuePair> params;

		params = new ArrayList<NameValuePair>();

		params.add(new BasicNameValuePair("key", API_KEY));
		params.add(new BasicNameValuePair("method", "course"));
		params.add(new BasicNameValuePair("c", course));
		params.add(new BasicNameValuePair("from", String.valueOf(from)));
		params.add(new BasicNameValuePair("to", String.valueOf(to)));

		// The from and to bounds are sent as strings, and the reply is handled under
		// KEY_COURSE_UPDATE in onSuccess.
		initiateResquest(KEY_COURSE_UPDATE, URLEncoder.encode(COURSE_URL, params));
	}

	/**
	 * Only builds a URL and sends no request; for example, type 0 with member id 42 gives the
	 * parameters id=42 and subscriptionType=Month.
	 */
	public String getPurchaseUrl(int perchase_type, int memid) {

		List<NameValuePair> params;

		params = new ArrayList<NameValuePair>();

		params.add(new BasicNameValuePair("id", String.valueOf(memid)));

		params.add(new BasicNameValuePair("subscriptionType", perchase_type == PERMONTH ? "Month" : "Year"));

		return URLEncoder.encode(PAYPAL_SERVICE, params);
	}

	/**
	 * Sigins(login) user to UQA webservice and returns user information
	 * 
	 * 
	 * @param username
	 * @param password
	 */
	public void hiddenSignin(String username, String password) {

		List<NameValuePair> params;

		params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("key", API_KEY));
		params.add(new BasicNameValuePair("user_name", username));
		params.add(new BasicNameValuePair("password", password));

		// Sends the same parameters as signin but uses a separate code, so success calls
		// onHiddenSigninSuccess and a network failure calls onHiddenSigninFailed.
		initiateResquest(KEY_HIDDEN_SIGNIN, URLEncoder.encode(SIGNIN_URL, params));
	}

	@Override
	public void onInternalError(int reqCode) {
		// Only the plugin is told of internal errors; the listener receives no callback.
		ui.onInternalError(reqCode);
		Log.e(getContext(), TAG, "Internal Error");

	}

	@Override
	public void onNetworkError(int reqCode) {
		ui.onNetworkError(reqCode);
		// Only course-update and hidden sign-in failures reach the listener; sign-in and sign-up
		// network failures are shown only through the plugin.
		switch (reqCode) {
		case KEY_SIGININ:

			break;
		case KEY_SIGINUP:

			break;
		case KEY_COURSE_UPDATE:

			activity.onLessonDownloadFailed();
			break;
		case KEY_HIDDEN_SIGNIN:

			activity.onHiddenSigninFailed();
			break;
		default:
			break;
		}
		Log.e(getContext(), TAG, "Network Error");
	}

	/**
	 * The cast holds because the constructor always assigns a BasicProgressDialogProgressPlugin to
	 * ui.
	 */
	public void onActivityStop() {
		((BasicProgressDialogProgressPlugin) ui).dismiss();
		Log.e(getContext(), TAG, "Activity stop");
	}

	@Override
	public void onServerError(int reqCode) {
		// Also reached from both response parsers when the JSON cannot be read.
		ui.onServerError(reqCode);
		Log.e(getContext(), TAG, "Server Error");
	}

	@Override
	public void onStartRequest(int reqCode) {
		ui.onStartRequest(reqCode);
		Log.e(getContext(), TAG, "Request started");
	}

	@Override
	public void onSuccess(int reqCode, JSONArray results) {
		if (ui != null) {
			ui.onSuccess(reqCode, results);
		}

		switch (reqCode) {
		case KEY_SIGININ:
			// The listener hears of success after processing whatever the status field said; the
			// outcome is recorded only in the preference error flag.
			processUQAResponse(reqCode, results);
			activity.onSigninSuccess();
			break;
		case KEY_SIGINUP:
			Log.e(getContext(), TAG, "in key signup of uqh");
			processUQAResponse(reqCode, results);
			activity.onSignupSuccess();
			break;
		case KEY_COURSE_UPDATE:
			Course c = processUQACourseResponse(reqCode, results);
			// Failure is reported when the server status was not "success", which sets the error
			// flag, or when parsing threw an exception, which makes the result null.
			if (prefrenceHelper.isError() || c == null) {
				activity.onLessonDownloadFailed();
			} else {
				activity.onLessonDownloadSuccess(c);
			}

			break;
		case KEY_HIDDEN_SIGNIN:
			processUQAResponse(reqCode, results);
			activity.onHiddenSigninSuccess();
			break;
		default:
			break;
		}
	}

	/**
	 * Expects the first element of results to be an object with a "status" field; on success, each
	 * element of its "data" array becomes one Lesson linked back to the new Course.
	 */
	private Course processUQACourseResponse(int reqCode, JSONArray results) {
		try {
			Course c = new Course();
			List<Lesson> lessons = new ArrayList<>();
			JSONObject json = (JSONObject) results.get(0);

			if ("success".equals(json.getString("status"))) {
				Log.e(getContext(), "response ", "success");
				JSONArray data = json.getJSONArray("data");
				Log.e(getContext(), TAG, json.toString());
				Log.e(getContext(), TAG, "found " + data.length());
				for (int i = 0; i < data.length(); i++) {
					JSONObject o = data.getJSONObject(i);
					Lesson l = new Lesson();
					l.setCourse(c);
					// Lesson ids are simply positions in the response, for example 0 and 1 for the
					// first two entries.
					l.setId(i);
					l.setLessonNo(o.getInt("lesson_number"));
					// Progress is optional, so a missing or non-integer value leaves the Lesson's
					// default untouched.
					try {
						l.setLessonProgress(o.getInt("progress"));
					} catch (JSONException e) {
					}
					JSONArray vds = o.getJSONArray("videos");
					for (int j = 0; j < vds.length(); j++) {
						JSONObject vd = vds.getJSONObject(j);
						// Video order matters, because NewLocalStorage reads entries by fixed
						// index: 1 and 4 for local files, 2 and 5 for streaming.
						l.getVideos().add(new Video(j, l, vd.getString("video_url"), 1));
					}
					// The first two lessons are unlocked; every later one keeps whatever lock
					// state Lesson gives it by default.
					if (i < 2) {
						l.setLocked(false);
					}
					lessons.add(l);
					Log.e(getContext(), TAG, "Add " + l.toString());
				}
				c.setLessons(lessons);
				prefrenceHelper.setError(false);
			} else {
				// A non-success status still returns the non-null, lesson-less Course, so
				// onSuccess relies on this flag to report the failure.
				prefrenceHelper.setError(true);
				Helper.showAlertDialog(getContext(), "", json.getString("msg"), true);
			}

			return c;
		} catch (JSONException e) {
			// This path leaves the error flag unchanged; the null return is what marks the failure
			// for onSuccess.
			Log.e(getContext(), TAG, "JSONE " + e.toString());
			e.printStackTrace();
			onServerError(reqCode);
			return null;
		}
	}

	private void processUQAResponse(int reqCode, JSONArray results) {
		try {
			JSONObject json = null;
			json = (JSONObject) results.get(0);

			if ("success".equals(json.getString("status"))) {
				Log.e(getContext(), "response ", "success");
				JSONObject data = json.getJSONObject("data");

				Log.e(getContext(), TAG, data.getString("user_name"));

				prefrenceHelper.setUsername(data.getString("user_name"));
				prefrenceHelper.setEmail(data.getString("email"));
				// Only the exact value "active" counts as an active account.
				prefrenceHelper.setAccountState("active".equals(data.getString("account_state")));
				String mi = data.getString("member_id");
				int mint = Integer.parseInt(mi);
				prefrenceHelper.setMemberId(mint);
				String memLvl = data.getString("membership_level");
				int mli;
				// A blank string falls through to getInt, which throws JSONException when the
				// value can't be read as a number, landing in the catch below.
				if (StringUtils.isNotBlank(memLvl)) {
					mli = Integer.valueOf(memLvl);
				} else {
					mli = data.getInt("membership_level");
				}

				Log.e(getContext(), TAG, "mem_lvl : " + mli);
				prefrenceHelper.setMembershipLevel(mli);

				// A result of -1 means no known course matches the membership level, and that case
				// is treated as an invalid response.
				int cid = UQAUtil.getNetworkMembershipCourseIndex(LearnQuran.getCourses(), mli);

				Log.e(getContext(), TAG, "cid_lvl : " + cid);
				if (cid > -1) {
					prefrenceHelper.setNetworkCourseIndex(cid);
					prefrenceHelper.setError(false);
				} else {

					prefrenceHelper.setError(true);
					Helper.showAlertDialog(getContext(), getContext().getString(R.string.server_busy),
							getContext().getString(R.string.invalid_response_try_again), true);

				}
			} else {
				prefrenceHelper.setError(true);
				String message=json.getString("msg");
				// The server's "Bad Request" message is replaced with a local hint about special
				// characters, matched case-insensitively.
				if(message.equalsIgnoreCase("Bad Request"))
				{
					message=getContext().getString(R.string.please_remove_special_character_s_);
						
				}
				Helper.showAlertDialog(getContext(), "",message, true);
			}

			Log.e(getContext(), TAG, json.toString());
		} catch (JSONException e) {
			Log.e(getContext(), TAG, "JSONE " + e.toString());
			e.printStackTrace();
			// Sets the error flag before calling onServerError, so a listener checking the flag
			// sees the failure.
			prefrenceHelper.setError(true);
			onServerError(reqCode);
		}
	}

	/**
	 * Sigins(login) user to UQA webservice and returns user information
	 * 
	 * 
	 * @param username
	 * @param password
	 */
	public void signin(String username, String password) {

		List<NameValuePair> params;

		params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("key", API_KEY));
		params.add(new BasicNameValuePair("user_name", username));
		params.add(new BasicNameValuePair("password", password));

		initiateResquest(KEY_SIGININ, URLEncoder.encode(SIGNIN_URL, params));
	}

	/**
	 * Signs-up user to UQA webservice and returns user information
	 * 
	 * @param username
	 * @param pass
	 * @param email
	 */
	public void signup(String username, String pass, String email, int membership_lvl, int purchase_lvl) {

		List<NameValuePair> params;

		params = new ArrayList<NameValuePair>();

		// Only these five parameters are sent.
		params.add(new BasicNameValuePair("membership_level", String.valueOf(membership_lvl)));
		params.add(new BasicNameValuePair("email", email));
		params.add(new BasicNameValuePair("key", API_KEY));
		params.add(new BasicNameValuePair("user_name", username));
		params.add(new BasicNameValuePair("password", pass));

		initiateResquest(KEY_SIGINUP, URLEncoder.encode(SIGNUP_URL, params));

	}

	@Override
	public void unregister() {
		((BasicProgressDialogProgressPlugin) ui).dismiss();
		super.unregister();
	}

	/**
	 * Callbacks the owning context must implement; each is invoked from onSuccess or
	 * onNetworkError according to the request code.
	 */
	public static interface UQAResponseListner {
		public void onSignupSuccess();

		public void onSigninSuccess();

		public void onHiddenSigninSuccess();

		public void onLessonDownloadFailed();

		public void onHiddenSigninFailed();

		public void onLessonDownloadSuccess(Course course);

	}
}
