/*
 * Builds the home screen widget for one weather station from that widget's saved configuration and
 * hands it to AppWidgetManager. getRemoteViews is the single builder. It loads the config and
 * shows an error layout when no station resolves or the user is not premium. Otherwise it picks a
 * layout from the widget's width in cells and fills one main metric plus up to three secondary
 * metrics through addMetric. onUpdate, onAppWidgetOptionsChanged and the update broadcast caught
 * in onReceive all rebuild through that builder, while onDeleted drops each removed widget's
 * stored config.
 */
package com.weldenia.smartmixin.widgets.weather;

import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.util.TypedValue;
import android.widget.RemoteViews;

import com.weldenia.smartmixin.R;
import com.weldenia.smartmixin.receivers.WidgetUpdateReceiver;
import com.weldenia.smartmixin.utils.Billing;
import com.weldenia.smartmixin.utils.Units;
import com.weldenia.smartmixin.utils.UserPreference;
import com.weldenia.smartmixin.utils.WidgetUtils;
import com.weldenia.smartmixin.utils.generic_station.models.Station;
import com.weldenia.smartmixin.utils.netatmo.models.Module;

import java.util.ArrayList;

/**
 * Implementation of App Widget functionality.
 */
public class StationWidget extends AppWidgetProvider {

    /**
     * Inflates one secondary metric row for metrics[currentMetric] and appends it to
     * metricContainer of the given widget view, so currentMetric must be a valid index into
     * metrics. The value and unit text are formatted with the user's preferences, and the icon is
     * the small variant for the metric.
     */
    static void addMetric(Context context, RemoteViews widgetView, UserPreference userpref, Station station, ArrayList<String> metrics, int currentMetric) {
        RemoteViews v = new RemoteViews(context.getPackageName(), R.layout.widget_secondary_metric);
        String metric = metrics.get(currentMetric);
        String value = station.getDataFromMetric(metric, userpref);
        String unit = Units.getUnitFromMetric(metric, userpref);
        String trend = station.getDataTrendFromMetric(metric);
        v.setTextViewText(R.id.value, value);
        // Empties the module-name slot of the row layout, so a station row shows only icon, value,
        // unit and trend.
        v.removeAllViews(R.id.moduleNameContainer);
        v.setTextViewText(R.id.unit, unit);
        v.setImageViewResource(R.id.icon, Station.getIconFromMetric(metric));
        // An empty trend string means no trend data, and the trend image is then left as the
        // layout defines it.
        if(!trend.equals("")) {
            v.setImageViewResource(R.id.trend, Module.getTrendIcon(trend));
        }

        widgetView.addView(R.id.metricContainer, v);
    }

