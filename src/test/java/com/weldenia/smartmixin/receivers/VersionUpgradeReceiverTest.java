/*
 * Checks the upgrade path after the package is replaced. upgradeFrom stores an earlier app
 * version, creates an old notification channel and places a Netatmo widget, then sends
 * ACTION_MY_PACKAGE_REPLACED and runs the looper. A stored 1010600 is expected to schedule both
 * Netatmo tasks and delete the channel. A stored 1020000 is expected to leave both alone. In both
 * cases 1010708 is expected to be stored afterwards, even though 1020000 is higher.
 */
package com.weldenia.smartmixin.receivers;

import static com.weldenia.smartmixin.AppState.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Intent;

import com.weldenia.smartmixin.utils.AppVersion;
import com.weldenia.smartmixin.widgets.netatmo_weather.NetatmoWeatherWidget;

import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class VersionUpgradeReceiverTest {
    /**
     * The channel id the upgrade removes when coming from 1010600 and keeps when coming from
     * 1020000.
     */
    private static final String OLD_CHANNEL = "com.weldenia.smartmixin.widget_update";

    private NotificationManager upgradeFrom(int storedVersion) {
        AppVersion.storeAppVersion(app(), storedVersion);
        NotificationManager notifications = app().getSystemService(NotificationManager.class);
        // The channel is created before the broadcast, so its removal or survival can be observed
        // afterwards.
        notifications.createNotificationChannel(new NotificationChannel(OLD_CHANNEL, "Widget update", NotificationManager.IMPORTANCE_LOW));
        place(NetatmoWeatherWidget.class);
        // setPackage addresses the broadcast to the app's own package, as the system does for this
        // action.
        app().sendBroadcast(new Intent(Intent.ACTION_MY_PACKAGE_REPLACED).setPackage(app().getPackageName()));
        idle();
        return notifications;
    }

    @Test
    public void upgradeFromBeforeTheTasksSchedulesThemAndDropsTheOldChannel() {
        NotificationManager notifications = upgradeFrom(1010600);

        assertNotNull(job(NetatmoWeatherWidget.SINGLE_TASK_ID));
        // The periodic task must repeat every 60 minutes, which is 3,600,000 ms.
        assertEquals(TimeUnit.MINUTES.toMillis(60), job(NetatmoWeatherWidget.PERIODIC_TASK_ID).getIntervalMillis());
        assertNull(notifications.getNotificationChannel(OLD_CHANNEL));
        // The stored version is overwritten with 1010708 once the upgrade steps have run.
        assertEquals(1010708, AppVersion.getAppVersion(app()));
    }

    @Test
    public void upgradeFromANewerVersionOnlyStoresTheVersion() {
        NotificationManager notifications = upgradeFrom(1020000);

        assertNull(job(NetatmoWeatherWidget.SINGLE_TASK_ID));
        assertNull(job(NetatmoWeatherWidget.PERIODIC_TASK_ID));
        assertEquals(OLD_CHANNEL, notifications.getNotificationChannel(OLD_CHANNEL).getId());
        assertEquals(1010708, AppVersion.getAppVersion(app()));
    }
}
