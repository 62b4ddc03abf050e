/*
 * Runs the setup screen for a home-screen weather widget. It builds a station list grouped by
 * source, each group under a header row, and lets the user pick a station, four metrics and a
 * transparency option. On confirm it stores the choice as JSON in shared preferences under the
 * widget id, redraws the widget and returns RESULT_OK. The static helpers read, write and delete
 * that per-widget entry and a single update-interval value. Picking another station refills all
 * four metric spinners, except for the selection event that arrives while the station spinner's
 * tag is SPINNER_INIT.
 */
package com.weldenia.smartmixin.widgets.weather;

import android.app.Activity;
import android.appwidget.AppWidgetManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import com.weldenia.smartmixin.R;
import com.weldenia.smartmixin.utils.Billing;
import com.weldenia.smartmixin.utils.User;
import com.weldenia.smartmixin.utils.generic_station.PublicStationUtils;
import com.weldenia.smartmixin.utils.generic_station.models.Station;
import com.weldenia.smartmixin.widgets.weather.adapters.MetricAdapter;
import com.weldenia.smartmixin.widgets.weather.adapters.StationAdapter;

import java.util.ArrayList;

public class StationWidgetConfigureActivity extends Activity {
    /**
     * One preferences file holds every widget's config and the interval; a widget's entry is found
     * under PREF_PREFIX_KEY followed by its id.
     */
    private static final String PREFS_NAME = "com.weldenia.smartmixin.widgets.StationWidget";
    private static final String PREF_PREFIX_KEY = "weather_widget_";
    /**
     * A single key with no widget id in it, so every widget shares one interval value.
     */
    private static final String INTERVAL_PREF = "update_interval";

    /**
     * When the station spinner carries this tag, its listener clears the tag and skips one refill
     * of the metric spinners.
     */
    public static final String SPINNER_INIT = "spinner_init";
    /**
     * Stays INVALID_APPWIDGET_ID unless the launching intent supplies an id, and onCreate finishes
     * the screen if it is still invalid.
     */
    int mAppWidgetId = AppWidgetManager.INVALID_APPWIDGET_ID;
    Spinner stationSpinner;
    Spinner metricSpinner;
    Spinner metric1Spinner;
    Spinner metric2Spinner;
    Spinner metric3Spinner;
    Spinner updateSpinner;
    CheckBox transparencyCheckBox;
    CheckBox displayModuleNameCheckBox;
    MetricAdapter mMetricSpinnerAdapter;
    MetricAdapter mMetric1SpinnerAdapter;
    MetricAdapter mMetric2SpinnerAdapter;
    MetricAdapter mMetric3SpinnerAdapter;

