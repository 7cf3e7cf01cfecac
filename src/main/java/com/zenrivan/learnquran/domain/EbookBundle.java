/*
 * Holds a static e-book bundle URL and starts or guards the bundle download. It also opens the
 * storage folder in an external viewer.
 */
package com.zenrivan.learnquran.domain;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.belnorio.android.ui.Helper;
import com.zenrivan.learnquran.DownLoadEBook;
import com.zenrivan.learnquran.DownloadeBookBundle;
import com.zenrivan.learnquran.MainActivity;

public class EbookBundle {
	private static String url;

	public static String getUrl() {
		return url;
	}



	public static void setUrl(String url) {
		EbookBundle.url = url;
	}

	public static void openFolder(Context context) {
		Intent intent = new Intent(Intent.ACTION_VIEW);
		String path =DownLoadEBook.STORAGE_PATH;
		  Uri uri = Uri.parse(path);
		  intent.setDataAndType(uri, "*/*");
		context.startActivity(intent);

	}
	
	// Start download
	public static void startDownloadEBookBundle(Activity context) {
		// A non-null entry for the current file name is taken to mean a download is already
		// running.
		String status = DownLoadEBook.downloadStatus.get(DownloadeBookBundle.currentFileName);
		DownLoadEBook DE = new DownLoadEBook();
		
		if(status==null){

			// An existing file is opened instead of downloaded again.
			if(DE.filePresentOrNot()!=true){
					// The download thread starts only after storage permission was recorded;
					// otherwise permission is requested and the user has to tap again.
					if(MainActivity.storagePermission==true){	
					Helper.toast(context, "Download started");
					
					Thread dQTThread = new DownloadEbookBundleThread(
							context);
					dQTThread.start();
					}else{
						Helper.toast(context, "Please grant storage access");
						MainActivity ma = new MainActivity();
						ma.askStoragepermission(context);
					}
				
			} else {
				Helper.toast(context, "File already exists");
				openFolder(context);
			}
				
		} else {
			
			Helper.toast(context, "Download is in progress");
			
		}
		
		
		
	}
	
	
}
