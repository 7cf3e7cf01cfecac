/*
 * Background thread that fetches the e-book bundle download URL, downloads the bundle, and then
 * reports the outcome as a toast on the UI thread. The outcome comes from the static
 * VideoPagerActivity.result, compared with the DownloadCourseVideo status constants. The file name
 * is captured when the thread is constructed, so the toast names the file that was current at that
 * moment.
 */
package com.zenrivan.learnquran.domain;

import android.app.Activity;
import android.os.AsyncTask;

import com.belnorio.android.ui.Helper;
import com.zenrivan.connector.EBookBundleURLReciever;
import com.zenrivan.connector.UQAConnector;
import com.zenrivan.learnquran.DownLoadEBook;
import com.zenrivan.learnquran.DownloadCourseVideo;
import com.zenrivan.learnquran.DownloadeBookBundle;
import com.zenrivan.learnquran.VideoPagerActivity;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutionException;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class DownloadEbookBundleThread extends Thread {
	Activity ctx;
	String part;
	String fileName;

	public DownloadEbookBundleThread(Activity activity) {
		this.ctx = activity;
		// Copied now so that a later change to currentFileName does not alter the name in the
		// completion toast.
		this.fileName=DownloadeBookBundle.currentFileName;
	}

	

	@Override
	public void run() {
		// Blocks this worker thread until both the URL lookup and the download return.
		downloadEbookBundle();
		// Toasts must be shown on the UI thread; a result matching none of the constants shows
		// nothing.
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

	private void downloadEbookBundle() {
		List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
		nameValuePairs.add(new BasicNameValuePair("key", "YOUR_API_KEY"));

		//creating URL
		EBookBundleURLReciever task = new EBookBundleURLReciever(ctx);

		// Get ebook bundle download URL and wait for it
		
		AsyncTask<String, ?, ?> urlTask = task.execute(appendParamToURL(
				UQAConnector.UQA_DOWNLOAD_EBOOK_BUNDLE_URL, nameValuePairs));
		try {
			// Blocking here ensures the URL receiver has finished before the download starts.
			urlTask.get();
		} catch (ExecutionException e) {
			
			// Failures are only printed, and the download below is still attempted.
			e.printStackTrace();
		} catch (InterruptedException e) {
			
			e.printStackTrace();
		}
		
		new DownLoadEBook().download(ctx);
		
	}

	
	/**
	 * Null or empty params return the link unchanged; otherwise link L with key=K yields
	 * "L?&key=K", each value trimmed.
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
