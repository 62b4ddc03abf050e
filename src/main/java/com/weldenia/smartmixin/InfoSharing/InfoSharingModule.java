/*
 * Bridges the React Native JavaScript side to native Android features: it refreshes the two
 * home-screen weather widget types, stores the login status, creates a notification channel and
 * reports the saved settings of placed widgets. Each method takes the application context from the
 * React context, then either asks AppWidgetManager which instances exist for a widget provider
 * class or hands off to a utility class. The update methods broadcast ACTION_APPWIDGET_UPDATE to
 * the provider only when at least one instance is placed. The config getters resolve a promise
 * with a JSON array string built from each widget's stored preferences.
 */
package com.weldenia.smartmixin.InfoSharing;

import android.appwidget.AppWidgetManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.facebook.react.bridge.Promise;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;
import com.weldenia.smartmixin.utils.LoginStatus;
import com.weldenia.smartmixin.utils.notifications.ChannelCreator;
import com.weldenia.smartmixin.widgets.netatmo_weather.NetatmoWeatherWidget;
import com.weldenia.smartmixin.widgets.netatmo_weather.NetatmoWeatherWidgetConfigureActivity;
import com.weldenia.smartmixin.widgets.weather.StationWidget;
import com.weldenia.smartmixin.widgets.weather.StationWidgetConfigureActivity;

import org.json.JSONArray;

public class InfoSharingModule extends ReactContextBaseJavaModule {
    // Module constructor
    InfoSharingModule(ReactApplicationContext context) {
        super(context);
    }

    // Module Name
    @Override
    public String getName() {
        // JavaScript finds this module in NativeModules under the name returned here.
        return "InfoSharingModule";
    }

    @ReactMethod
    public void updateWeatherStationWidget() {
        Context context = getReactApplicationContext().getApplicationContext();
        ComponentName componentName = new ComponentName(context, StationWidget.class);

        AppWidgetManager appWidgetsManager = AppWidgetManager.getInstance(context);
        int[] appWidgetIds = appWidgetsManager.getAppWidgetIds(componentName);
        // With no placed instances the broadcast is skipped, so calling this when no widget exists
        // does nothing.
        if (appWidgetIds.length > 0) {
            Log.d("smartmixin", "[InfoSharing] update Weather Station widgets");
            // The intent names the provider class explicitly and adds no widget id extra.
            Intent widgetIntent = new Intent(context, StationWidget.class);
            widgetIntent.setAction(AppWidgetManager.ACTION_APPWIDGET_UPDATE);
            getReactApplicationContext().sendBroadcast(widgetIntent);
        }
    }

    @ReactMethod
    public void updateNetatmoWeatherWidget() {
        Context context = getReactApplicationContext().getApplicationContext();
        ComponentName componentName = new ComponentName(context, NetatmoWeatherWidget.class);

        AppWidgetManager appWidgetsManager = AppWidgetManager.getInstance(context);
        int[] appWidgetIds = appWidgetsManager.getAppWidgetIds(componentName);
        if (appWidgetIds.length > 0) {
            Log.d("smartmixin", "[InfoSharing] update Netatmo Weather widgets");
            Intent widgetIntent = new Intent(context, NetatmoWeatherWidget.class);
            // Only this widget type gets the "provider" extra; the station widget broadcast
            // carries no extras.
            widgetIntent.putExtra("provider", "netatmoWeather");
            widgetIntent.setAction(AppWidgetManager.ACTION_APPWIDGET_UPDATE);
            getReactApplicationContext().sendBroadcast(widgetIntent);
        }
    }

    @ReactMethod
    public void setLoginStatus (int loggedIn) {
        Context context = getReactApplicationContext().getApplicationContext();

        LoginStatus.storeLoginStatus(context, loggedIn);
    }

    @ReactMethod
    public void createNotificationChannel() {
        Context context = getReactApplicationContext().getApplicationContext();
        ChannelCreator.createNotificationChannel(context);
    }

    @ReactMethod
    public void getWeatherStationWidgetConfig(Promise promise) {
        // The array starts empty, so with no placed widgets, or none that has a station set, the
        // promise resolves to "[]".
        JSONArray widgetsParameters = new JSONArray();
        Context context = getReactApplicationContext().getApplicationContext();
        ComponentName componentName = new ComponentName(context, StationWidget.class);

        AppWidgetManager appWidgetsManager = AppWidgetManager.getInstance(context);
        int[] appWidgetIds = appWidgetsManager.getAppWidgetIds(componentName);
        for (int appWidgetId : appWidgetIds) {
            // Instances whose stored preferences have no station are left out. loadPref runs twice
            // for each kept widget, once for this check and once to serialize it.
            if (StationWidgetConfigureActivity.loadPref(context, appWidgetId).getStation() != null) {
                widgetsParameters.put(StationWidgetConfigureActivity.loadPref(context, appWidgetId).toJSONObject());
            }
        }

        // The result is resolved as a string rather than a native array, so JavaScript must parse
        // it.
        promise.resolve(widgetsParameters.toString());
    }

    @ReactMethod
    public void getNetatmoWeatherStationWidgetConfig(Promise promise) {
        JSONArray widgetsParameters = new JSONArray();
        Context context = getReactApplicationContext().getApplicationContext();
        ComponentName componentName = new ComponentName(context, NetatmoWeatherWidget.class);

        AppWidgetManager appWidgetsManager = AppWidgetManager.getInstance(context);
        int[] appWidgetIds = appWidgetsManager.getAppWidgetIds(componentName);
        for (int appWidgetId : appWidgetIds) {
            // Same station filter as the weather station lookup, applied to the Netatmo settings
            // store.
            if (NetatmoWeatherWidgetConfigureActivity.loadPref(context, appWidgetId).getStation() != null) {
                widgetsParameters.put(NetatmoWeatherWidgetConfigureActivity.loadPref(context, appWidgetId).toJSONObject());
            }
        }

        promise.resolve(widgetsParameters.toString());
    }
}
