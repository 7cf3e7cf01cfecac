/*
 * Stores the app's user settings and login data in the default SharedPreferences and gives typed
 * get/set pairs for each value. One shared instance wraps the preferences object and is built on
 * the first getINSTANCE call. Every setter opens an editor, writes one key and commits it, and
 * every getter supplies its own default for an unset key. Per-course activation flags use one key
 * per course number. The reshape value is kept as a string that the getter parses back into an
 * int.
 */
package com.belnorio.pref;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;
import android.preference.PreferenceManager;

import com.zenrivan.learnquran.CONSTANT;
import com.zenrivan.learnquran.util.Log;

import java.util.Date;
import java.util.Locale;

public class PrefrenceHelper implements CONSTANT
{
	public static final String PACKAGE = PrefrenceHelper.class
			.getCanonicalName();
	// preferences key values
	private static final String KEY_USERNAME = "KEY_USERNAME";
	private static final String KEY_PASSWORD = "KEY_PASSWORD";
	private static final String KEY_EMAIL_ID = "KEY_EMAIL_ID";
	private static final String KEY_ERROR = "KEY_ERROR";
	private static final String KEY_ACCOUNT_STATE = "KEY_ACCOUNT_STATE";
	/**
	 * Base key only: activate and isActivated append the course number, so course 3 is stored
	 * under KEY_ACTIVATE_COURSE3.
	 */
	private static final String KEY_ACTIVATE_COURSE = "KEY_ACTIVATE_COURSE";
	private static final String KEY_MEMBERSHIP_LEVEL = "KEY_MEMBERSHIP_LEVEL";
	private static final String KEY_MEMBER_ID = "KEY_MEMBER_ID";
	private static final String KEY_NETWORK_COURSE_INDEX = "KEY_NETWORK_COURSE_INDEX";
	private static final String KEY_CURRENT_STAMP = "KEY_CURRENT_STAMP";
	private static final String KEY_USE_INTERNAL_PLAYER = "KEY_USE_INTERNAL_PLAYER";
	private static final String KEY_AUTO_ROTATE = "KEY_AUTO_ROTATE";
	private static final String KEY_RATE = "KEY_RATE";
	private static final String KEY_DEF_LANG = "KEY_DEF_LANG";
	// preference storage

	private SharedPreferences preferences;
	/**
	 * Lazily built shared instance; instanceCount counts how many times the constructor has run,
	 * for its log line.
	 */
	private static PrefrenceHelper INSTANCE = null;
	private static int instanceCount = 0;

	/**
	 * Builds the helper on the first call and returns that same object afterwards, so the context
	 * passed on later calls is ignored.
	 */
	public static PrefrenceHelper getINSTANCE(Context context)
	{
		if (INSTANCE == null)
		{
			INSTANCE = new PrefrenceHelper(context);
		}
		return INSTANCE;
	}

	/**
	 * Private, so instances come only from getINSTANCE; each construction logs the running count.
	 */
	private PrefrenceHelper(Context context)
	{
		preferences = PreferenceManager
				.getDefaultSharedPreferences(context);
		Log.e(null, getClass().getName(), "New instance : "
				+ ++instanceCount);
	}

	public void activate(int whichCourse, boolean flag)
	{
		SharedPreferences.Editor ed = preferences.edit();
		ed.putBoolean(KEY_ACTIVATE_COURSE + whichCourse, flag);
		// commit writes synchronously, so the flag is stored before the method returns.
		ed.commit();
	}

	public boolean getAutoRotate()
	{
		// Auto-rotate, like the internal-player option, reads as on when it was never set.
		return preferences.getBoolean(KEY_AUTO_ROTATE, true);
	}

	public boolean getBugTracking()
	{
		return preferences.getBoolean(KEY_BUG_REPORT, true);
	}

	public boolean getConfirmOfflinePlayback()
	{
		// An unset value reads as true only below Honeycomb (API 11); on newer releases it reads
		// as false.
		return preferences.getBoolean(KEY_OFFLINE_PLAYBACK,
				Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB);
	}