    /**
     * Returns the full view tree for one widget id. The metric list must hold at least one entry
     * per slot the chosen size shows: 1 up to 2 cells, 2 at 3 cells, 3 at 4 cells and 4 above
     * that.
     */
    static RemoteViews getRemoteViews(Context context, AppWidgetManager appWidgetManager, int appWidgetId) {
        // Construct the RemoteViews object
        Bundle appWidgetOptions = appWidgetManager.getAppWidgetOptions(appWidgetId);
        UserPreference userPreference = new UserPreference(context);
        StationWidgetConfig config = StationWidgetConfigureActivity.loadPref(context, appWidgetId);
        Station station = config.getStation();
        ArrayList<String> metrics = config.getMetricList();

        // A config whose station id could not be resolved has a null station. An error layout then
        // replaces the whole widget before any billing check is made.
        if (station == null) {
            RemoteViews widgetView = new RemoteViews(context.getPackageName(), R.layout.weather_widget_error);
            widgetView.setTextViewText(R.id.appwidget_error_reason, context.getResources().getString(R.string.weather_widget_noAccessToStation));
            return widgetView;
        }

        Billing billing = new Billing(context);
        // Non-premium users get only the error layout, so no station data is rendered.
        if(!billing.isPremium()) {
            RemoteViews widgetView = new RemoteViews(context.getPackageName(), R.layout.weather_widget_error);
            widgetView.setTextViewText(R.id.appwidget_error_reason, context.getResources().getString(R.string.weather_widget_notPremium));
            return widgetView;
        }

        // The minimum width in dp reported by the launcher drives both the layout and the metric
        // count. For example, 250 dp gives 3 cells, which means the M layout with two metrics.
        int minWidth = appWidgetOptions.getInt(AppWidgetManager.OPTION_APPWIDGET_MIN_WIDTH);
        int cells = getCellsForSize(minWidth);
        int type;
        if (cells > 4) {
            type = R.layout.weather_widget_xl;
        } else if (cells == 4) {
            type = R.layout.weather_widget_l;
        } else if (cells == 3) {
            type = R.layout.weather_widget_m;
        } else {
            type = R.layout.weather_widget_s;
        }

        RemoteViews widgetView = new RemoteViews(context.getPackageName(), type);

        // The config's transparent flag chooses which rounded background resource is applied
        // through the container's setBackgroundResource method.
        if(config.isTransparent()) {
            widgetView.setInt(R.id.appwidget_container, "setBackgroundResource", R.drawable.rounded_background_0);
        } else {
            widgetView.setInt(R.id.appwidget_container, "setBackgroundResource", R.drawable.rounded_background_70);
        }

        widgetView.setTextViewText(R.id.appwidget_text, station.getName());
        widgetView.setTextViewText(R.id.appwidget_lastUpdate, station.formatLastUpdate());
        // Tapping anywhere on the container opens the station's URI with ACTION_VIEW.
        PendingIntent pendingIntent = PendingIntent.getActivity(context, 0, new Intent(Intent.ACTION_VIEW, station.getUri()), WidgetUtils.getPendingIntentFlag());
        widgetView.setOnClickPendingIntent(R.id.appwidget_container, pendingIntent);

        // Rows are appended with addView, so the container is cleared first to start from an empty
        // list.
        widgetView.removeAllViews(R.id.metricContainer);

        // Entry 0 is always the main metric and uses the large icon variant.
        String metric = metrics.get(0);
        String value = station.getDataFromMetric(metric, userPreference);
        String unit = Units.getUnitFromMetric(metric, userPreference);
        String trend = station.getDataTrendFromMetric(metric);

        RemoteViews v = new RemoteViews(context.getPackageName(), R.layout.widget_main_metric);
        v.removeAllViews(R.id.moduleNameContainer);
        v.setTextViewText(R.id.value, value);
        v.setTextViewText(R.id.unit, unit);
        v.setImageViewResource(R.id.icon, Station.getLargeIconFromMetric(metric));

        if(!trend.equals("")) {
            v.setImageViewResource(R.id.trend, Module.getTrendIcon(trend));
        }

        // Widgets of 2 cells or fewer shrink the main value and unit to 24 sp and 12 sp.
        if (cells <= 2) {
            v.setTextViewTextSize(R.id.value, TypedValue.COMPLEX_UNIT_SP, 24);
            v.setTextViewTextSize(R.id.unit, TypedValue.COMPLEX_UNIT_SP, 12);
        }

        widgetView.addView(R.id.metricContainer, v);
        // From 3 cells up, the main text is set to 30 sp and 15 sp and a second metric is added.
        // Both the refresh button and the update area then send a broadcast to
        // WidgetUpdateReceiver, tagged with the generic provider in the data URI and in the extra.
        if (cells > 2) {
            v.setTextViewTextSize(R.id.value, TypedValue.COMPLEX_UNIT_SP, 30);
            v.setTextViewTextSize(R.id.unit, TypedValue.COMPLEX_UNIT_SP, 15);
            addMetric(context, widgetView, userPreference, station, metrics, 1);
            Intent intentUpdate = new Intent(context, WidgetUpdateReceiver.class);
            intentUpdate.setData(Uri.parse("smartmixin://widget/" + StationWidgetConfig.PROVIDER_GENERIC));
            intentUpdate.putExtra(StationWidgetConfig.PROVIDER_TAGNAME, StationWidgetConfig.PROVIDER_GENERIC);
            PendingIntent pendingIntentUpdate = PendingIntent.getBroadcast(context, 0, intentUpdate, WidgetUtils.getPendingIntentFlag());
            widgetView.setOnClickPendingIntent(R.id.refreshButton, pendingIntentUpdate);
            widgetView.setOnClickPendingIntent(R.id.appwidget_updateContainer, pendingIntentUpdate);
        }

        // At 4 cells or more, a third metric is added from index 2.
        if(cells > 3) {
            addMetric(context, widgetView, userPreference, station, metrics, 2);
        }

        // Above 4 cells (the XL layout), a fourth metric is added from index 3.
        if (cells > 4) {
            addMetric(context, widgetView, userPreference, station, metrics, 3);
        }

        return widgetView;
    }

