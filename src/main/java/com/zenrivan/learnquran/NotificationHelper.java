/*
 * Builds one notification on channel "1" and posts it with id 1. completeNotification and
 * failedNotification only change its text, which takes effect when sendNotification posts
 * afterwards.
 */
package com.zenrivan.learnquran;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.os.Build;

import androidx.core.app.NotificationCompat;

public class NotificationHelper {
    private static final String CHANNEL_ID = "1";

    private Context mContext;
    NotificationCompat.Builder mBuilder;
    NotificationCompat.Builder builder;

    /**
     * The builder is created once, and its text reads "Hello World!" until one of the setters
     * replaces it.
     */
    public NotificationHelper(Context context){
        mContext=context;
        mBuilder = new NotificationCompat.Builder(mContext, CHANNEL_ID);
        mBuilder.setContentText("Hello World!");

    }

    public void sendNotification(){
        mBuilder.setSmallIcon(R.drawable.ic_launcher);

        // The text stays as completeNotification or failedNotification set it.
        mBuilder.setContentTitle("My notification");

        NotificationManager mNotificationManager =
                (NotificationManager) mContext.getSystemService(Context.NOTIFICATION_SERVICE);
        // On API 26 and later the notification shows only on an existing channel.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O)
            mNotificationManager.createNotificationChannel(new NotificationChannel(CHANNEL_ID,
                    "Downloads", NotificationManager.IMPORTANCE_DEFAULT));

        // The fixed id 1 means a repeated send replaces the earlier notification instead of adding
        // a new one.
        mNotificationManager.notify(1, mBuilder.build());
    }

    public void completeNotification(){
        mBuilder.setContentText("Download complete");
    }

    public void failedNotification(){
        mBuilder.setContentText("Download failed");
    }

}
