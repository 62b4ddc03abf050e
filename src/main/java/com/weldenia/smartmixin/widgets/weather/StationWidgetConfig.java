/*
 * Holds one weather widget's settings, namely a station, an ordered list of metric keys and a
 * transparency flag, and converts them to and from JSON. toJSONObject and toJSONString write the
 * station id and uid, the metrics array and the flag. The String constructor parses that text back
 * and resolves the station through PublicStationUtils by its id. The provider constants name the
 * source carried by widget update intents.
 */
package com.weldenia.smartmixin.widgets.weather;

import android.content.Context;
import android.util.Log;

import com.weldenia.smartmixin.utils.generic_station.PublicStationUtils;
import com.weldenia.smartmixin.utils.generic_station.models.Station;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class StationWidgetConfig {
    public static final String PROVIDER_TAGNAME = "provider";
    public static final String PROVIDER_NETATMO_WEATHER = "netatmoWeather";
    public static final String PROVIDER_WUNDERGROUND = "wunderground";
    public static final String PROVIDER_ECOWITT = "ecowitt";
    public static final String PROVIDER_WEATHERFLOW = "weatherflow";
    public static final String PROVIDER_AMBIENT_WEATHER = "ambientWeather";
    public static final String PROVIDER_DAVIS = "davis";
    public static final String PROVIDER_GENERIC = "generic";

    /**
     * Order matters: index 0 is the widget's main metric and the following entries fill the
     * secondary slots in turn.
     */
    Station station;
    ArrayList<String> metrics;
    boolean transparent;

    public StationWidgetConfig(Station station, ArrayList<String> metrics, boolean transparent) {
        this.station = station;
        this.metrics = metrics;
        this.transparent = transparent;
    }

    /**
     * Maps the stored update preference: 0 gives 15, 1 gives 30 and any other value gives 60.
     */
    public static int getUpdateInterval(Context context) {
        int updateFreq = StationWidgetConfigureActivity.loadUpdatePref(context);
        if (updateFreq == 0) {
            return 15;
        } else if (updateFreq == 1) {
            return 30;
        }

        return 60;
    }

    public ArrayList<String> getMetricList() {
        return metrics;
    }

    public Station getStation() {
        return station;
    }

    public boolean isTransparent() {
        return transparent;
    }

    /**
     * The station must be non-null, since its id and uid are read. If a put fails, the exception
     * is only printed and the partly filled object is still returned, after being logged with an
     * indent of 4.
     */
    public JSONObject toJSONObject() {
        JSONObject obj = new JSONObject();
        try {
            obj.put("station", station.getId());
            JSONArray arr = new JSONArray();
            for (int i = 0; i < metrics.size(); ++i) {
                arr.put(metrics.get(i));
            }

            obj.put("uid", station.getUid());
            obj.put("metrics", arr);
            obj.put("transparent", transparent);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        String prettyPrintJson = "";
        try {
            prettyPrintJson = obj.toString(4);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        Log.d("smartmixin", "[Weather Widget Config] " + prettyPrintJson);
        return obj;
    }

    public String toJSONString() {
        JSONObject obj = toJSONObject();
        return obj.toString();
    }

    /**
     * Rebuilds a config from saved JSON text. Null or unparsable data leaves the defaults: no
     * station, an empty metric list and not transparent.
     */
    public StationWidgetConfig(Context context, String data) {
        JSONObject json = null;
        station = null;
        metrics = new ArrayList<>();
        transparent = false;
        if (data != null) {
            try {
                json = new JSONObject(data);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            if (json != null) {
                try {
                    // Metrics are read only when the id resolves to a station. A missing station
                    // or metrics key throws to the outer catch, which skips the transparent
                    // lookup, so the flag stays false.
                    station = PublicStationUtils.getStationFromId(context, json.getInt("station"));
                    if (station != null) {
                        JSONArray jsonArray = json.getJSONArray("metrics");
                        for (int i = 0; i < jsonArray.length(); ++i) {
                            metrics.add(jsonArray.getString(i));
                        }
                    }
                    try {
                        transparent = json.getBoolean("transparent");
                    } catch (JSONException jsonException) {
                        // Property not found, default to false
                        transparent = false;
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
    }
}
