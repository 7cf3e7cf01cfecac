package com.zenrivan.learnquran.domain;

/**
 * The download URL of the last requested course video, set by VideoURLReciever and read by
 * DownloadCourseVideo.
 */
public class VideosMp4 {

	/**
	 * A single shared value: a second request overwrites it, even if the first value has not been
	 * read yet.
	 */
	private static String url;

	public static String getUrl() {
		return url;
	}

	public static void setUrl(String url) {
		VideosMp4.url = url;
	}
}
