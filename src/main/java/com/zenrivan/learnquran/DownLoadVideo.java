/*
 * Guards and starts course video downloads into the UQA folder at the root of external storage,
 * and checks for or deletes files there. The static filename is the shared handoff. It must be set
 * before download or startDownload, because DownloadCourseVideo copies it when constructed and
 * then saves and tracks the download under that name. download checks storage and connectivity,
 * then startDownload builds a DownloadCourseVideo, whose task records the name in downloadStatus
 * until it ends.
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

public class DownLoadVideo {
    public static String DirectoryName="UQA";
    public static String filename;
    public static String STORAGE_PATH=Environment.getExternalStorageDirectory().toString()+"/"+DirectoryName;
    public static String url;
    public static String link;

    /**
     * Keyed by the name each DownloadCourseVideo captured. An entry lasts from that task's
     * onPreExecute until its onPostExecute removes it.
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
                Log.e("DownloadActivity", "Directory Created.");

        }
    }

    /**
     * "Success" comes back whether or not a download began; the actual result reaches
     * VideoPagerActivity.result and downlowdCounter later.
     */
    public String startDownload(Activity context){
        if(isConnectingToInternet(context)) {
            new DownloadCourseVideo(context);

        }else{
            Toast.makeText(context, "Oops!! There is no internet connection. Please enable internet connection and try again." , Toast.LENGTH_SHORT).show();
        }
        return "Success";
    }


    public boolean isExternalStorageWritable() {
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
     * A null from getActiveNetworkInfo means no active network, and that counts as offline.
     */
    public boolean isConnectingToInternet(Activity context){
        ConnectivityManager connectivity = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = connectivity.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    /**
     * Reads the static filename. If it is still null, the File(File, String) constructor throws
     * NullPointerException before any check runs.
     */
    public boolean filePresentOrNot(){

        apkStorage = new File(STORAGE_PATH+"/");
        if (apkStorage.exists()) {
            outputFile = new File(apkStorage,filename);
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
     * The parameter shadows the static filename, so this can check any name without touching the
     * shared one.
     */
    public boolean filePresentOrNot2(String filename){

        apkStorage = new File(STORAGE_PATH+"/");
        if (apkStorage.exists()) {
            outputFile = new File(apkStorage,filename);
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
     * Deletes STORAGE_PATH/filename without checking that it exists. File.delete just returns
     * false when nothing is there, and that result is dropped.
     */
    public void deleteFile(){

        apkStorage = new File(STORAGE_PATH+"/");
         outputFile = new File(apkStorage,filename);
         outputFile.delete();
    }

    /**
     * Checks run in the order writable, online, mounted, and the first failure chooses the toast.
     * startDownload tests connectivity once more.
     */
    public void download(Activity context) {
        if (isExternalStorageWritable()) {
            if(isConnectingToInternet(context)) {
                if(isSDCardPresent()) {
                    if(LearnQuran.DEV_MODE)
                        Log.e("download", "in download");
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