    /**
     * Each id is rebuilt and pushed on its own, with a debug log line per widget.
     */
    @Override
    public void onUpdate(Context context, AppWidgetManager appWidgetManager, int[] appWidgetIds) {
        // There may be multiple widgets active, so update all of them
        for (int appWidgetId : appWidgetIds) {
            Log.d("smartmixin", "onUpdate for widgetId" + appWidgetId);
            RemoteViews widgetView = getRemoteViews(context, appWidgetManager, appWidgetId);
            appWidgetManager.updateAppWidget(appWidgetId, widgetView);
        }
    }

    /**
     * A resize changes the cell count, so the widget is rebuilt with its current options before
     * the base class is notified.
     */
    @Override
    public void onAppWidgetOptionsChanged(Context context, AppWidgetManager appWidgetManager,
                                          int appWidgetId, Bundle newOptions) {

        RemoteViews widgetView = getRemoteViews(context, appWidgetManager, appWidgetId);
        appWidgetManager.updateAppWidget(appWidgetId, widgetView);
        super.onAppWidgetOptionsChanged(context, appWidgetManager, appWidgetId, newOptions);
    }

    @Override
    public void onEnabled(Context context) {
        // Enter relevant functionality for when the first widget is created
    }

    @Override
    public void onDisabled(Context context) {
        // Enter relevant functionality for when the last widget is disabled
    }

    /**
     * Removes the saved configuration of each deleted widget, so no config is kept for widgets
     * that no longer exist.
     */
    @Override
    public void onDeleted(Context context, int[] appWidgetIds) {
        for (int appWidgetId : appWidgetIds) {
            StationWidgetConfigureActivity.deletePref(context, appWidgetId);
        }
    }

    /**
     * A plain update broadcast is answered by refreshing every instance of this provider, found
     * through its component name, whatever ids the intent carries. Every other action goes to the
     * base class dispatch.
     */
    @Override
    public void onReceive(Context context, Intent intent) {
        if(AppWidgetManager.ACTION_APPWIDGET_UPDATE.equals(intent.getAction())) {
            AppWidgetManager mgr = AppWidgetManager.getInstance(context);
            ComponentName cn = new ComponentName(context, StationWidget.class);
            int[] appWidgetIds = mgr.getAppWidgetIds(cn);
            onUpdate(context, mgr, appWidgetIds);
        } else {
            super.onReceive(context, intent);
        }
    }

    // Converts a widget width in dp into a number of home screen cells
    private static int getCellsForSize(int size) {
        // Finds the smallest n with 70n - 30 >= size and returns n - 1. For example, 110 gives 1,
        // 180 gives 2, 250 gives 3, 320 gives 4 and 321 gives 5, while 0 or a negative width gives
        // 1.
        int n = 2;
        while (70 * n - 30 < size) {
            ++n;
        }
        return n - 1;
    }
}
