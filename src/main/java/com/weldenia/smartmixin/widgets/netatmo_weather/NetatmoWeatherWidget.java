/*
 * Renders a home-screen weather widget from stored per-widget settings and pushes it through
 * AppWidgetManager. Every redraw, whether from onUpdate, an update broadcast or a resize, goes
 * through getRemoteViews. It first checks login, the station list, the configured station and
 * premium status, and returns an error layout at the first check that fails. Otherwise it picks a
 * layout by the widget's width in cells, fills one main metric and up to three secondary metrics
 * through addMetric, and wires taps to open the app, refresh and reconfigure. Deleting widgets
 * removes their saved settings, and removing the last one clears the periodic update task.
 */
package com.weldenia.smartmixin.widgets.netatmo_weather;

import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.util.TypedValue;
import android.widget.RemoteViews;

import com.weldenia.smartmixin.R;
import com.weldenia.smartmixin.receivers.NetatmoWeatherWidgetUpdateReceiver;
import com.weldenia.smartmixin.utils.Billing;
import com.weldenia.smartmixin.utils.LoginStatus;
import com.weldenia.smartmixin.utils.TaskManager;
import com.weldenia.smartmixin.utils.User;
import com.weldenia.smartmixin.utils.WidgetUtils;
import com.weldenia.smartmixin.utils.netatmo.NetatmoUtils;
import com.weldenia.smartmixin.utils.netatmo.models.Module;
import com.weldenia.smartmixin.utils.netatmo.models.ModuleMetric;
import com.weldenia.smartmixin.utils.netatmo.models.Station;
import com.zoontek.rnbootsplash.RNBootSplashActivity;

import io.sentry.Sentry;

import java.util.ArrayList;

public class NetatmoWeatherWidget extends AppWidgetProvider {

    /**
     * Task ids for TaskManager; onDisabled clears the periodic task when the last widget instance
     * is removed.
     */
    public static final String SINGLE_TASK_ID = "NetatmoWeatherSingle";
    public static final String PERIODIC_TASK_ID = "NetatmoWeatherPeriodic";

    /**
     * Inflates one secondary metric view from the list entry at index and appends it to
     * metricContainer, so the order of calls sets the display order. The index must exist in the
     * list. A null module shows "-" and "?" with no unit or trend; otherwise a null module name
     * falls back to the formatted module type.
     */
    static void addMetric(Context context, RemoteViews views, User user, ArrayList<ModuleMetric> moduleMetricList, int index, boolean isModuleNameEnabled) {
        RemoteViews widget = new RemoteViews(context.getPackageName(), R.layout.widget_secondary_metric);
        Module module = moduleMetricList.get(index).getModule();
        String metric = moduleMetricList.get(index).getMetric();

        String value = "-";
        String moduleName = "?";
        String unit = "";
        String trend = "";
        if (module != null) {
            value = module.getDataFromMetric(metric, user);
            moduleName = module.getName();
            if (moduleName == null) {
                moduleName = module.formatType(context);
            }
            unit = module.getUnitFromMetric(metric, user);
            trend = module.getDataTrendFromMetric(metric);
        }
        widget.setTextViewText(R.id.value, value);
        if (isModuleNameEnabled) {
            widget.setTextViewText(R.id.name, moduleName);
        } else {
            widget.removeAllViews(R.id.moduleNameContainer);
        }
        widget.setTextViewText(R.id.unit, unit);
        widget.setImageViewResource(R.id.icon, Module.getIconFromMetric(metric));
        // An empty trend means no trend image is set on this view.
        if (!trend.equals("")) {
            widget.setImageViewResource(R.id.trend, Module.getTrendIcon(trend));
        }

        views.addView(R.id.metricContainer, widget);
    }

