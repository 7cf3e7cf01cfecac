package com.zenrivan.learnquran;

import android.app.NotificationManager;
import android.content.Context;

import androidx.core.app.NotificationCompat;

/**
 * Shows a single notification with fixed id 1. completeNotification and failedNotification only
 * change the builder text, and nothing appears until sendNotification runs.
 */
public class NotificationHelper {
    private static final String CHANNEL_ID = "1";

    private Context mContext;
    NotificationCompat.Builder mBuilder;
    NotificationCompat.Builder builder;

    public NotificationHelper(Context context){
        mContext=context;
        mBuilder = new NotificationCompat.Builder(mContext);

    }

    public void sendNotification(){
        mBuilder.setSmallIcon(R.drawable.ic_launcher);

        // sendNotification resets the text, overwriting any text set by completeNotification or
        // failedNotification.
        mBuilder.setContentTitle("My notification");
        mBuilder.setContentText("Hello World!");

        NotificationManager mNotificationManager =
                (NotificationManager) mContext.getSystemService(Context.NOTIFICATION_SERVICE);

        // Id 1 is also the id DownloadeBookBundle uses, so the two notifications replace each
        // other.
        mNotificationManager.notify(1, mBuilder.build());
    }

    public void completeNotification(){
        mBuilder.setContentText("Download complete");
    }

    public void failedNotification(){
        mBuilder.setContentText("Download failed");
    }

}
