/*
 * Configures one instance of the weather widget and stores its settings. It first checks, in
 * order, that the user is logged in, is premium and has at least one station. The first failed
 * check shows its message on an error layout. Otherwise it builds a station spinner, four metric
 * spinners and an update interval spinner, and prefills them from any config already saved for
 * this widget id. Pressing the button saves the config and the interval, reschedules the periodic
 * update, redraws the widget and returns RESULT_OK. The static helpers share one preferences file
 * that holds a JSON entry per widget id and a single interval entry used by every widget.
 */
package com.weldenia.smartmixin.widgets.netatmo_weather;

import android.app.Activity;
import android.appwidget.AppWidgetManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import com.weldenia.smartmixin.R;
import com.weldenia.smartmixin.utils.Billing;
import com.weldenia.smartmixin.utils.TaskManager;
import com.weldenia.smartmixin.utils.User;
import com.weldenia.smartmixin.utils.netatmo.NetatmoUtils;
import com.weldenia.smartmixin.utils.netatmo.models.ModuleMetric;
import com.weldenia.smartmixin.utils.netatmo.models.Station;
import com.weldenia.smartmixin.widgets.netatmo_weather.adapters.ModuleMetricAdapter;
import com.weldenia.smartmixin.widgets.netatmo_weather.adapters.StationAdapter;

import java.util.ArrayList;

public class NetatmoWeatherWidgetConfigureActivity extends Activity {

    /**
     * One preferences file holds every widget's config entry plus the shared update interval
     * entry.
     */
    private static final String PREFS_NAME = "com.weldenia.smartmixin.widgets.netatmo_weather.NetatmoWeatherWidget";
    /**
     * Prefixed to the widget id to form each config key, so widget 7 is stored under
     * "appwidget_7".
     */
    private static final String PREF_PREFIX_KEY = "appwidget_";
    /**
     * Stores the position chosen in the interval spinner (0, 1, 2…), not minutes; the click
     * handler turns the position into minutes.
     */
    private static final String INTERVAL_PREF = "update_interval";
    /**
     * When the station spinner's tag equals this value, the next station selection event is
     * swallowed instead of resetting the metric spinners, and the tag is cleared.
     */
    public static final String SPINNER_INIT = "spinner_init";

    /**
     * Stays INVALID_APPWIDGET_ID unless the launching intent's extras carry a widget id; in the
     * configuration branch an invalid id closes the activity.
     */
    int mAppWidgetId = AppWidgetManager.INVALID_APPWIDGET_ID;

    Spinner stationSpinner;
    Spinner moduleMetricSpinner;
    Spinner moduleMetric1Spinner;
    Spinner moduleMetric2Spinner;
    Spinner moduleMetric3Spinner;

    ModuleMetricAdapter mModuleMetricSpinnerAdapter;
    ModuleMetricAdapter mModuleMetric1SpinnerAdapter;
    ModuleMetricAdapter mModuleMetric2SpinnerAdapter;
    ModuleMetricAdapter mModuleMetric3SpinnerAdapter;
    Spinner updateSpinner;

    CheckBox transparencyCheckBox;
    CheckBox displayModuleNameCheckBox;

