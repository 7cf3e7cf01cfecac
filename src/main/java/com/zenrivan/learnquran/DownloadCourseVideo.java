/*
 * Downloads one course video on an AsyncTask that the constructor starts, saving it under
 * DownLoadVideo.STORAGE_PATH with the file name captured at construction. onPreExecute marks that
 * name in DownLoadVideo.downloadStatus. doInBackground reads the URL from VideosMp4, checks free
 * space, copies the response body and returns one of the static result strings. onPostExecute runs
 * on the UI thread: it publishes the string to VideoPagerActivity.result, decrements
 * VideoPagerActivity.downlowdCounter and removes the status entry.
 */
package com.zenrivan.learnquran;

import android.app.Activity;
import android.os.AsyncTask;
import android.os.Environment;
import android.os.Handler;
import android.os.StatFs;
import android.util.Log;

import com.zenrivan.learnquran.domain.VideosMp4;
import com.zenrivan.learnquran.util.UQAUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class DownloadCourseVideo {

    private static final String TAG = "DownloadCourseVideo";

    /**
     * Snapshot taken at construction, used for the status key, the logs and the saved file's name,
     * so a later change of DownLoadVideo.filename does not move this download.
     */
    private String currentFileName= DownLoadVideo.filename;

    /**
     * These strings are the only values doInBackground returns, and onPostExecute matches them
     * with equals.
     */
    static public String success="success";
    static public String downloadError= "download error";
    static public String noDiskSpace= "no disk space";

    static public String noURLFound="no url found";

    private Activity context;

    /**
     * Returned for any status other than 200, not only 404.
     */
    static public String HTTP404NotFound="HTTP404NotFound";

    /**
     * The field initialiser has already copied DownLoadVideo.filename before this body runs, so
     * the name must be set before construction. The task starts immediately.
     */
    public DownloadCourseVideo(Activity context) {
        this.context = context;
        new DownloadingIT().execute();
    }

    private class DownloadingIT extends AsyncTask<Void, String, String> {

        File apkStorage = null;
        File outputFile = null;

        /**
         * Runs on the UI thread before doInBackground, so the status entry exists for the whole
         * download.
         */
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            //add to global
            DownLoadVideo.downloadStatus.put(currentFileName, "true");

        }

        /**
         * Every known result, downloadError too, sets VideoPagerActivity.result, decrements
         * downlowdCounter and clears the status entry. An unrecognized result string would leave all
         * three unchanged.
         */
        @Override
        protected void onPostExecute(String result) {
            // If any branch below throws, the catch still records downloadError, decrements the
            // counter and clears the entry.
            try {

                if (result.equals(success)) {
                    if(LearnQuran.DEV_MODE)
                        Log.e(TAG, "download completed:" + currentFileName);
                    VideoPagerActivity.result = success;
                    VideoPagerActivity.downlowdCounter--;

                    //delete from global
                    DownLoadVideo.downloadStatus.remove(currentFileName);

                } else if (result.equals(noDiskSpace)) {
                    if(LearnQuran.DEV_MODE)
                        Log.e(TAG, "download failed" + noDiskSpace);
                    VideoPagerActivity.result = noDiskSpace;
                    VideoPagerActivity.downlowdCounter--;
                    //delete from global
                    DownLoadVideo.downloadStatus.remove(currentFileName);

                } else if (result.equals(noURLFound)) {
                    if(LearnQuran.DEV_MODE)
                        Log.e(TAG, "download failed" + noURLFound);
                    VideoPagerActivity.result = noURLFound;
                    VideoPagerActivity.downlowdCounter--;
                    //delete from global
                    DownLoadVideo.downloadStatus.remove(currentFileName);

                } else if (result.equals(HTTP404NotFound)) {
                    if(LearnQuran.DEV_MODE)
                        Log.e(TAG, "download failed" + noURLFound);
                    VideoPagerActivity.result = HTTP404NotFound;
                    VideoPagerActivity.downlowdCounter--;
                    //delete from global
                    DownLoadVideo.downloadStatus.remove(currentFileName);

                } else if (result.equals(downloadError)) {
                    if(LearnQuran.DEV_MODE)
                        Log.e(TAG, "download failed" + downloadError);
                    VideoPagerActivity.result = downloadError;
                    VideoPagerActivity.downlowdCounter--;
                    //delete from global
                    DownLoadVideo.downloadStatus.remove(currentFileName);

                }
            } catch (Exception e) {
                e.printStackTrace();
                if(LearnQuran.DEV_MODE)
                    Log.e(TAG, "download failed2");
                // A Handler made here binds to the main Looper, since onPostExecute runs on the UI
                // thread. The posted Runnable only logs after three seconds.
                Handler handler = new Handler();
                handler.postDelayed(new Runnable() {
                    public void run() {
                        Log.e(TAG, "download again2");

                    }
                }, 3000);
                if(LearnQuran.DEV_MODE)
                    Log.e(TAG, "Download Failed with Exception - " + e.getLocalizedMessage());

                VideoPagerActivity.result = downloadError;
                VideoPagerActivity.downlowdCounter--;

                //delete from global
                DownLoadVideo.downloadStatus.remove(currentFileName);

            }

            super.onPostExecute(result);
        }

        @Override
        protected String doInBackground(Void... arg0) {

            // A null URL skips the network entirely and yields noURLFound.
            if (VideosMp4.getUrl() != null) {
                HttpURLConnection c = null;
                FileOutputStream fos = null;
                InputStream is = null;
                try {
                    URL url = new URL(VideosMp4.getUrl());
                    c = (HttpURLConnection) url.openConnection();
                    long contentLength  = c.getContentLength();
                    File path = Environment.getExternalStorageDirectory();
                    StatFs stat = new StatFs(path.getPath());
                    long blockSize = stat.getBlockSize();
                    long availableBlocks = stat.getAvailableBlocks();
                    // The multiplication is done in long before the integer division, so the size
                    // is whole MiB rounded down. For example, 262144 free blocks of 4096 bytes is
                    // 1073741824 bytes, which divides by 1048576 to give 1024.
                    double availableSize = (availableBlocks*blockSize)/(1024*1024);

                    // Long division truncates first: a 52428800-byte body gives 50, and a content
                    // length of -1 (unknown) gives 0. The check below then needs more than 1.25 ×
                    // 50 = 62.5 MiB free, so 63 passes and 62 fails.
                    double requiredSize=(contentLength/(1024*1024));

                    if (LearnQuran.DEV_MODE)
                        Log.e(TAG, availableSize+":"+(requiredSize));
                    //plus 25% files size
                    if ( (1.25*(requiredSize)) < availableSize) {

                        // expect HTTP 200 OK, so we don't mistakenly save error report
                        // instead of the file
                        c.setRequestMethod("GET");
                        c.connect();

                        // Any non-200 status, 500 included, returns before the output file is
                        // opened, so no error body is ever written.
                        if (c.getResponseCode() != HttpURLConnection.HTTP_OK) {
                            Log.e(TAG, "Server returned HTTP " + c.getResponseCode()
                                    + " " + c.getResponseMessage());
                            return HTTP404NotFound;
                        }

                        apkStorage = new File(DownLoadVideo.STORAGE_PATH + "/");
                        if (LearnQuran.DEV_MODE)
                            Log.e("storage directory2", ""+DownLoadVideo.STORAGE_PATH);

                        if (!apkStorage.exists()) {
                            apkStorage.mkdirs();
                        }

                        // The name taken at construction, the same as the status key.
                        outputFile = new File(apkStorage, currentFileName);

                        // createNewFile runs only when the file is absent; an existing file is
                        // truncated by the FileOutputStream opened next, which does not append.
                        if (!outputFile.exists()) {

                            outputFile.createNewFile();
                            if(LearnQuran.DEV_MODE)
                                Log.e(TAG, "File Created"+currentFileName);

                        }

                        fos = new FileOutputStream(outputFile);
                        is = c.getInputStream();

                        // Copies in 1024-byte chunks; read returns -1 only at end of stream.
                        byte[] buffer = new byte[1024];
                        int len1 = 0;
                        while ((len1 = is.read(buffer)) != -1) {
                            fos.write(buffer, 0, len1);
                        }

                        // Reached only after the whole stream is copied. A read or write error
                        // jumps to the catch, which closes the streams and deletes the partial file.
                        fos.close();
                        is.close();
                        return success;
                    }else {
                        return noDiskSpace;
                    }
                } catch (Exception e) {
                    // outputFile is non-null here only once the response was 200 and the name was
                    // resolved, so failures earlier, such as StatFs or the connection, delete
                    // nothing.
                    e.printStackTrace();
                    UQAUtil.safeClose(fos);
                    UQAUtil.safeClose(is);
                    if (outputFile != null) outputFile.delete();
                    outputFile = null;
                    Log.e(TAG, "Download Error Exception " + e.getMessage());
                    return downloadError;
                } finally {
                    // The finally block runs after every return inside the try, success and
                    // noDiskSpace included, so the connection is released on all those paths.
                    if (c != null) c.disconnect();
                }
            }
            // Reached only when VideosMp4.getUrl() was null.
            return noURLFound;


        }
    }

}
