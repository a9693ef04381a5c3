/*
 * Registers the app's notification channels on Android O and later: a low-importance channel with
 * sound and vibration off, and a high-importance channel. Older versions skip all of it. The old
 * channel id is deleted first so it does not stay beside its replacement.
 */
package com.nortanix.across.helper;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.os.Build;
import android.support.annotation.NonNull;
import android.util.Log;

import com.nortanix.across.R;

public class NotificationHelper {
    private static final String TAG = "NotificationHelper";

    public static void createChannels(@NonNull final Context context) {
        // Create the channels for O devices.
        if (Build.VERSION.SDK_INT >=
            Build.VERSION_CODES.O) {

            NotificationManager notificationManager =
                (NotificationManager) context.getSystemService(
                    Context.NOTIFICATION_SERVICE);

            // if the notificationManager is null, then return
            // immediately.
            if (notificationManager == null) {
                // Without the manager no channel can be created, so the method logs and stops
                // before any channel work.
                Log.e(TAG, "fail to get notification manager");
                return;
            }

            // remove old channel
            notificationManager.deleteNotificationChannel("foreground");

            // Channel ids and names come from string resources, so changing the id resource makes
            // a new channel instead of altering this one.
            NotificationChannel notificationChannel =
                new NotificationChannel(
                    context.getString(R.string.notification_channel_foreground_id),
                    context.getText(R.string.notification_channel_foreground),
                    NotificationManager.IMPORTANCE_LOW);

            // Configure the notification channel
            notificationChannel.setSound(null, null);
            notificationChannel.enableVibration(false);

            // Running this again on each start is harmless: for an id that already exists, Android
            // keeps the channel's importance and sound and only updates its name.
            notificationManager.createNotificationChannel(
                notificationChannel);

            notificationChannel = new NotificationChannel(
                context.getString(R.string.notification_channel_push_id),
                context.getText(R.string.notification_channel_push),
                NotificationManager.IMPORTANCE_HIGH
            );

            notificationManager.createNotificationChannel(notificationChannel);
        }
    }
}