    /**
     * Builds the whole view for one widget id. The checks run in order: login, any station,
     * configured station, premium. The first one that fails returns the error layout with its
     * reason, and nothing else is built. The metric list is always read at index 0, and also at 1,
     * 2 and 3 for 3, 4 and more than 4 columns, so it must hold that many entries.
     */
    static RemoteViews getRemoteViews(Context context, AppWidgetManager appWidgetManager, int appWidgetId) {

        Bundle options = appWidgetManager.getAppWidgetOptions(appWidgetId);

        int previousLoginStatus = LoginStatus.getPreviousLoginStatus(context);
        User user = new User(context);
        if (!user.isLoggedIn()) {
            // LOGGED_OUT is stored right after, so this message is sent once per loss of login, not
            // on every update.
            if (previousLoginStatus == LoginStatus.LOGGED_IN) {
                // user was logged in before and is not anymore
                Sentry.captureMessage("User not logged in!!!");
            }
            LoginStatus.storeLoginStatus(context, LoginStatus.LOGGED_OUT);

            RemoteViews views = new RemoteViews(context.getPackageName(), R.layout.netatmo_weather_widget_error);
            views.setTextViewText(R.id.appwidget_error_reason, context.getResources().getString(R.string.netatmo_weather_widget_notLoggedIn));
            return views;
        } else if (previousLoginStatus != LoginStatus.LOGGED_IN) {
            LoginStatus.storeLoginStatus(context, LoginStatus.LOGGED_IN);
        }

        // Checked before the per-widget settings, so an account without stations gets its own
        // message rather than the no-access one.
        if (NetatmoUtils.getStationList(context).isEmpty()) {
            RemoteViews views = new RemoteViews(context.getPackageName(), R.layout.netatmo_weather_widget_error);
            views.setTextViewText(R.id.appwidget_error_reason, context.getResources().getString(R.string.netatmo_weather_widget_noStation));
            return views;
        }

        NetatmoWeatherWidgetConfig config = NetatmoWeatherWidgetConfigureActivity.loadPref(context, appWidgetId);
        Station station = config.getStation();
        ArrayList<ModuleMetric> moduleMetricList = config.getModuleMetricList();
        // Returning here on a null station keeps the metric reads below from running without a
        // usable station.
        if (station == null) {
            RemoteViews views = new RemoteViews(context.getPackageName(), R.layout.netatmo_weather_widget_error);
            views.setTextViewText(R.id.appwidget_error_reason, context.getResources().getString(R.string.netatmo_weather_widget_noAccessToStation));
            return views;
        }

        boolean premium = new Billing(context).isPremium();
        if (!premium) {
            RemoteViews views = new RemoteViews(context.getPackageName(), R.layout.netatmo_weather_widget_error);
            views.setTextViewText(R.id.appwidget_error_reason, context.getResources().getString(R.string.netatmo_weather_widget_notPremium));
            return views;
        }

        // The minimum width in dp decides the column count: 250 gives 3 columns and so the medium
        // layout.
        int widgetWidth = options.getInt(AppWidgetManager.OPTION_APPWIDGET_MIN_WIDTH);
        int widgetCollumns = getCellsForSize(widgetWidth);

        int widgetLayoutId;

        // widget layout sizes
        if (widgetCollumns > 4) {
            widgetLayoutId = R.layout.netatmo_weather_widget_xl;
        } else if (widgetCollumns == 4) {
            widgetLayoutId = R.layout.netatmo_weather_widget_l;
        } else if (widgetCollumns == 3) {
            widgetLayoutId = R.layout.netatmo_weather_widget_m;
        } else {
            widgetLayoutId = R.layout.netatmo_weather_widget_s;
        }

        // construct the RemoteViews object
        RemoteViews views = new RemoteViews(context.getPackageName(), widgetLayoutId);

        if (config.isTransparent()) {
            views.setInt(R.id.appwidget_container, "setBackgroundResource", R.drawable.rounded_background_0);
        } else {
            views.setInt(R.id.appwidget_container, "setBackgroundResource", R.drawable.rounded_background_70);
        }

        // widgets parts

        views.setTextViewText(R.id.appwidget_text, station.getName());
        views.setTextViewText(R.id.appwidget_lastUpdate, station.formatLastUpdate());

        // A tap anywhere on the widget opens the app's launch activity; request code 0 is shared
        // by all widgets because the intent carries nothing per widget.
        Intent intent = new Intent(context, RNBootSplashActivity.class);
        views.setOnClickPendingIntent(R.id.appwidget_container, PendingIntent.getActivity(context, 0, intent, PendingIntent.FLAG_IMMUTABLE));

        // Clears metricContainer so it ends up holding only the metric views added below.
        views.removeAllViews(R.id.metricContainer);

        String metric = moduleMetricList.get(0).getMetric();
        Module module = moduleMetricList.get(0).getModule();

        String value = "-";
        String unit = "";
        String trend = "";
        // Unlike the secondary metrics, a null module shows an empty name here, not "?".
        String moduleName = "";
        if (module != null) {
            value = module.getDataFromMetric(metric, user);
            unit = module.getUnitFromMetric(metric, user);
            trend = module.getDataTrendFromMetric(metric);
            moduleName = module.getName();
            if (moduleName == null) {
                moduleName = module.formatType(context);
            }
        }

        RemoteViews widget = new RemoteViews(context.getPackageName(), R.layout.widget_main_metric);
        if (config.isModuleNameDisplayed()) {
            widget.setTextViewText(R.id.name, moduleName);
        } else {
            widget.removeAllViews(R.id.moduleNameContainer);
        }
        widget.setTextViewText(R.id.value, value);
        widget.setTextViewText(R.id.unit, unit);
        widget.setImageViewResource(R.id.icon, Module.getLargeIconFromMetric(metric));
        if (!trend.equals("")) {
            widget.setImageViewResource(R.id.trend, Module.getTrendIcon(trend));
        }
        // Narrow layouts of at most 2 columns get smaller text, 24 and 12 sp.
        if (widgetCollumns <= 2) {
            widget.setTextViewTextSize(R.id.value, TypedValue.COMPLEX_UNIT_SP, 24);
            widget.setTextViewTextSize(R.id.unit, TypedValue.COMPLEX_UNIT_SP, 12);
        }
        views.addView(R.id.metricContainer, widget);

        // Three or more columns add the second metric and the refresh actions; each wider step
        // below adds to these.
        if (widgetCollumns > 2) {

            widget.setTextViewTextSize(R.id.value, TypedValue.COMPLEX_UNIT_SP, 30);
            widget.setTextViewTextSize(R.id.unit, TypedValue.COMPLEX_UNIT_SP, 15);

            addMetric(context, views, user, moduleMetricList, 1, config.isModuleNameDisplayed());

            // The broadcast carries no widget id, so every widget shares this PendingIntent with
            // request code 0.
            PendingIntent updatePendingIntent = PendingIntent.getBroadcast(
                    context,
                    0,
                    new Intent(context, NetatmoWeatherWidgetUpdateReceiver.class),
                    WidgetUtils.getPendingIntentFlag());

            views.setOnClickPendingIntent(R.id.refreshButton, updatePendingIntent);
            views.setOnClickPendingIntent(R.id.appwidget_updateContainer, updatePendingIntent);
        }
        if (widgetCollumns > 3) {

            addMetric(context, views, user, moduleMetricList, 2, config.isModuleNameDisplayed());

            Intent configIntent = new Intent(context, NetatmoWeatherWidgetConfigureActivity.class);
            Log.d("smartmixin", "update pendintIntent for widgetId " + appWidgetId);
            configIntent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, appWidgetId);
            // Using appWidgetId as request code keeps a separate PendingIntent per widget. Extras
            // don't tell PendingIntents apart, and without FLAG_UPDATE_CURRENT an existing one
            // keeps its old extras. Without this, every widget would open the configuration of
            // whichever widget registered first.
            views.setOnClickPendingIntent(R.id.appwidget_configure, PendingIntent.getActivity(context, appWidgetId, configIntent, PendingIntent.FLAG_IMMUTABLE));
        }
        // Only the widest layout, over 4 columns, shows the entry at index 3.
        if (widgetCollumns > 4) {

            addMetric(context, views, user, moduleMetricList, 3, config.isModuleNameDisplayed());

        }

