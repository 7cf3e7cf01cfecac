package com.zenrivan.learnquran.util;

import android.content.Context;
import android.os.StatFs;

import com.belnorio.android.util.StringUtils;
import com.belnorio.android.util.URLEncoder;
import com.belnorio.pref.PrefrenceHelper;
import com.zenrivan.learnquran.CONSTANT;
import com.zenrivan.learnquran.LearnQuran;
import com.zenrivan.learnquran.domain.Lesson;

import java.io.File;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

/**
 * 
 * A placeholder for utility methods related to video caching
 * 
 */
public class NewLocalStorage implements CONSTANT {

	/**
	 * Returns the memory of free space on device
	 * 
	 * 
	 * @return long
	 */
	public static long getFreeSpace() {

		// -1 means external storage is not mounted.
		long freeBytes = -1;

		// startsWith also matches MEDIA_MOUNTED_READ_ONLY ("mounted_ro"), so read-only storage is
		// measured too.
		if (android.os.Environment.getExternalStorageState().startsWith(android.os.Environment.MEDIA_MOUNTED)) {
			StatFs stat = new StatFs(android.os.Environment.getExternalStorageDirectory().getAbsolutePath());
			// The cast comes before the multiply so it happens in long; 1,000,000 blocks of 4096
			// bytes is 4,096,000,000, past int's maximum.
			freeBytes = (long) stat.getAvailableBlocks() * stat.getBlockSize();
		}

		return freeBytes;
	}

	/**
	 * Returns the local path of the thumnail picture for the corresponding
	 * video passed
	 * 
	 * @param lessonoVideoLink
	 * @param vid
	 * 
	 * @return String
	 */
	public static String getLocalThumbPath(Object lessonoVideoLink, int vid) {
		String thumbPath = null;
		if (lessonoVideoLink != null) {
			// replaceAll takes a regex, but the file name is only the hash digits (with an
			// optional minus sign) plus ".mp4", so only the extension matches.
			thumbPath = getLocalVideoPath(lessonoVideoLink, vid).replaceAll(".mp4", ".jpg");
		}
		return thumbPath;
	}

	/**
	 * Returns the local/right filename for video file based on the video url It
	 * assumes that each video url onced represents one unique video
	 * 
	 * @param lesson
	 * @return
	 */

	public static String getLocalVideoFileName(Object lesson, int vid) {
		String lessonVideoLink = null;

		if (lesson != null) {
			if (lesson instanceof Lesson) {
				Lesson lsn = (Lesson) lesson;
				// vid 1 picks video index 1 and any other vid picks index 4, so a Lesson needs at
				// least five videos for the second clip.
				lessonVideoLink = lsn.getVideos().get(vid == 1 ? 1 : 4).getLink();
			} else if (lesson instanceof String) {
				lessonVideoLink = lesson.toString();
			}
			// The parameter is reused for the result; an object that is neither Lesson nor String
			// gives a null link and so a null name.
			lesson = getLocalVideoFileName(lessonVideoLink);
		} else {
			lesson = null;
		}

		return (String) lesson;
	}

	/**
	 * Returns the local/right filename for video file based on the video url It
	 * assumes that each video url onced represents one unique video
	 * 
	 * @param key
	 * @return
	 */

	public static String getLocalVideoFileName(String key) {
		if (StringUtils.isNotBlank(key)) {
			// The name is the URL's String.hashCode and may be negative. "a" hashes to 97 and
			// gives "97.mp4". URLs with equal hashes share one file.
			int s = key.hashCode();
			key = String.valueOf(s) + ".mp4";
		} else {
			key = null;
		}

		return key;
	}

	/**
	 * Returns the local path of the file
	 * 
	 * @param lesson
	 * 
	 * @return String
	 */
	public static String getLocalVideoPath(Object lesson, int vid) {
		String path = null;
		if (lesson != null) {
			String fn = getLocalVideoFileName(lesson, vid);
			path = ABS_HDIR_PATH + fn;
		}
		return path;
	}

	/**
	 * Returns the local path of the file passed
	 * 
	 * @param lessonoVideoLink
	 * 
	 * @return String
	 */
	public static String getLocalVideoPath(String lessonoVideoLink) {
		String path = null;
		if (lessonoVideoLink != null) {
			String fn = getLocalVideoFileName(lessonoVideoLink);
			path = ABS_HDIR_PATH + fn;
		}
		return path;
	}

	/**
	 * Returns the url of the video that can be used with videoview or any other
	 * video playing tool. It is calls the local proxy server to get the video
	 * from remote url if not found
	 * 
	 * @param lesson
	 *            , vid
	 * @return String
	 */
	public static String getLocalVideoUrl(Object lesson, int vid) {
		String videoUrl = null;
		String tmp = null;
		if (lesson != null) {

			if (lesson instanceof Lesson) {
				Lesson lsn = (Lesson) lesson;
				// Same index rule as getLocalVideoFileName, so the proxy URL and the cached file
				// name refer to the same video.
				tmp = lsn.getVideos().get(vid == 1 ? 1 : 4).getLink();
			} else if (lesson instanceof String) {
				tmp = lesson.toString();
			}
			videoUrl = getLocalVideoUrlFromNetworkUrl(tmp);
		}
		return videoUrl;
	}

	/**
	 * Returns the url of the video that can be used with videoview or any other
	 * video playing tool. It is calls the local proxy server to get the video
	 * from remote url if not found
	 * 
	 * @param videoUrl
	 * @return String
	 */
	public static String getLocalVideoUrl(String videoUrl) {
		if (StringUtils.isNotBlank(videoUrl)) {
			videoUrl = "http://127.0.0.1:" + LearnQuran.PORT + "/" + videoUrl;
		} else {
			videoUrl = null;
		}
		return videoUrl;
	}

