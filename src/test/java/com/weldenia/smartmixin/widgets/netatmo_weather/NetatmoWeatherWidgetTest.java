/*
 * Drives the Netatmo weather home-screen widget and its configure screen from start to finish
 * under Robolectric. Each test first stores user, billing and station data under app keys and
 * places a widget. It then either saves a config for that widget directly or goes through the
 * configure activity, and reads text out of the widget's view tree afterwards. Besides what is
 * drawn, the tests check side effects: the error report sent when login is lost, the stored login
 * status, the saved preferences, and the periodic refresh job with its interval.
 */
package com.weldenia.smartmixin.widgets.netatmo_weather;

import static com.weldenia.smartmixin.AppState.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.job.JobInfo;
import android.appwidget.AppWidgetManager;
import android.content.Intent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.Spinner;

import com.weldenia.smartmixin.R;
import com.weldenia.smartmixin.utils.LoginStatus;
import com.weldenia.smartmixin.utils.netatmo.models.ModuleMetric;

import io.sentry.SentryEvent;

import java.util.List;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class NetatmoWeatherWidgetTest {

    @Test
    public void loggedOutShowsReasonAndReportsOnlyWhenLoginIsLost() throws Exception {
        // An empty user object with premium billing, while the stored status still says logged in,
        // is the case where login has just been lost.
        store("user", "{}", "billing", PREMIUM);
        LoginStatus.storeLoginStatus(app(), LoginStatus.LOGGED_IN);
        // The list is taken before the widget is drawn. The later size check shows it gathers the
        // events sent afterwards.
        List<SentryEvent> reports = reports();

        int id = place(NetatmoWeatherWidget.class);
        assertEquals(app().getString(R.string.netatmo_weather_widget_notLoggedIn), text(view(id), R.id.appwidget_error_reason));
        // A second draw after resizing still leaves one report, so only the change from logged in
        // to logged out is reported. The stored status is then logged out.
        resize(id, 250);

        assertEquals(1, reports.size());
        assertEquals("User not logged in!!!", reports.get(0).getMessage().getFormatted());
        assertEquals(LoginStatus.LOGGED_OUT, LoginStatus.getPreviousLoginStatus(app()));
    }

    @Test
    public void configuredWidgetShowsModuleValuesUnitsAndNames() throws Exception {
        // A logged-in user with premium billing and the fixture station is the setup under which
        // the widget draws real values.
        store("user", LOGGED_IN_USER, "billing", PREMIUM, "netatmoWeather", netatmo(NETATMO_STATION));
        int id = place(NetatmoWeatherWidget.class);
        // Main module temperature first, then the outdoor module's humidity.
        NetatmoWeatherWidgetConfigureActivity.savePref(app(), id, new NetatmoWeatherWidgetConfig(app(),
                "{\"station\":\"70:ee\",\"moduleMetrics\":[{\"module\":\"70:ee\",\"metric\":\"temperature\"},"
                        + "{\"module\":\"02:00\",\"metric\":\"humidity\"}]}"));

        // Resizing redraws with the saved config, and the metric cells follow the saved order.
        View widget = resize(id, 250);
        assertEquals("Home", text(widget, R.id.appwidget_text));
        View main = metrics(widget).getChildAt(0);
        assertEquals("20.5", text(main, R.id.value));
        assertEquals("°C", text(main, R.id.unit));
        // The main module is labelled from the NAMain string resource, while the outdoor module
        // shows its own name.
        assertEquals(app().getString(R.string.NAMain), text(main, R.id.name));
        View outdoor = metrics(widget).getChildAt(1);
        assertEquals("91", text(outdoor, R.id.value));
        assertEquals("%", text(outdoor, R.id.unit));
        assertEquals("Garden", text(outdoor, R.id.name));
    }

    @Test
    public void configureScreenSavesChoicesSchedulesRefreshAndRedraws() throws Exception {
        store("user", LOGGED_IN_USER, "billing", PREMIUM, "netatmoWeather", netatmo(NETATMO_STATION));
        int id = place(NetatmoWeatherWidget.class);
        // The widget id reaches the screen through the standard AppWidgetManager extra.
        NetatmoWeatherWidgetConfigureActivity screen = Robolectric.buildActivity(NetatmoWeatherWidgetConfigureActivity.class,
                new Intent().putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, id)).setup().get();
        // The screen settles before its spinners and check boxes are changed below: interval
        // option 1, option 6 in the second secondary metric spinner, transparency on, module names
        // off.
        idle();
        ((Spinner) screen.findViewById(R.id.update_interval_spinner)).setSelection(1);
        ((Spinner) screen.findViewById(R.id.secondaryMetric2).findViewById(R.id.spinnerModuleMetric)).setSelection(6);
        ((CheckBox) screen.findViewById(R.id.cbTransparency)).setChecked(true);
        ((CheckBox) screen.findViewById(R.id.cbDisplayModuleName)).setChecked(false);
        // Clicking add saves these choices, schedules the refresh and finishes with RESULT_OK. The
        // screen settles again before anything is read.
        screen.findViewById(R.id.add_button).performClick();
        idle();

        NetatmoWeatherWidgetConfig saved = NetatmoWeatherWidgetConfigureActivity.loadPref(app(), id);
        assertEquals("70:ee", saved.getStation().getId());
        // Four module metrics are saved, and index 2 holds the second secondary pick. Option 6
        // counts through the seven pairs, main module 0 to 4 and then outdoor temperature 5 and
        // humidity 6, so it is 02:00 humidity.
        assertEquals(4, saved.getModuleMetricList().size());
        ModuleMetric chosen = saved.getModuleMetricList().get(2);
        assertEquals("02:00humidity", chosen.getUniqueId());
        assertTrue(saved.isTransparent());
        assertFalse(saved.isModuleNameDisplayed());
        // Interval option 1 means 30 minutes, and the periodic job with PERIODIC_TASK_ID repeats
        // at that interval.
        assertEquals(30, NetatmoWeatherWidgetConfig.getUpdateInterval(app()));
        JobInfo periodic = job(NetatmoWeatherWidget.PERIODIC_TASK_ID);
        assertTrue(periodic.isPeriodic());
        assertEquals(TimeUnit.MINUTES.toMillis(30), periodic.getIntervalMillis());
        // Saving also redraws the widget, so its title shows the chosen station.
        assertEquals("Home", text(view(id), R.id.appwidget_text));
        assertEquals(Activity.RESULT_OK, shadowOf(screen).getResultCode());
    }

    @Test
    public void configureScreenWhenLoggedOutShowsTheError() throws Exception {
        store("user", "{}", "billing", PREMIUM, "netatmoWeather", netatmo(NETATMO_STATION));
        // The screen is opened without a widget id. Because the user object is empty, its error
        // view shows the not-logged-in message.
        NetatmoWeatherWidgetConfigureActivity screen = Robolectric.buildActivity(NetatmoWeatherWidgetConfigureActivity.class).setup().get();
        assertEquals(app().getString(R.string.netatmo_weather_widget_notLoggedIn),
                text(screen.getWindow().getDecorView(), R.id.netatmo_weather_widget_config_error));
    }
}