    /**
     * Bound to add_button only on the full configure layout, after every spinner and checkbox
     * field has been assigned.
     */
    View.OnClickListener mOnClickListener = new View.OnClickListener() {
        public void onClick(View v) {
            final Context context = StationWidgetConfigureActivity.this;

            // The order is main metric first, then the three secondary ones; onCreate reads a
            // saved list back by indices 0 to 3 in this same order.
            ArrayList<String> metricList = new ArrayList<>();
            metricList.add((String) metricSpinner.getSelectedItem());
            metricList.add((String) metric1Spinner.getSelectedItem());
            metricList.add((String) metric2Spinner.getSelectedItem());
            metricList.add((String) metric3Spinner.getSelectedItem());
            // The config is stored before the redraw, and getRemoteViews is handed only the widget
            // id, not the config.
            savePref(context,
                    mAppWidgetId,
                    new StationWidgetConfig((Station) stationSpinner.getSelectedItem(),
                            metricList,
                            transparencyCheckBox.isChecked()));

            AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(context);

            Log.d("smartmixin", "UPDATE: widget created from config");
            appWidgetManager.updateAppWidget(mAppWidgetId, StationWidget.getRemoteViews(context, appWidgetManager, mAppWidgetId));
            Intent resultValue = new Intent();
            resultValue.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, mAppWidgetId);
            // The host keeps the widget only on RESULT_OK and only with the widget id extra set.
            setResult(RESULT_OK, resultValue);
            finish();
        }
    };

    /**
     * Overwrites any earlier entry for the same widget id; apply() commits the edit in memory at
     * once and writes it to disk in the background.
     */
    static void savePref(Context context, int appWidgetId, StationWidgetConfig smartWeatherWidgetConfig) {
        SharedPreferences.Editor prefs = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE).edit();
        prefs.putString(PREF_PREFIX_KEY + appWidgetId, smartWeatherWidgetConfig.toJSONString());
        prefs.apply();
    }

    /**
     * The int passed as appWidgetId is stored as the interval value under the one shared key.
     */
    static void saveUpdatePref(Context context, int appWidgetId) {
        SharedPreferences.Editor prefs = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE).edit();
        prefs.putInt(INTERVAL_PREF, appWidgetId);
        prefs.apply();
    }

    /**
     * With no saved entry, prefString is null and is still handed to the constructor; onCreate
     * treats a returned config whose station is null as a new widget.
     */
    public static StationWidgetConfig loadPref(Context context, int appWidgetId) {
        SharedPreferences prefs = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        String prefString = prefs.getString(PREF_PREFIX_KEY + appWidgetId, null);
        return new StationWidgetConfig(context.getApplicationContext(), prefString);
    }

    /**
     * Returns 2 until saveUpdatePref has stored a value.
     */
    public static int loadUpdatePref(Context context) {
        SharedPreferences prefs = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        return prefs.getInt(INTERVAL_PREF, 2);
    }

    /**
     * Removes only this widget's config; the shared interval key is left in place.
     */
    static void deletePref(Context context, int appWidgetId) {
        SharedPreferences.Editor prefs = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE).edit();
        prefs.remove(PREF_PREFIX_KEY + appWidgetId);
        prefs.apply();
    }

    /**
     * setResult(RESULT_CANCELED) comes first so that leaving through any path, including the error
     * screens and the early finish(), reports it and the host drops the widget.
     */
    public void onCreate(Bundle icicle) {
        super.onCreate(icicle);
        setResult(RESULT_CANCELED);
        User user = new User(getApplicationContext());
        Billing billing = new Billing(getApplicationContext());

        // A header Station is added only in front of a non-empty group, so every header has at
        // least one station after it. For example, two Davis stations and one unlinked one give
        // five rows: header, Davis, Davis, header, public.
        ArrayList<Station> stationList = new ArrayList<>();
        ArrayList<Station> allStations = PublicStationUtils.getPublicStationList(getApplicationContext());

        // Davis Station list
        ArrayList<Station> davisStationList = PublicStationUtils.filterLinkedStationListBySource(allStations, Station.SOURCE_DAVIS);
        if (!davisStationList.isEmpty()) {
            stationList.add(new Station("Davis Instruments", true));
            stationList.addAll(davisStationList);
        }

        // Tempest Station list
        ArrayList<Station> tempestStationList = PublicStationUtils.filterLinkedStationListBySource(allStations, Station.SOURCE_WEATHERFLOW);
        if (!tempestStationList.isEmpty()) {
            stationList.add(new Station("Weatherflow Tempest", true));
            stationList.addAll(tempestStationList);
        }

        // Wunderground Station list
        ArrayList<Station> wundergroundStationList = PublicStationUtils.filterLinkedStationListBySource(allStations, Station.SOURCE_WUNDERGROUND);
        if (!wundergroundStationList.isEmpty()) {
            stationList.add(new Station("Weather Underground", true));
            stationList.addAll(wundergroundStationList);
        }

        // Ambient Station list
        ArrayList<Station> ambientStationList = PublicStationUtils.filterLinkedStationListBySource(allStations, Station.SOURCE_AMBIENT_WEATHER);
        if (!ambientStationList.isEmpty()) {
            stationList.add(new Station("Ambient Weather", true));
            stationList.addAll(ambientStationList);
        }

        // Ecowitt Station list
        ArrayList<Station> ecowittStationList = PublicStationUtils.filterLinkedStationListBySource(allStations, Station.SOURCE_ECOWITT);
        if (!ecowittStationList.isEmpty()) {
            stationList.add(new Station("Ecowitt", true));
            stationList.addAll(ecowittStationList);
        }

        // Unlinked Station list
        ArrayList<Station> unlinkedStationList = PublicStationUtils.filterUnlinkedStationList(allStations);
        if (!unlinkedStationList.isEmpty()) {
            stationList.add(new Station("Public Stations", true));
            stationList.addAll(unlinkedStationList);
        }

        // The premium check comes first, so a non-premium user sees this error even when stations
        // exist. Leaving then keeps the RESULT_CANCELED already set.
        if (!billing.isPremium()) {
            setContentView(R.layout.weather_widget_configure_error);
            TextView errorText = findViewById(R.id.weather_widget_config_error);
            errorText.setText(R.string.weather_widget_notPremium);
        } else if(stationList.isEmpty()) {
            setContentView(R.layout.weather_widget_configure_error);
            TextView errorText = findViewById(R.id.weather_widget_config_error);
            errorText.setText(R.string.weather_widget_noStation);
        } else {
            setContentView(R.layout.weather_widget_configure);
            findViewById(R.id.add_button).setOnClickListener(this.mOnClickListener);
            Intent intent = getIntent();
            Bundle extras = intent.getExtras();
            if (extras != null) {
                // A missing extra leaves the id invalid, which the check below catches.
                this.mAppWidgetId = extras.getInt(AppWidgetManager.EXTRA_APPWIDGET_ID, AppWidgetManager.INVALID_APPWIDGET_ID);
                Log.d("smartmixin", "widgetId " + this.mAppWidgetId);
            }
            // Without a real id there is nothing to configure.
            if (this.mAppWidgetId == AppWidgetManager.INVALID_APPWIDGET_ID) {
                finish();
                return;
            }

            // Each metric adapter starts empty and is filled either by initializeWithConfig below
            // or by the station listener.
            mMetricSpinnerAdapter = new MetricAdapter(this, R.layout.widget_spinner, new ArrayList<>());
            metricSpinner = handleModuleMetricSpinnerInitialization(R.id.mainMetric, mMetricSpinnerAdapter);

            mMetric1SpinnerAdapter = new MetricAdapter(this, R.layout.widget_spinner, new ArrayList<>());
            metric1Spinner = handleModuleMetricSpinnerInitialization(R.id.secondaryMetric1, mMetric1SpinnerAdapter);

            mMetric2SpinnerAdapter = new MetricAdapter(this, R.layout.widget_spinner, new ArrayList<>());
            metric2Spinner = handleModuleMetricSpinnerInitialization(R.id.secondaryMetric2, mMetric2SpinnerAdapter);

            mMetric3SpinnerAdapter = new MetricAdapter(this, R.layout.widget_spinner, new ArrayList<>());
            metric3Spinner = handleModuleMetricSpinnerInitialization(R.id.secondaryMetric3, mMetric3SpinnerAdapter);

            this.stationSpinner = findViewById(R.id.station_spinner);
            StationAdapter stationSpinnerAdapter = new StationAdapter(this, R.layout.widget_spinner, stationList);
            this.stationSpinner.setAdapter(stationSpinnerAdapter);
            this.stationSpinner.setOnItemSelectedListener(this.mOnStationSelectListener);

            // When the widget already has a saved config, the screen opens with those values and
            // the button reads "update" instead of "add".
            StationWidgetConfig stationWidgetConfig = loadPref(this, this.mAppWidgetId);
            Station station = stationWidgetConfig.getStation();

            this.transparencyCheckBox = findViewById(R.id.cbTransparency);
            this.transparencyCheckBox.setChecked(stationWidgetConfig.isTransparent());

            // Module name display option is hidden
            LinearLayout moduleNameDisplayContainer = findViewById(R.id.moduleNameDisplayedContainer);
            moduleNameDisplayContainer.setVisibility(View.GONE);

            Button button = findViewById(R.id.add_button);

            if (station != null) {
                button.setText(R.string.updateWidget);
                stationSpinnerAdapter.initializeWithConfig(station, this.stationSpinner);
                ArrayList<String> metricTypeList = stationWidgetConfig.getMetricList();
                // Indices 0 to 3 assume the saved list holds four metrics, as onClick always
                // writes.
                this.mMetricSpinnerAdapter.initializeWithConfig(station.getMetricList(), metricTypeList.get(0), this.metricSpinner);
                this.mMetric1SpinnerAdapter.initializeWithConfig(station.getMetricList(), metricTypeList.get(1), this.metric1Spinner);
                this.mMetric2SpinnerAdapter.initializeWithConfig(station.getMetricList(), metricTypeList.get(2), this.metric2Spinner);
                this.mMetric3SpinnerAdapter.initializeWithConfig(station.getMetricList(), metricTypeList.get(3), this.metric3Spinner);
            } else {
                // Header rows are skipped. Because the list is non-empty and headers only come
                // with stations, index 0 below always exists. Each spinner then defaults to the
                // first station's first metric, which needs that station to have at least one
                // metric.
                ArrayList<Station> validStationList = new ArrayList<>();
                for (Station device : stationList) {
                    if (!device.isHeader()) {
                        validStationList.add(device);
                    }
                }
                Station firstStation = validStationList.get(0);
                stationSpinnerAdapter.initializeWithConfig(validStationList.get(0), this.stationSpinner);
                this.mMetricSpinnerAdapter.initializeWithConfig(firstStation.getMetricList(),
                        firstStation.getMetricList().get(0), this.metricSpinner);
                this.mMetric1SpinnerAdapter.initializeWithConfig(firstStation.getMetricList(),
                        firstStation.getMetricList().get(0), this.metric1Spinner);
                this.mMetric2SpinnerAdapter.initializeWithConfig(firstStation.getMetricList(),
                        firstStation.getMetricList().get(0), this.metric2Spinner);
                this.mMetric3SpinnerAdapter.initializeWithConfig(firstStation.getMetricList(),
                        firstStation.getMetricList().get(0), this.metric3Spinner);
                button.setText(R.string.addWidget);
            }
        }
    }

    /**
     * Keeps the four metric spinners in step with the chosen station.
     */
    AdapterView.OnItemSelectedListener mOnStationSelectListener = new AdapterView.OnItemSelectedListener() {
        @Override
        public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
            Station station = (Station) parent.getItemAtPosition(position);
            // The first event after setup keeps the metrics restored from config; any later
            // station change resets all four.
            if (stationSpinner.getTag() != null && stationSpinner.getTag().equals(SPINNER_INIT)) {
                stationSpinner.setTag("");
            } else {
                // Each adapter's contents are replaced with the new station's metrics and the
                // spinner goes back to position 0. For example, switching to a station whose
                // metrics are A and B leaves all four spinners showing A.
                mMetricSpinnerAdapter.clear();
                mMetricSpinnerAdapter.addAll(station.getMetricList());
                metricSpinner.setSelection(0);
                mMetricSpinnerAdapter.notifyDataSetChanged();

                mMetric1SpinnerAdapter.clear();
                mMetric1SpinnerAdapter.addAll(station.getMetricList());
                metric1Spinner.setSelection(0);
                mMetric1SpinnerAdapter.notifyDataSetChanged();

                mMetric2SpinnerAdapter.clear();
                mMetric2SpinnerAdapter.addAll(station.getMetricList());
                metric2Spinner.setSelection(0);
                mMetric2SpinnerAdapter.notifyDataSetChanged();

                mMetric3SpinnerAdapter.clear();
                mMetric3SpinnerAdapter.addAll(station.getMetricList());
                metric3Spinner.setSelection(0);
                mMetric3SpinnerAdapter.notifyDataSetChanged();
            }
        }

        // Nothing changes here; the metric lists from the last selection stay as they were.
        @Override
        public void onNothingSelected(AdapterView<?> parent) {

        }
    };

    /**
     * All four metric rows contain a spinner with the same id, so the lookup is scoped to the
     * given container to get the right one.
     */
    private Spinner handleModuleMetricSpinnerInitialization(int layoutId, MetricAdapter metricAdapter) {
        LinearLayout layout = findViewById(layoutId);
        Spinner spinner = layout.findViewById(R.id.spinnerModuleMetric);
        spinner.setAdapter(metricAdapter);
        return spinner;
    }
}