        return views;
    }

    /**
     * A resize can change the column count, so the view is rebuilt in full for the new width.
     */
    @Override
    public void onAppWidgetOptionsChanged(Context context, AppWidgetManager appWidgetManager, int appWidgetId, Bundle newOptions) {
        RemoteViews views = NetatmoWeatherWidget.getRemoteViews(context, appWidgetManager, appWidgetId);
        appWidgetManager.updateAppWidget(appWidgetId, views);
        super.onAppWidgetOptionsChanged(context, appWidgetManager, appWidgetId, newOptions);
    }

    @Override
    public void onDeleted(Context context, int[] appWidgetIds) {
        // Removes each deleted widget's stored settings so they do not outlive the widget.
        for (int i = 0; i < appWidgetIds.length; ++i) {
            NetatmoWeatherWidgetConfigureActivity.deletePref(context, appWidgetIds[i]);
        }
    }

    @Override
    public void onDisabled(Context context) {
        // when all widget instances are deleted
        TaskManager.clearUpdate(context, PERIODIC_TASK_ID);
    }

    @Override
    public void onEnabled(Context context) {
        // when the first widget instance is added
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        // An update broadcast refreshes every instance of this provider, using the ids from
        // AppWidgetManager instead of any in the intent. Other actions go to the default handling,
        // which dispatches to the callbacks in this class.
        if (AppWidgetManager.ACTION_APPWIDGET_UPDATE.equals(action)) {
            AppWidgetManager gm = AppWidgetManager.getInstance(context);
            ComponentName cn = new ComponentName(context.getPackageName(), NetatmoWeatherWidget.class.getName());
            int[] appWidgetIds = gm.getAppWidgetIds(cn);
            onUpdate(context, gm, appWidgetIds);
        } else {
            super.onReceive(context, intent);
        }

    }

    @Override
    public void onUpdate(Context context, AppWidgetManager appWidgetManager, int[] appWidgetIds) {
        // Each id gets a full rebuild through getRemoteViews; an empty array updates nothing.
        for (int appWidgetId : appWidgetIds) {
            Log.d("smartmixin", "onUpdate for widgetId" + appWidgetId);
            RemoteViews views = NetatmoWeatherWidget.getRemoteViews(context, appWidgetManager, appWidgetId);
            // instruct the widget manager to update the widget
            appWidgetManager.updateAppWidget(appWidgetId, views);
        }
    }

    // number of cells covered by the given width in dp
    private static int getCellsForSize(int size) {
        // Finds the smallest n from 2 with 70n - 30 >= size and returns n - 1. For 180 dp: 110 <
        // 180, so n becomes 3; 180 is not below 180, so the result is 2. Any size up to 110,
        // including 0, gives 1.
        int n = 2;
        while (70 * n - 30 < size) {
            ++n;
        }
        return n - 1;
    }

}