    // Write the config to the SharedPreferences object for this widget
    static void savePref(Context context, int appWidgetId, NetatmoWeatherWidgetConfig config) {
        // Stores the config serialised as JSON under this widget's key; apply() writes in the
        // background and returns at once.
        SharedPreferences.Editor prefs = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE).edit();
        prefs.putString(PREF_PREFIX_KEY + appWidgetId, config.toJSON());
        prefs.apply();
    }

    // Read the config from the SharedPreferences object for this widget.
    public static NetatmoWeatherWidgetConfig loadPref(Context context, int appWidgetId) {
        SharedPreferences prefs = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        // Yields null when nothing was saved yet, as on a widget's first configuration; that null
        // goes straight to the config constructor.
        String configString = prefs.getString(PREF_PREFIX_KEY + appWidgetId, null);
        return new NetatmoWeatherWidgetConfig(context.getApplicationContext(), configString);
    }

    static void deletePref(Context context, int appWidgetId) {
        SharedPreferences.Editor prefs = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE).edit();
        // Removes only this widget's entry; the shared interval entry stays.
        prefs.remove(PREF_PREFIX_KEY + appWidgetId);
        prefs.apply();
    }

    static void saveUpdatePref(Context context, int updateInterval) {
        SharedPreferences.Editor prefs = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE).edit();
        prefs.putInt(INTERVAL_PREF, updateInterval);
        prefs.apply();
    }

    public static int loadUpdatePref(Context context) {
        SharedPreferences prefs = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        // Falls back to position 2 when nothing is stored, which the click handler maps to 60
        // minutes.
        return prefs.getInt(INTERVAL_PREF, 2);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Set first so that leaving by any path other than the button (back key, error layout,
        // missing widget id) reports cancellation to the widget host, which then discards the
        // widget.
        setResult(RESULT_CANCELED);

        User user = new User(getApplicationContext());
        Billing billing = new Billing(getApplicationContext());
        // Fetched before the checks, although only the station check and the configuration branch
        // use it.
        ArrayList<Station> stationList =  NetatmoUtils.getStationList(getApplicationContext());
        if(!user.isLoggedIn()){
            setContentView(R.layout.netatmo_weather_widget_configure_error);
            TextView widgetText = findViewById(R.id.netatmo_weather_widget_config_error);
            widgetText.setText(R.string.netatmo_weather_widget_notLoggedIn);
        }else if(!billing.isPremium()){
            setContentView(R.layout.netatmo_weather_widget_configure_error);
            TextView widgetText = findViewById(R.id.netatmo_weather_widget_config_error);
            widgetText.setText(R.string.netatmo_weather_widget_notPremium);
        }else if(stationList.isEmpty()){
            setContentView(R.layout.netatmo_weather_widget_configure_error);
            TextView widgetText = findViewById(R.id.netatmo_weather_widget_config_error);
            widgetText.setText(R.string.netatmo_weather_widget_noStation);
        }else{
            setContentView(R.layout.netatmo_weather_widget_configure);
            // The listener is attached before the widget id is checked; with an invalid id the
            // activity finishes right below.
            findViewById(R.id.add_button).setOnClickListener(mOnClickListener);
            // Find the widget id from the intent.
            Intent intent = getIntent();
            Bundle extras = intent.getExtras();
            if (extras != null) {
                mAppWidgetId = extras.getInt(
                        AppWidgetManager.EXTRA_APPWIDGET_ID, AppWidgetManager.INVALID_APPWIDGET_ID);
                Log.d("smartmixin", "widgetId " + Integer.toString(mAppWidgetId));
            }

            // If this activity was started with an intent without an app widget ID, finish with an error.
            if (mAppWidgetId == AppWidgetManager.INVALID_APPWIDGET_ID) {
                finish();
                return;
            }

            // Each metric spinner gets its own adapter, starting empty, so each keeps its own
            // selection while sharing the station's metric list.
            mModuleMetricSpinnerAdapter = new ModuleMetricAdapter(this, R.layout.widget_spinner, new ArrayList<ModuleMetric>());
            moduleMetricSpinner = handleModuleMetricSpinnerInitialization(R.id.mainMetric, mModuleMetricSpinnerAdapter);

            mModuleMetric1SpinnerAdapter = new ModuleMetricAdapter(this, R.layout.widget_spinner, new ArrayList<ModuleMetric>());
            moduleMetric1Spinner = handleModuleMetricSpinnerInitialization(R.id.secondaryMetric1, mModuleMetric1SpinnerAdapter);

            mModuleMetric2SpinnerAdapter = new ModuleMetricAdapter(this, R.layout.widget_spinner, new ArrayList<ModuleMetric>());
            moduleMetric2Spinner = handleModuleMetricSpinnerInitialization(R.id.secondaryMetric2, mModuleMetric2SpinnerAdapter);

            mModuleMetric3SpinnerAdapter = new ModuleMetricAdapter(this, R.layout.widget_spinner, new ArrayList<ModuleMetric>());
            moduleMetric3Spinner = handleModuleMetricSpinnerInitialization(R.id.secondaryMetric3, mModuleMetric3SpinnerAdapter);

            stationSpinner = findViewById(R.id.station_spinner);
            StationAdapter stationAdapter = new StationAdapter(this, R.layout.widget_spinner, stationList);
            stationSpinner.setAdapter(stationAdapter);
            stationSpinner.setOnItemSelectedListener(mOnStationSelectListener);
            // A saved config with a non-null station means an existing widget is being
            // reconfigured rather than added.
            NetatmoWeatherWidgetConfig config = NetatmoWeatherWidgetConfigureActivity.loadPref(this, mAppWidgetId);
            Station station = config.getStation();

            transparencyCheckBox = findViewById(R.id.cbTransparency);
            transparencyCheckBox.setChecked(config.isTransparent());
            displayModuleNameCheckBox = findViewById(R.id.cbDisplayModuleName);
            displayModuleNameCheckBox.setChecked(config.isModuleNameDisplayed());

            Button addButton = findViewById(R.id.add_button);
            // When reconfiguring, the button reads "update" and every spinner is placed on its
            // stored choice. When adding, the metric spinners stay empty until the station
            // spinner's first selection event fills them from the first station.
            if(station != null){
                addButton.setText(R.string.updateWidget);
                stationAdapter.initializeWithConfig(station, stationSpinner);
                // Read by index 0 to 3, so the stored list must hold at least four entries, in the
                // same order the click handler writes them.
                ArrayList<ModuleMetric> moduleMetricList = config.getModuleMetricList();
                // If the module is null, we initialize in fresh mode
                if(moduleMetricList.get(0).getModule() != null){
                    mModuleMetricSpinnerAdapter.initializeWithConfig(station.getModuleMetricList(), moduleMetricList.get(0), moduleMetricSpinner);
                }else{
                    mModuleMetricSpinnerAdapter.initializeFresh(station.getModuleMetricList(), moduleMetricSpinner);
                }

                if(moduleMetricList.get(1).getModule() != null){
                    mModuleMetric1SpinnerAdapter.initializeWithConfig(station.getModuleMetricList(), moduleMetricList.get(1), moduleMetric1Spinner);
                }else{
                    mModuleMetric1SpinnerAdapter.initializeFresh(station.getModuleMetricList(), moduleMetric1Spinner);
                }

                if(moduleMetricList.get(2).getModule() != null){
                    mModuleMetric2SpinnerAdapter.initializeWithConfig(station.getModuleMetricList(), moduleMetricList.get(2), moduleMetric2Spinner);
                }else{
                    mModuleMetric2SpinnerAdapter.initializeFresh(station.getModuleMetricList(), moduleMetric2Spinner);
                }

                if(moduleMetricList.get(3).getModule() != null){
                    mModuleMetric3SpinnerAdapter.initializeWithConfig(station.getModuleMetricList(), moduleMetricList.get(3), moduleMetric3Spinner);
                }else{
                    mModuleMetric3SpinnerAdapter.initializeFresh(station.getModuleMetricList(), moduleMetric3Spinner);
                }

            }else{
                addButton.setText(R.string.addWidget);
            }
            // The interval choices come from the intervalValues array; the stored position is
            // restored as is, so it must be a valid index into that array.
            updateSpinner = findViewById(R.id.update_interval_spinner);
            ArrayAdapter<CharSequence> adapter = ArrayAdapter.createFromResource(getApplicationContext(),
                    R.array.intervalValues, R.layout.widget_spinner);
            adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
            updateSpinner.setAdapter(adapter);
            updateSpinner.setSelection(loadUpdatePref(getApplicationContext()));
        }
    }

    /**
     * Every metric row is a container with a spinner of the same id, spinnerModuleMetric, so the
     * lookup must be scoped to the given container; an activity-wide findViewById would return the
     * same spinner for all four rows.
     */
    private Spinner handleModuleMetricSpinnerInitialization(int spinnerContainerId, ModuleMetricAdapter mAdapter){
        LinearLayout linearLayout = findViewById(spinnerContainerId);
        Spinner spinner = linearLayout.findViewById(R.id.spinnerModuleMetric);
        spinner.setAdapter(mAdapter);
        return spinner;
    }

    View.OnClickListener mOnClickListener = new View.OnClickListener() {
        public void onClick(View v) {
            final Context context = NetatmoWeatherWidgetConfigureActivity.this;

            // When the button is clicked, store the config locally
            ArrayList<ModuleMetric> moduleMetricList = new ArrayList<>();
            // Order matters: index 0 is the main metric and 1 to 3 are the secondary ones,
            // matching how onCreate reads the saved list back.
            moduleMetricList.add((ModuleMetric) moduleMetricSpinner.getSelectedItem());
            moduleMetricList.add((ModuleMetric) moduleMetric1Spinner.getSelectedItem());
            moduleMetricList.add((ModuleMetric) moduleMetric2Spinner.getSelectedItem());
            moduleMetricList.add((ModuleMetric) moduleMetric3Spinner.getSelectedItem());
            NetatmoWeatherWidgetConfig config = new NetatmoWeatherWidgetConfig((Station) stationSpinner.getSelectedItem(), moduleMetricList, transparencyCheckBox.isChecked(), displayModuleNameCheckBox.isChecked());
            // The config is stored before the widget is redrawn further down.
            savePref(context, mAppWidgetId, config);
            // The position is saved, not the minutes, so onCreate can restore the spinner
            // selection directly.
            int updateInterval = updateSpinner.getSelectedItemPosition();
            saveUpdatePref(context, updateInterval);
            int interval;
            // Maps the spinner position to minutes: 0 gives 15, 1 gives 30, and any other position
            // gives 60. For example, the default stored position 2 gives 60.
            if (updateInterval == 0) {
                interval = 15;
            }else {
                if (updateInterval == 1) {
                    interval = 30;
                } else {
                    interval = 60;
                }
            }
            Log.d("smartmixin", "scheduleUpdate with interval "+interval);
            // Every widget uses the same periodic task id, so configuring any widget reschedules
            // the single task with the interval just chosen.
            TaskManager.scheduleUpdate(context, NetatmoWeatherWidget.PERIODIC_TASK_ID, interval);

            // It is the responsibility of the configuration activity to update the app widget

            AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(context);
            Log.d("smartmixin", "UPDATE: widget created from config");
            int appWidgetId = mAppWidgetId;
            // Redraws this widget at once with its new settings, before the activity closes.
            appWidgetManager.updateAppWidget(appWidgetId,
                    NetatmoWeatherWidget.getRemoteViews(context, appWidgetManager, appWidgetId));

            // Make sure we pass back the original appWidgetId
            Intent resultValue = new Intent();
            resultValue.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, mAppWidgetId);
            setResult(RESULT_OK, resultValue);
            finish();
        }
    };

    AdapterView.OnItemSelectedListener mOnStationSelectListener = new AdapterView.OnItemSelectedListener(){
        public void onItemSelected(AdapterView<?> parent, View view, int pos, long id) {
            // Read from the adapter view that sent the event, which is the station spinner.
            Station selectedStation = (Station) parent.getItemAtPosition(pos);

            // Swallows only the first event after a config prefill and then clears the tag, so
            // later station changes made by the user do reset the metric spinners.
            if(stationSpinner.getTag() != null && stationSpinner.getTag().equals(SPINNER_INIT)){
                // Avoid to reset spinners at init when we load a pref
                stationSpinner.setTag("");
            }else{
                // When station is changed, reload every metric spinner with its modules
                mModuleMetricSpinnerAdapter.clear();
                // Each metric adapter is emptied and refilled with the new station's metrics, then
                // its selection goes back to the first entry, so no spinner keeps a metric from
                // the previous station.
                mModuleMetricSpinnerAdapter.addAll(selectedStation.getModuleMetricList());
                moduleMetricSpinner.setSelection(0);
                mModuleMetricSpinnerAdapter.notifyDataSetChanged();

                mModuleMetric1SpinnerAdapter.clear();
                mModuleMetric1SpinnerAdapter.addAll(selectedStation.getModuleMetricList());
                moduleMetric1Spinner.setSelection(0);
                mModuleMetric1SpinnerAdapter.notifyDataSetChanged();

                mModuleMetric2SpinnerAdapter.clear();
                mModuleMetric2SpinnerAdapter.addAll(selectedStation.getModuleMetricList());
                moduleMetric2Spinner.setSelection(0);
                mModuleMetric2SpinnerAdapter.notifyDataSetChanged();

                mModuleMetric3SpinnerAdapter.clear();
                mModuleMetric3SpinnerAdapter.addAll(selectedStation.getModuleMetricList());
                moduleMetric3Spinner.setSelection(0);
                mModuleMetric3SpinnerAdapter.notifyDataSetChanged();
            }
        }

        // No selection leaves the metric spinners as they are.
        public void onNothingSelected(AdapterView<?> parent) {
        }
    };
}
