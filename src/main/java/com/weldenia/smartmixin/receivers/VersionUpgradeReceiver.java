/*
 * Runs a one-time migration when the app package is replaced by an update. onReceive compares the
 * version code that AppVersion saved earlier with a threshold. When the saved code is lower,
 * existing Netatmo weather widgets get a one-off task and a periodic update through TaskManager,
 * and an old notification channel is deleted. The current version code is then saved.
 */
package com.weldenia.smartmixin.receivers;

import android.app.NotificationManager;
import android.appwidget.AppWidgetManager;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.util.Log;

import com.weldenia.smartmixin.utils.AppVersion;
import com.weldenia.smartmixin.utils.TaskManager;
import com.weldenia.smartmixin.widgets.netatmo_weather.NetatmoWeatherWidget;
import com.weldenia.smartmixin.widgets.netatmo_weather.NetatmoWeatherWidgetConfig;

public class VersionUpgradeReceiver extends BroadcastReceiver {

    private void deleteNotificationChannel(Context context, String id) {
        // Notification channels exist only from API 26 (O), so older devices skip the deletion.
        int sdkVersion = Build.VERSION.SDK_INT;
        if (sdkVersion >= Build.VERSION_CODES.O) {
            Log.d("smartmixin", "[VersionUpgradeReceiver] Delete WidgetUpdate notification channel");

            NotificationManager notificationManager = context.getSystemService(NotificationManager.class);
            notificationManager.getNotificationChannel(id);
            notificationManager.deleteNotificationChannel(id);
        }
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        Log.d("smartmixin", "[VersionUpgradeReceiver] Handling action " + intent.getAction());
        AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(context);
        // This is the installed build's code. getAppVersion below returns the code saved earlier
        // instead, or 0 if none was saved, and 0 also passes the threshold check.
        int version = AppVersion.getCurrentAppVersion(context);

        switch (intent.getAction()) {
            case Intent.ACTION_MY_PACKAGE_REPLACED:
                if (AppVersion.getAppVersion(context) < 1010708) {
                    // Netatmo weather widget
                    int[] appWidgetIds = appWidgetManager.getAppWidgetIds(new ComponentName(context, NetatmoWeatherWidget.class));
                    if (appWidgetIds.length > 0) {
                        Log.i("smartmixin", "[VersionUpgradeReceiver] scheduleUpdate");
                        TaskManager.launchTask(context, NetatmoWeatherWidget.SINGLE_TASK_ID);
                        TaskManager.scheduleUpdate(context, NetatmoWeatherWidget.PERIODIC_TASK_ID, NetatmoWeatherWidgetConfig.getUpdateInterval(context));
                    }

                    // Delete the widget update notification channel
                    deleteNotificationChannel(context, "com.weldenia.smartmixin.widget_update");
                }
                // The version is saved after every replace, so a later update from a recorded
                // build at or above the threshold skips the migration.
                AppVersion.storeAppVersion(context, version);
                break;
        }
    }
}
