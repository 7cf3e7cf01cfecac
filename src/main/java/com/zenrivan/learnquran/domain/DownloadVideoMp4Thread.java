/*
 * Background thread that fetches the mp4 download URL for one part of the current lesson and then
 * downloads the video. The query is built from the current course index, the user's current lesson
 * number and the part given to the constructor. After the download returns, the outcome in the
 * static VideoPagerActivity.result is shown as a toast on the UI thread. The file name for that
 * toast is read from DownLoadVideo.filename when the thread is constructed.
 */
package com.zenrivan.learnquran.domain;

import android.app.Activity;
import android.util.Log;

import com.belnorio.android.ui.Helper;
import com.zenrivan.connector.UQAConnector;
import com.zenrivan.connector.VideoURLReciever;
import com.zenrivan.learnquran.DownLoadVideo;
import com.zenrivan.learnquran.DownloadCourseVideo;
import com.zenrivan.learnquran.LearnQuran;
import com.zenrivan.learnquran.VideoPagerActivity;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class DownloadVideoMp4Thread extends Thread {
	Activity ctx;
	String part;
	String fileName;

	public DownloadVideoMp4Thread(Activity activity, String part) {
		this.ctx = activity;
		this.part = part;
		// Captured at construction, so the toast names the file that was current when the thread
		// was created.
		this.fileName=DownLoadVideo.filename;
	}

	

	@Override
	public void run() {
		downloadVideo(part);
		// Toasts go through the UI thread; a result matching none of the constants shows nothing.
		ctx.runOnUiThread(new Runnable() {
			public void run() {
				if(VideoPagerActivity.result==DownloadCourseVideo.success){
					Helper.toast(ctx, "Download completed"
							+ " " + fileName);
				}else if(VideoPagerActivity.result==DownloadCourseVideo.noDiskSpace){
					Helper.toast(ctx, "No disk space");
				}else if(VideoPagerActivity.result==DownloadCourseVideo.downloadError){
					Helper.toast(ctx, "Download failed");
				}else if(VideoPagerActivity.result==DownloadCourseVideo.noURLFound){
					Helper.toast(ctx, "No url found");
				}else if(VideoPagerActivity.result==DownloadCourseVideo.HTTP404NotFound){
					Helper.toast(ctx, "HTTP404NotFound");
				}
			}
		});
		System.gc();
		
	}

	private void downloadVideo(String part) {
		List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
		nameValuePairs.add(new BasicNameValuePair("key", "YOUR_API_KEY"));
		nameValuePairs.add(new BasicNameValuePair("courseName", LearnQuran.getCurrentCourseIndex()+""));
		
		 // Needs LearnQuran.user and its current lesson to be set, or this line throws
		 // NullPointerException.
		 int lessonNo = LearnQuran.user.getCurrentLesson().getLessonNo();
		
		if(LearnQuran.DEV_MODE){
			Log.e("VPA course index",""+LearnQuran.getCurrentCourseIndex()+":"+lessonNo+":"+part);
		}
		nameValuePairs.add(new BasicNameValuePair("lessonNumber", lessonNo
				+ ""));
		// Pairs are appended in order key, courseName, lessonNumber, part, so course 2, lesson 5,
		// part "a" ends the URL with "&courseName=2&lessonNumber=5&part=a". A null part would
		// throw when appendParamToURL trims it.
		nameValuePairs.add(new BasicNameValuePair("part", part));

		//creating URL
		VideoURLReciever task = new VideoURLReciever(ctx);

		//Get Download Video URL, and wait for it: the download reads it from VideosMp4
		try {
			task.execute(appendParamToURL(
					UQAConnector.UQA_DOWNLOAD_VIDEO_URL, nameValuePairs)).get();
		} catch (Exception e) {
			// Any failure of the URL task is only printed, and the download below still runs.
			e.printStackTrace();
		}
		
		new DownLoadVideo().download(ctx);
		
	}

	
	/**
	 * Null or empty params return the link unchanged; otherwise each pair is added as
	 * "&name=value" after a "?", with values trimmed.
	 */
	private String appendParamToURL(String link, List<NameValuePair> params) {
		StringBuilder url = new StringBuilder(link);
		if (params != null && !params.isEmpty()) {
			url.append("?");
			for (NameValuePair param : params) {
				url.append("&").append(param.getName()).append("=")
						.append(param.getValue().trim());
			}
		}

		return url.toString();
	}

}
