/*
 * Drives InfoSharingModule the way the JavaScript side does. Each test fetches the module through
 * the app's React host, stores state, and places and configures a widget. It then calls a config
 * getter, whose callback captures the resolved value, and an update call, after which it checks
 * that the widget redraws from freshly stored state. The resolved value is parsed as a JSON array
 * whose first entry belongs to the configured widget.
 */
package com.weldenia.smartmixin.InfoSharing;

import static com.weldenia.smartmixin.AppState.*;
import static org.junit.Assert.assertEquals;

import android.app.NotificationManager;

import com.weldenia.smartmixin.MainApplication;
import com.weldenia.smartmixin.R;
import com.weldenia.smartmixin.utils.LoginStatus;
import com.weldenia.smartmixin.utils.notifications.ChannelCreator;
import com.weldenia.smartmixin.widgets.netatmo_weather.NetatmoWeatherWidget;
import com.weldenia.smartmixin.widgets.netatmo_weather.NetatmoWeatherWidgetConfigureActivity;
import com.weldenia.smartmixin.widgets.weather.StationWidget;
import com.weldenia.smartmixin.widgets.weather.StationWidgetConfigureActivity;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class InfoSharingModuleTest {
    private InfoSharingModule module;
    /**
     * The callback writes this field, and the tests read it right after each getter returns. The
     * getters must therefore resolve before returning.
     */
    private Object resolved;

    @Before
    public void getModuleAsTheJavaScriptDoes() {
        // The module is looked up by the name InfoSharingPackage's instance registers, through the
        // same instance manager MainApplication builds.
        module = (InfoSharingModule) ((MainApplication) app()).getReactNativeHost()
                .getReactInstanceManager().getNativeModule("InfoSharingModule");
    }

    @Test
    public void stationWidgetConfigIsResolvedAndWidgetsRedrawFromNewState() throws Exception {
        store("weather", weather(GENERIC_STATION), "billing", PREMIUM);
        int id = place(StationWidget.class);
        configure(StationWidgetConfigureActivity.class, id);

        module.getWeatherStationWidgetConfig(value -> resolved = value);
        JSONObject config = new JSONArray((String) resolved).getJSONObject(0);
        assertEquals(7, config.getInt("station"));
        assertEquals("st7", config.getString("uid"));

        // The whole root is stored again because store replaces it. Only the station name changes,
        // so "Bron airport" on the widget proves the redraw read the new state.
        store("weather", weather(GENERIC_STATION.replace("Bron", "Bron airport")), "billing", PREMIUM);
        module.updateWeatherStationWidget();
        assertEquals("Bron airport", text(view(id), R.id.appwidget_text));
    }

    @Test
    public void netatmoWidgetConfigIsResolvedAndWidgetsRedrawFromNewState() throws Exception {
        store("user", LOGGED_IN_USER, "billing", PREMIUM, "netatmoWeather", netatmo(NETATMO_STATION));
        int id = place(NetatmoWeatherWidget.class);
        configure(NetatmoWeatherWidgetConfigureActivity.class, id);

        module.getNetatmoWeatherStationWidgetConfig(value -> resolved = value);
        JSONObject config = new JSONArray((String) resolved).getJSONObject(0);
        assertEquals("70:ee", config.getString("station"));
        // The expected four moduleMetrics entries come from configuring this one-module device
        // through the configure screen.
        assertEquals(4, config.getJSONArray("moduleMetrics").length());

        // An empty user object has no token, while billing and the device stay the same. The error
        // text shown must therefore come from the login check.
        store("user", "{}", "billing", PREMIUM, "netatmoWeather", netatmo(NETATMO_STATION));
        module.updateNetatmoWeatherWidget();
        assertEquals(app().getString(R.string.netatmo_weather_widget_notLoggedIn), text(view(id), R.id.appwidget_error_reason));
    }

    @Test
    public void storesLoginStatusAndCreatesTheAlertChannel() {
        // The status set through the module must be readable through LoginStatus on the app
        // context.
        module.setLoginStatus(LoginStatus.LOGGED_OUT);
        assertEquals(LoginStatus.LOGGED_OUT, LoginStatus.getPreviousLoginStatus(app()));

        module.createNotificationChannel();
        // The channel is looked up by ChannelCreator.ALERT_CHANNEL_ID, and its name must come from
        // the app's string resource.
        assertEquals(app().getString(R.string.alert_channel_name), app().getSystemService(NotificationManager.class)
                .getNotificationChannel(ChannelCreator.ALERT_CHANNEL_ID).getName());
    }
}
