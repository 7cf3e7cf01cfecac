/*
 * Checks storage and connectivity before starting an e-book bundle download, and reports whether a
 * file exists in the bundle folder under the public Downloads directory. download runs the checks
 * in order and, when they pass, startDownload builds a DownloadeBookBundle, which starts its own
 * background task. downloadStatus is a static map that task fills while it runs, so any caller can
 * see that a download is in progress. Instances hold only the two File fields that the presence
 * checks overwrite on each call.
 */
package com.zenrivan.learnquran;

import android.app.Activity;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Environment;
import android.util.Log;
import android.widget.Toast;

import com.belnorio.android.ui.Helper;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

public class DownLoadEBook {
    public static String DirectoryName="LearnQuranEbookBundle";
    /**
     * Computed once when the class loads, after DirectoryName is set above it, so a later change
     * to DirectoryName does not move this path.
     */
    public static String STORAGE_PATH= Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS).toString()+"/"+DirectoryName;
    public static String url;
    public static String link;
    public static String filename;

    /**
     * Holds "true" under DownloadeBookBundle.currentFileName from that task's onPreExecute until
     * its onPostExecute removes the entry.
     */
    public static Map<String,String> downloadStatus= new HashMap<String, String>();

    private File apkStorage;
    private File outputFile;

    public static boolean isSDCardPresent() {
        if(Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED))
        {
            return true;
        }
        return false ;
    }

    public void createDirectory(){

        File folder = new File(STORAGE_PATH);

        if (!folder.exists()) {
            folder.mkdirs();
            if(LearnQuran.DEV_MODE)
                Log.e("DownLoadEBook", "Directory Created.");

        }
    }

    /**
     * Returns "Success" in both branches, so the string does not say whether a download started;
     * the real outcome arrives later in VideoPagerActivity.result.
     */
    public String startDownload(Activity context){
        if(isConnectingToInternet(context)) {
            new DownloadeBookBundle(context);

        }else{
            Toast.makeText(context, "Oops!! There is no internet connection. Please enable internet connection and try again." , Toast.LENGTH_SHORT).show();
        }
        return "Success";
    }

    /**
     * The context argument is not read; writable here means the storage state is exactly
     * MEDIA_MOUNTED.
     */
    public boolean isExternalStorageWritable(Activity context) {
        String state = Environment.getExternalStorageState();

        if (Environment.MEDIA_MOUNTED.equals(state)) {
            return true;
        }
        return false;
    }

    public boolean isExternalStorageReadable() {
        String state = Environment.getExternalStorageState();
        if (Environment.MEDIA_MOUNTED.equals(state) ||
                Environment.MEDIA_MOUNTED_READ_ONLY.equals(state)) {
            return true;
        }
        return false;
    }

    /**
     * getActiveNetworkInfo gives null when no network is active, and that case counts as offline.
     */
    public boolean isConnectingToInternet(Activity context){
        ConnectivityManager connectivity = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = connectivity.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    /**
     * Looks for DownloadeBookBundle.currentFileName, the same name the bundle task writes to and
     * uses as its status key.
     */
    public boolean filePresentOrNot(){

        apkStorage = new File(STORAGE_PATH+"/");
        if (apkStorage.exists()) {
            outputFile = new File(apkStorage, DownloadeBookBundle.currentFileName);
            if (outputFile.exists()) {
                return true;
            } else {
                return false;
            }
        }
        else
            return false;
    }

    public boolean filePresentOrNot2(String filename){

        apkStorage = new File(STORAGE_PATH+"/");
        if (apkStorage.exists()) {
            outputFile = new File(apkStorage, filename);
            if (outputFile.exists()) {
                return true;
            } else {
                return false;
            }
        }
        else
            return false;
    }

    /**
     * The checks run in the order writable, online, mounted, and the first one that fails picks
     * the toast. startDownload then repeats the online test.
     */
    public void download(Activity context) {
        if (isExternalStorageWritable(context)) {
            if(isConnectingToInternet(context)) {
                if(isSDCardPresent()) {
                    if(LearnQuran.DEV_MODE)
                        Log.e("DownLoadEBook", "in download");
                    startDownload(context);
                }else{
                    Helper.toast(context, "mountable storage not present");
                }
            }else{
                Helper.toast(context, "no internet connectivity");
            }
        }else{
            Helper.toast(context, "permissions denied");
        }
    }
}
