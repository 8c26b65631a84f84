/*
 * Posts a system notification with a title, text and ticker, and can open an intent when the
 * notification is tapped. Both doNotify overloads first create the notification channel on Android
 * 8.0 and later, then build the notification with createBuilder and post it under notifyID. The
 * clear methods cancel by ID or cancel all of this app's notifications.
 */
package com.gallevik.merchant.app.utils;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Build;

import com.gallevik.merchant.app.R;

/**
 * 通知util
 */
public class NotificationUtils {
    /**
     * Every notification is posted under this ID, so a new one replaces any that is still showing.
     */
    private int notifyID = 1;
    private String channelId = "channel_id_notification";
    private String channelName = "channel_name_notification";
    private int importance = NotificationManager.IMPORTANCE_HIGH;
    private String channelDescription = "channel_notification";
    private Context mContext;
    /**
     * One request code with FLAG_UPDATE_CURRENT makes every notification reuse the same
     * PendingIntent, whose extras are replaced by those of the latest intent.
     */
    private int requestCode = 0x11;
    private NotificationManager mNotificationManager;

    public NotificationUtils(Context context) {
        this.mContext = context;
        mNotificationManager = (NotificationManager) mContext.getSystemService(Context.NOTIFICATION_SERVICE);
    }

    public void doNotify(String title, String subTitle, String ticker, Intent intent) {
        // An existing channel with this ID keeps its current settings, so creating it before every
        // notification leaves any user changes in place.
        createChannel();
        Notification.Builder builder = createBuilder(title, subTitle, ticker, intent);
        mNotificationManager.notify(notifyID, builder.build());
    }

    public void doNotify(String title, String subTitle, String ticker) {
        createChannel();
        Notification.Builder builder = createBuilder(title, subTitle, ticker, null);
        mNotificationManager.notify(notifyID, builder.build());
    }

    private Notification.Builder createBuilder(String title, String subTitle, String ticker, Intent intent) {
        if (intent == null) {
            // An empty intent keeps a content intent set when the caller gives none.
            intent = new Intent();
        }
        PendingIntent resultPendingIntent = PendingIntent
                .getActivity(mContext, requestCode, intent,
                        PendingIntent.FLAG_UPDATE_CURRENT);
        Notification.Builder mBuilder = new Notification.Builder(mContext);

        mBuilder.setContentTitle(title);
        mBuilder.setContentText(subTitle);
        mBuilder.setTicker(ticker);
        // On Android 8.0 and later the channel's settings decide sound and vibration, so this
        // default only matters on older versions.
        mBuilder.setDefaults(Notification.DEFAULT_SOUND);
        mBuilder.setSmallIcon(R.mipmap.chh_m_launcher);
        mBuilder.setLargeIcon(BitmapFactory.decodeResource(mContext.getResources(), R.mipmap.chh_m_launcher));
        mBuilder.setAutoCancel(true);
        mBuilder.setContentIntent(resultPendingIntent);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            mBuilder.setChannelId(channelId);
        }
        return mBuilder;
    }

    /**
     * clear all notification
     */
    public void clearAllNotification() {
        mNotificationManager.cancelAll();
    }

    /**
     * @param notifyId 通知的id
     */
    public void clearNotificationById(int notifyId) {
        // Passing 1, the value of notifyID, removes the notification that doNotify posted.
        mNotificationManager.cancel(notifyId);
    }

    private void createChannel() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationChannel mChannel =
                    new NotificationChannel(channelId,
                            channelName, importance);
            mChannel.setDescription(channelDescription);
            mChannel.enableLights(true);
            mChannel.setLightColor(Color.GREEN);
            mChannel.enableVibration(true);
            // Durations are in milliseconds and alternate between waiting and vibrating, starting
            // with a 100 ms wait.
            mChannel.setVibrationPattern(new long[]{100, 200, 300, 400, 500, 400, 300, 200, 400});
            mNotificationManager.createNotificationChannel(mChannel);
        }
    }


}
