/*
 * Downloads the e-book bundle zip on an AsyncTask that the constructor starts, saving it as
 * currentFileName under DownLoadEBook.STORAGE_PATH and showing progress in a notification with id
 * 1. onPreExecute marks the name in DownLoadEBook.downloadStatus and posts a determinate bar at
 * zero. doInBackground reads EbookBundle's URL, checks free space, copies the body and returns one
 * of the static result strings. onPostExecute updates the notification text, publishes the result
 * to VideoPagerActivity.result and clears the status entry. VideoPagerActivity.downlowdCounter is
 * not touched.
 */
package com.zenrivan.learnquran;

import android.app.Activity;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Environment;
import android.os.Handler;
import android.os.StatFs;
import android.util.Log;

import androidx.core.app.NotificationCompat;

import com.zenrivan.learnquran.domain.EbookBundle;
import com.zenrivan.learnquran.util.UQAUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class DownloadeBookBundle {

    /**
     * The manager and the builder are shared by the constructor and all three task callbacks,
     * which keep updating one notification through them.
     */
    private NotificationManager mNotifyManager;
    private NotificationCompat.Builder build;

    private static final String TAG = "DownloadeBookBundle";

    static public String success="success";
    static public String downloadError= "download error";
    static public String noDiskSpace= "no disk space";

    static public String noURLFound="no url found";

    private Activity context;

    /**
     * Public and static, so DownLoadEBook's presence check and this task use one name. Changing it
     * while a task runs would make the saved file, the status key put in onPreExecute and the key
     * removed in onPostExecute disagree.
     */
    static public String currentFileName="eBook_Bundle.zip";

    static public String HTTP404NotFound="HTTP404NotFound";
    /**
     * Every notify call uses this same id, so each update replaces the previous notification
     * rather than adding another.
     */
    int id = 1;

    public DownloadeBookBundle(Activity context) {
        this.context = context;
        mNotifyManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        // On API 26 and later the notification shows only if a channel with id "ebook_bundle"
        // exists, so it is made here.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O)
            mNotifyManager.createNotificationChannel(new NotificationChannel("ebook_bundle",
                    "E Bundle", NotificationManager.IMPORTANCE_LOW));
        // The builder's channel id must match the channel created just above for the notification
        // to appear on API 26 and later.
        build = new NotificationCompat.Builder(context,"ebook_bundle");
        build.setContentTitle("E Bundle")
                .setContentText("Download in progress")
                .setSmallIcon(R.drawable.ic_launcher);

        // Started last, after the builder is configured, because onPreExecute posts the first
        // notification from it.
        new DownloadingIT().execute();
    }

    private class DownloadingIT extends AsyncTask<Void, String, String> {

        File apkStorage = null;
        File outputFile = null;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            //add to global
            DownLoadEBook.downloadStatus.put(currentFileName, "true");

            // Sets a determinate bar at 0 of 100; nothing advances it, and doInBackground later
            // switches it to indeterminate.
            build.setProgress(100, 0, false);
            mNotifyManager.notify(id, build.build());
        }

        @Override
        protected void onPostExecute(String result) {
            // A failure shows "Download failed".
            build.setContentText(success.equals(result) ? "Download complete" : "Download failed");
            // Removes the progress bar
            build.setProgress(0,0,false);
            // Posted before the try, so the notification reflects the result even if a branch
            // below throws.
            mNotifyManager.notify(id, build.build());
            try {

                // Every known result sets VideoPagerActivity.result and clears the status entry.
                // An unrecognised string would leave both unchanged while the notification still
                // reads "Download failed".
                if (result.equals(success)) {
                    if(LearnQuran.DEV_MODE)
                        Log.e(TAG, "download completed:" + currentFileName);
                    VideoPagerActivity.result = success;

                    //delete from global
                    DownLoadEBook.downloadStatus.remove(currentFileName);

                } else if (result.equals(noDiskSpace)) {
                    if(LearnQuran.DEV_MODE)
                        Log.e(TAG, "download failed" + noDiskSpace);
                    VideoPagerActivity.result = noDiskSpace;
                    //delete from global
                    DownLoadEBook.downloadStatus.remove(currentFileName);

                } else if (result.equals(noURLFound)) {
                    if(LearnQuran.DEV_MODE)
                        Log.e(TAG, "download failed" + noURLFound);
                    VideoPagerActivity.result = noURLFound;
                    //delete from global
                    DownLoadEBook.downloadStatus.remove(currentFileName);

                } else if (result.equals(HTTP404NotFound)) {
                    if(LearnQuran.DEV_MODE)
                        Log.e(TAG, "download failed" + noURLFound);
                    VideoPagerActivity.result = HTTP404NotFound;
                    //delete from global
                    DownLoadEBook.downloadStatus.remove(currentFileName);

                } else if (result.equals(downloadError)) {
                    if(LearnQuran.DEV_MODE)
                        Log.e(TAG, "download failed" + downloadError);
                    VideoPagerActivity.result = downloadError;
                    //delete from global
                    DownLoadEBook.downloadStatus.remove(currentFileName);

                }
            } catch (Exception e) {
                e.printStackTrace();
                if(LearnQuran.DEV_MODE)
                    Log.e(TAG, "download failed2");
                // Bound to the main Looper, since onPostExecute runs on the UI thread; the posted
                // Runnable only logs after three seconds.
                Handler handler = new Handler();
                handler.postDelayed(new Runnable() {
                    public void run() {
                        Log.e(TAG, "download again2");

                    }
                }, 3000);
                if(LearnQuran.DEV_MODE)
                    Log.e(TAG, "Download Failed with Exception - " + e.getLocalizedMessage());

                VideoPagerActivity.result = downloadError;

                //delete from global
                DownLoadEBook.downloadStatus.remove(currentFileName);

            }

            super.onPostExecute(result);
        }

        @Override
        protected String doInBackground(Void... arg0) {

            // A null URL skips the network and returns noURLFound, which the notification then
            // shows as failed.
            if (EbookBundle.getUrl() != null) {
                HttpURLConnection c = null;
                FileOutputStream fos = null;
                InputStream is = null;
                try {
                    URL url = new URL(EbookBundle.getUrl());
                    c = (HttpURLConnection) url.openConnection();
                    long contentLength  = c.getContentLength();
                    File path = Environment.getExternalStorageDirectory();
                    StatFs stat = new StatFs(path.getPath());
                    long blockSize = stat.getBlockSize();
                    long availableBlocks = stat.getAvailableBlocks();
                    // Long multiplication, then integer division gives whole MiB rounded down:
                    // 2147483648 free bytes becomes 2048.
                    double availableSize = (availableBlocks*blockSize)/(1024*1024);

                    // Truncating division: a 10485760-byte zip gives 10, so more than 12.5 MiB
                    // must be free, meaning 13 passes and 12 fails. A length of -1 (unknown) gives
                    // 0, so any whole free MiB is enough.
                    double requiredSize=(contentLength/(1024*1024));

                    if (LearnQuran.DEV_MODE)
                        Log.e(TAG, availableSize+":"+(requiredSize));
                    //plus 25% files size
                    if ( (1.25*(requiredSize)) < availableSize) {

                        // expect HTTP 200 OK, so we don't mistakenly save error report
                        // instead of the file
                        c.setRequestMethod("GET");
                        c.connect();

                        // Any non-200 status returns here, before the zip is opened, so an error
                        // page is never saved as the bundle.
                        if (c.getResponseCode() != HttpURLConnection.HTTP_OK) {
                            Log.e(TAG, "Server returned HTTP " + c.getResponseCode()
                                    + " " + c.getResponseMessage());
                            return HTTP404NotFound;
                        }

                        apkStorage = new File(DownLoadEBook.STORAGE_PATH + "/");
                        if (LearnQuran.DEV_MODE)
                            Log.e("storage directory2", ""+DownLoadEBook.STORAGE_PATH);

                        if (!apkStorage.exists()) {
                            apkStorage.mkdirs();
                        }

                        // The same static name used as the status key and checked by
                        // DownLoadEBook.filePresentOrNot.
                        outputFile = new File(apkStorage, DownloadeBookBundle.currentFileName);

                        if (!outputFile.exists()) {

                            outputFile.createNewFile();
                            if(LearnQuran.DEV_MODE)
                                Log.e(TAG, "File Created"+currentFileName);

                        }

                        // FileOutputStream without append truncates an existing zip, so a
                        // re-download overwrites rather than extends it.
                        fos = new FileOutputStream(outputFile);
                        is = c.getInputStream();

                        // No progress is published from the copy loop, so the bar stays
                        // indeterminate until onPostExecute removes it.
                        byte[] buffer = new byte[1024];
                        int len1 = 0;
                        build.setProgress(100, 0, true);
                        // Switches the notification to an indeterminate progress bar.
                        mNotifyManager.notify(id, build.build());
                        while ((len1 = is.read(buffer)) != -1) {
                            fos.write(buffer, 0, len1);

                        }

                        // Reached only after a full copy. An error mid-stream goes to the catch,
                        // which closes the streams and deletes the partial zip.
                        fos.close();
                        is.close();
                        return success;
                    }else {
                        return noDiskSpace;
                    }
                } catch (Exception e) {
                    // An exception before outputFile is set, such as from StatFs or the
                    // connection, deletes nothing.
                    e.printStackTrace();
                    UQAUtil.safeClose(fos);
                    UQAUtil.safeClose(is);
                    if (outputFile != null) outputFile.delete();
                    outputFile = null;
                    Log.e(TAG, "Download Error Exception " + e.getMessage());
                    return downloadError;
                } finally {
                    // Runs after every return inside the try, so the connection is released on
                    // success and noDiskSpace alike.
                    if (c != null) c.disconnect();
                }
            }
            // Reached only when EbookBundle.getUrl() was null.
            return noURLFound;


        }
    }

}