	/**
	 * Returns the url of the video that can be used with videoview or any other
	 * video playing tool. It is calls the local proxy server to get the video
	 * from remote url if not found
	 * 
	 * @param networkVideoUrl
	 * @return String
	 */
	public static String getLocalVideoUrlFromNetworkUrl(String networkVideoUrl) {
		if (StringUtils.isNotBlank(networkVideoUrl)) {
			networkVideoUrl = getLocalVideoUrl(getLocalVideoFileName(networkVideoUrl));
		} else {
			networkVideoUrl = null;
		}
		return networkVideoUrl;
	}

	/**
	 * Returns the streamable url for video link map the lesson and link and
	 * returns the link which can be streamed
	 * 
	 * @param lesson
	 * @param vid
	 * @return String
	 */
	public static String getNetworkStreamVideoUrl(Object lesson, int vid) {
		String tmp = null;

		if (lesson != null) {

			if (lesson instanceof Lesson) {
				Lesson lsn = (Lesson) lesson;
				// Streaming uses video indices 2 and 5, not the 1 and 4 used for cached files.
				tmp = lsn.getVideos().get(vid != 1 ? 5 : 2).getLink();
			} else if (lesson instanceof String) {
				tmp = lesson.toString();
			}
		}
		return tmp;
	}

	private static int getScreenSize(Context context) {
		return context.getResources().getConfiguration().screenLayout & android.content.res.Configuration.SCREENLAYOUT_SIZE_MASK;
	}

	/**
	 * Returns the network url for video
	 * 
	 * @param lesson
	 * @param vid
	 * @param context
	 * @return String
	 */
	public static String getNetworkVideoUrl(Object lesson, int vid, Context context) {
		if (lesson != null) {

			if (lesson instanceof Lesson) {
				Lesson lsn = (Lesson) lesson;
				int cid = PrefrenceHelper.getINSTANCE(context).getCurrentCourseIndex();
				String cn = "";
				// A course index other than C50, C70 or CRQ leaves the course name empty.
				switch (cid) {
				case C50:
					cn = "course50";
					break;
				case C70:
					cn = "course70";
					break;
				case CRQ:
					cn = "courseReadQuran";
					break;
				}

				String vn;

				if (lsn.getLessonNo() == 0) {
					vn = "intro";
				} else {
					vn = String.valueOf(lsn.getLessonNo());
				}
				// Read Quran lessons and the intro have a single file; other lessons add "a" for
				// vid 1 and "b" otherwise. Lesson 3, vid 1 gives "3a.mp4" and lesson 0 gives
				// "intro.mp4".
				if (cid != CRQ && lsn.getLessonNo() != 0) {
					vn = vn + (vid == 1 ? "a" : "b");
				}

				vn = vn + ".mp4";

				List<NameValuePair> params;

				params = new ArrayList<NameValuePair>();

				params.add(new BasicNameValuePair("key", UQAHelper.API_KEY));
				params.add(new BasicNameValuePair("course", cn));
				params.add(new BasicNameValuePair("v", vn));

				return URLEncoder.encode(UQAHelper.DOWNLOAD_URL, params);
			} else if (lesson instanceof String) {
				return "http://192.168.137.1:8080/docs/1a.mp4";
			}
		}
		return null;
	}

	/**
	 * Returns true if local video found otherwise false
	 * 
	 * @param less
	 * @return boolean
	 */
	public static boolean isLocalVideoPresent(Lesson less, int vid) {
		Log.e(LearnQuran.appContext, "NQ", "Lesson : Vid , " + less + " : " + vid);
		String s = NewLocalStorage.getLocalVideoFileName(less, vid);
		boolean r = NewLocalStorage.isLocalVideoPresent(s);
		android.util.Log.e(NewLocalStorage.class.getName(), less + "/" + s + " present " + r);
		return r;
	}

	/**
	 * Returns true if local video file is found otherwise false
	 * 
	 * @param lessonOrVideoUrl
	 * @return boolean
	 */
	public static boolean isLocalVideoPresent(Serializable lessonOrVideoUrl, int vid) {
		if (lessonOrVideoUrl instanceof Lesson) {
			return isLocalVideoPresent((Lesson) lessonOrVideoUrl, vid);
		}
		// Any non-Lesson value is hashed through toString; a null argument throws
		// NullPointerException here.
		return isLocalVideoPresent(getLocalVideoFileName(lessonOrVideoUrl.toString()));

	}

	/**
	 * Returns true if local video file is found otherwise false
	 * 
	 * @param filename
	 * @return boolean
	 */
	public static boolean isLocalVideoPresent(String filename) {

		android.util.Log.e(NewLocalStorage.class.getName(), filename + "/" + ABS_HDIR_PATH);

		File f = new File(ABS_HDIR_PATH, filename);
		if (f.exists()) {
			return true;
		} else {
			return false;
		}
	}

	/**
	 * Checks the space available for the size passed. Returns true space is
	 * available or else false
	 * 
	 * @param size
	 * @return boolean
	 */
	public static boolean isSpaceAvailable(long size) {
		android.util.Log.e(NewLocalStorage.class.getName(), "free space : " + getFreeSpace());
		// Strict less-than. With unmounted storage the free space is -1, so any non-negative size
		// returns false.
		if (size < getFreeSpace()) {
			return true;
		}
		return false;
	}
}
