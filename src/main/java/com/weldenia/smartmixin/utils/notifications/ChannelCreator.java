package com.weldenia.smartmixin.utils.notifications;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.os.Build;

import com.weldenia.smartmixin.R;

/**
 * Creates the one high-importance channel that alerts are posted to. It must run before any
 * notification uses ALERT_CHANNEL_ID on API 26+, or the system drops that notification.
 */
public class ChannelCreator {
    public static final String ALERT_CHANNEL_ID = "com.weldenia.smartmixin.alerts";

    public static void createNotificationChannel(Context context) {
        // Notification channels only exist on API 26+
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            CharSequence name = context.getString(R.string.alert_channel_name);
            String description = context.getString(R.string.alert_channel_description);
            int importance = NotificationManager.IMPORTANCE_HIGH;
            // Keep this ID fixed: a different ID registers a separate channel, and users' settings
            // for the old one no longer apply.
            NotificationChannel channel = new NotificationChannel(ALERT_CHANNEL_ID, name, importance);
            channel.setDescription(description);
            // Register the channel with the system; you can't change the importance
            // or other notification behaviors after this
            NotificationManager notificationManager = context.getSystemService(NotificationManager.class);
            notificationManager.createNotificationChannel(channel);
        }
    }
}