	public int getCurrentCourseIndex()
	{
		return preferences.getInt(KEY_CURRENT_COURSE, 0);
	}

	public long getCurrentDateStamp()
	{
		// An unset stamp reads as the current time, so two reads before any setCurrentDateStamp
		// can return different values.
		return preferences.getLong(KEY_CURRENT_STAMP,
				System.currentTimeMillis());
	}

	public int getCurrentLessonIndex()
	{
		return preferences.getInt(KEY_CURRENT_LESSON, 0);
	}

	public String getEmail()
	{
		// Email, password and username all read as null when never stored.
		return preferences.getString(KEY_EMAIL_ID, null);
	}

	public Date getLastLogin()
	{
		// 0 marks "no login": an absent key and a stored Date at the epoch both come back as null.
		long millis = preferences.getLong(KEY_LAST_LOGIN, 0);
		if (millis != 0)
		{
			try
			{
				return new Date(millis);
			} catch (RuntimeException e)
			{

			}
		}
		return null;
	}

	public int getMemberId()
	{
		return preferences.getInt(KEY_MEMBER_ID, 0);
	}

	public int getNetworkCourseIndex()
	{
		return preferences.getInt(KEY_NETWORK_COURSE_INDEX, 0);
	}

	public String getPassword()
	{
		return preferences.getString(KEY_PASSWORD, null);
	}

	public int getRate()
	{
		return preferences.getInt(KEY_RATE, 0);
	}

	public int getReshape()
	{
		// Default is 1 from Honeycomb on and 0 below, turned into a string to match how setReshape
		// stores the value.
		int DEF_RESHAPE = Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB ? 1
				: 0;

		int rtn = 0;
		String reshs = preferences.getString(KEY_RESHAPE,
				String.valueOf(DEF_RESHAPE));
		try
		{
			// Parses the stored text, e.g. setReshape(2) stores "2" and this returns 2; an unset
			// key on a Honeycomb+ device yields "1" and so 1.
			rtn = Integer.parseInt(reshs);
		} catch (ClassCastException e)
		{
			Log.e(null, getClass().getName(), e.toString());
		}
		return rtn;
	}

	public boolean getTutorial()
	{
		return preferences.getBoolean(KEY_SHOW_TUTORIAL, false);
	}

	public String getUsername()
	{
		return preferences.getString(KEY_USERNAME, null);
	}

	public boolean isAccountState()
	{
		return preferences.getBoolean(KEY_ACCOUNT_STATE, false);
	}

	public boolean isActivated(int whichCourse)
	{
		// Unset courses read as not activated; the key is the same one activate builds from the
		// same number.
		return preferences.getBoolean(KEY_ACTIVATE_COURSE + whichCourse, false);
	}

	public boolean isError()
	{
		return preferences.getBoolean(KEY_ERROR, false);
	}

	public boolean isFirstStart()
	{
		// Unset reads as true, so the app counts as on its first start until setFirstStart(false)
		// is stored.
		return preferences.getBoolean(KEY_FIRST_START, true);
	}

	public boolean isUseInternalPlayer()
	{
		return preferences.getBoolean(KEY_USE_INTERNAL_PLAYER, true);
	}

	public void setAccountState(boolean accountState)
	{
		SharedPreferences.Editor ed = preferences.edit();
		ed.putBoolean(KEY_ACCOUNT_STATE, accountState);
		ed.commit();
	}

	public void setAutoRotate(boolean rotate)
	{
		SharedPreferences.Editor ed = preferences.edit();
		ed.putBoolean(KEY_AUTO_ROTATE, rotate);
		ed.commit();
	}

	public void setBugTracking(boolean trackBug)
	{
		SharedPreferences.Editor ed = preferences.edit();
		ed.putBoolean(KEY_BUG_REPORT, trackBug);
		ed.commit();
	}

	public void setConfirmOfflinePlayback(boolean confirmOfflinePlayback)
	{
		SharedPreferences.Editor ed = preferences.edit();
		ed.putBoolean(KEY_OFFLINE_PLAYBACK, confirmOfflinePlayback);
		ed.commit();
	}

