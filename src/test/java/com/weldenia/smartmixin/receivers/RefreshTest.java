/*
 * Follows a refresh tap from the widget to the job scheduler. Each test stores state, places and
 * configures a widget, widens it, clicks the refresh button on the redrawn view, and checks the
 * one-off job that the receivers start through TaskManager. The Netatmo test also checks that the
 * provider's disabled broadcast removes the periodic job.
 */
package com.weldenia.smartmixin.receivers;

import static com.weldenia.smartmixin.AppState.*;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertNotNull;

import android.appwidget.AppWidgetManager;
import android.content.Intent;

import com.weldenia.smartmixin.R;
import com.weldenia.smartmixin.utils.TaskManager;
import com.weldenia.smartmixin.widgets.netatmo_weather.NetatmoWeatherWidget;
import com.weldenia.smartmixin.widgets.netatmo_weather.NetatmoWeatherWidgetConfigureActivity;
import com.weldenia.smartmixin.widgets.weather.StationWidget;
import com.weldenia.smartmixin.widgets.weather.StationWidgetConfig;
import com.weldenia.smartmixin.widgets.weather.StationWidgetConfigureActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class RefreshTest {

    @Test
    public void stationWidgetRefreshTapStartsTheProvidersRefreshTask() throws Exception {
        store("weather", weather(GENERIC_STATION), "billing", PREMIUM);
        int id = place(StationWidget.class);
        configure(StationWidgetConfigureActivity.class, id);

        // resize returns the view redrawn at minimum width 250, and the test expects a
        // refreshButton on that view. idle then lets the click's broadcast reach the receiver.
        resize(id, 250).findViewById(R.id.refreshButton).performClick();
        idle();
        // The job is looked up by PROVIDER_GENERIC, the provider name WidgetUpdateReceiver passes
        // on. A non-periodic job is the one-off refresh.
        assertFalse(job(StationWidgetConfig.PROVIDER_GENERIC).isPeriodic());
    }

    @Test
    public void netatmoRefreshTapStartsTheRefreshTaskAndRemovingTheLastWidgetClearsThePeriodicOne() throws Exception {
        store("user", LOGGED_IN_USER, "billing", PREMIUM, "netatmoWeather", netatmo(NETATMO_STATION));
        int id = place(NetatmoWeatherWidget.class);
        configure(NetatmoWeatherWidgetConfigureActivity.class, id);

        resize(id, 250).findViewById(R.id.refreshButton).performClick();
        idle();
        assertFalse(job(NetatmoWeatherWidget.SINGLE_TASK_ID).isPeriodic());

        // The periodic job is already pending at this point, so its removal below can be seen.
        assertNotNull(job(NetatmoWeatherWidget.PERIODIC_TASK_ID));
        // The system sends ACTION_APPWIDGET_DISABLED when a provider's last widget goes away. Here
        // it is sent directly to the Netatmo provider.
        app().sendBroadcast(new Intent(AppWidgetManager.ACTION_APPWIDGET_DISABLED).setClass(app(), NetatmoWeatherWidget.class));
        idle();
        assertNull(job(NetatmoWeatherWidget.PERIODIC_TASK_ID));
    }
}
