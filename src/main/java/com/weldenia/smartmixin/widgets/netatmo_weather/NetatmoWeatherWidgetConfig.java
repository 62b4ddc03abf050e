/*
 * Holds one widget's settings: a station, an ordered list of module metrics and two display flags.
 * It converts them to and from JSON. Serializing stores the station by id and each metric through
 * its own toJSON. Parsing looks the id up again through NetatmoUtils and rebuilds the metrics only
 * when that station is found. Unreadable input leaves the field defaults: no station, an empty
 * list, an opaque background and module names shown.
 */
package com.weldenia.smartmixin.widgets.netatmo_weather;

import android.content.Context;
import android.util.Log;

import com.weldenia.smartmixin.utils.netatmo.NetatmoUtils;
import com.weldenia.smartmixin.utils.netatmo.models.ModuleMetric;
import com.weldenia.smartmixin.utils.netatmo.models.Station;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class NetatmoWeatherWidgetConfig {

    Station station = null;
    /**
     * Order matters to the widget: entry 0 is the main metric, and entries 1 to 3 are the
     * secondary ones shown as the width grows.
     */
    ArrayList<ModuleMetric> moduleMetrics = new ArrayList<>();
    boolean transparent = false;
    boolean displayModuleName = true;

    public NetatmoWeatherWidgetConfig(Station station, ArrayList<ModuleMetric> moduleMetrics, boolean transparent, boolean displayModuleName) {
        this.station = station;
        this.moduleMetrics = moduleMetrics;
        this.transparent = transparent;
        this.displayModuleName = displayModuleName;
    }

    /**
     * Maps the stored update preference to an interval: 0 gives 15, 1 gives 30, and any other
     * value gives 60.
     */
    public static int getUpdateInterval(Context context) {
        int updatePref = NetatmoWeatherWidgetConfigureActivity.loadUpdatePref(context);
        if (updatePref == 0) {
            return 15;
        } else if (updatePref == 1) {
            return 30;
        } else {
            return 60;
        }
    }

    /**
     * Returns this config's own list, so changes made by the caller change the config.
     */
    public ArrayList<ModuleMetric> getModuleMetricList() {
        return moduleMetrics;
    }

    public Station getStation() {
        return station;
    }

    public boolean isModuleNameDisplayed() {
        return displayModuleName;
    }

    public boolean isTransparent() {
        return transparent;
    }

    /**
     * A JSONException leaves a partial object, which is still returned. The indented form is only
     * logged.
     */
    public JSONObject toJSONObject() {
        JSONObject jsonObject = new JSONObject();

        try {
            // Needs a non-null station; only its id is stored, and parsing resolves it back to a
            // Station.
            jsonObject.put("station", station.getId());

            JSONArray moduleMetricsJsonArray = new JSONArray();
            for (int i = 0; i < moduleMetrics.size(); ++i) {
                moduleMetricsJsonArray.put(moduleMetrics.get(i).toJSON());
            }
            jsonObject.put("moduleMetrics", moduleMetricsJsonArray);
            jsonObject.put("transparent", transparent);
            jsonObject.put("displayModuleName", displayModuleName);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        String prettyStr = "";
        try {
            prettyStr = jsonObject.toString(4);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        Log.d("smartmixin", "[NetatmoWeather Widget Config] " + prettyStr);

        return jsonObject;
    }

    /**
     * The compact text of toJSONObject.
     */
    public String toJSON() {
        return toJSONObject().toString();
    }

    public NetatmoWeatherWidgetConfig(Context context, String jsonStr) {

        JSONObject jsonObject = null;

        // A null string leaves every field at its default, and so does malformed JSON below.
        if (jsonStr == null) {
            return;
        }

        try {
            jsonObject = new JSONObject(jsonStr);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        if (jsonObject == null) {
            return;
        }

        try {
            // A missing "station" key throws before the assignment and skips every later read, so
            // the flags keep their defaults. An unknown id gives null, which skips only the
            // metrics.
            station = NetatmoUtils.getStationFromId(context, jsonObject.getString("station"));
            // metrics are only loaded when the station is accessible
            if (station != null) {
                // A missing array or a failing entry jumps to the outer catch, which keeps the
                // metrics already added and skips both flags.
                JSONArray moduleMetricJsonArray = jsonObject.getJSONArray("moduleMetrics");
                for (int i = 0; i < moduleMetricJsonArray.length(); ++i) {
                    ModuleMetric moduleMetric = new ModuleMetric(station, moduleMetricJsonArray.getJSONObject(i));
                    moduleMetrics.add(moduleMetric);
                }
            }
            // Each flag has its own catch, so a missing key keeps only that field's default.
            try {
                transparent = jsonObject.getBoolean("transparent");
            } catch (JSONException e) {
                // keep the default value
            }
            try {
                displayModuleName = jsonObject.getBoolean("displayModuleName");
            } catch (JSONException e) {
                // keep the default value
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