	public void setCurrentCourseIndex(int index)
	{
		SharedPreferences.Editor ed = preferences.edit();
		ed.putInt(KEY_CURRENT_COURSE, index);
		ed.commit();
	}

	public void setCurrentDateStamp(long millis)
	{
		SharedPreferences.Editor ed = preferences.edit();
		ed.putLong(KEY_CURRENT_STAMP, millis);
		ed.commit();
	}

	public void setCurrentLessonIndex(int index)
	{
		SharedPreferences.Editor ed = preferences.edit();
		ed.putInt(KEY_CURRENT_LESSON, index);
		ed.commit();
		// Each stored lesson index is also logged.
		Log.e(null, PrefrenceHelper.class.getName(), "setCurrentLessonIndex : "
				+ index);
	}

	public void setEmail(String email)
	{
		SharedPreferences.Editor ed = preferences.edit();
		ed.putString(KEY_EMAIL_ID, email);
		ed.commit();
	}

	public void setError(boolean isError)
	{
		SharedPreferences.Editor ed = preferences.edit();
		ed.putBoolean(KEY_ERROR, isError);
		ed.commit();
	}

	public void setFirstStart(boolean isFirst)
	{
		SharedPreferences.Editor ed = preferences.edit();
		ed.putBoolean(KEY_FIRST_START, isFirst);
		ed.commit();
	}

	public void setLastLoginDate(Date lastLogin)
	{
		SharedPreferences.Editor ed = preferences.edit();
		// lastLogin must be non-null; its millisecond value is what getLastLogin turns back into a
		// Date.
		ed.putLong(KEY_LAST_LOGIN, lastLogin.getTime());
		ed.commit();
	}

	public void setMemberId(int id)
	{
		SharedPreferences.Editor ed = preferences.edit();
		ed.putInt(KEY_MEMBER_ID, id);
		ed.commit();
	}

	public void setMembershipLevel(int level)
	{
		SharedPreferences.Editor ed = preferences.edit();
		ed.putInt(KEY_MEMBERSHIP_LEVEL, level);
		ed.commit();
	}

	public void setNetworkCourseIndex(int index)
	{
		SharedPreferences.Editor ed = preferences.edit();
		ed.putInt(KEY_NETWORK_COURSE_INDEX, index);
		ed.commit();
	}

	public void setPassword(String password)
	{
		SharedPreferences.Editor ed = preferences.edit();
		ed.putString(KEY_PASSWORD, password);
		ed.commit();
	}

	public void setRate(int rate)
	{
		SharedPreferences.Editor ed = preferences.edit();
		ed.putInt(KEY_RATE, rate);
		ed.commit();
	}

	public void setReshape(int reshape)
	{
		SharedPreferences.Editor ed = preferences.edit();
		// Written as text because getReshape reads it with getString and parses it.
		ed.putString(KEY_RESHAPE, String.valueOf(reshape));
		ed.commit();
	}

	public void setTutorial(boolean show)
	{
		SharedPreferences.Editor ed = preferences.edit();
		ed.putBoolean(KEY_SHOW_TUTORIAL, show);
		ed.commit();
	}

	public void setUseInternalPlayer(boolean useInternalPlayer)
	{
		SharedPreferences.Editor ed = preferences.edit();
		ed.putBoolean(KEY_USE_INTERNAL_PLAYER, useInternalPlayer);
		ed.commit();
	}

	public void setUsername(String username)
	{
		SharedPreferences.Editor ed = preferences.edit();
		ed.putString(KEY_USERNAME, username);
		ed.commit();
	}

	public void setDefaultLang(String lang)
	{
		SharedPreferences.Editor ed = preferences.edit();
		ed.putString(KEY_DEF_LANG, lang);
		ed.commit();
	}

	public String getDefaultLang()
	{
		// Unset falls back to the device locale's language code, e.g. "en" on an English device,
		// so the value follows the system until setDefaultLang stores one.
		return preferences.getString(KEY_DEF_LANG, Locale.getDefault().getLanguage());
	}

}
