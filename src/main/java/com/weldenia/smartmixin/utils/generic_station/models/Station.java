/*
 * Wraps one station's JSON record and reads display values from it: name, id, source, last-measure
 * time and per-metric readings, with metric codes mapped to icons and formatted in the user's
 * units. A station can instead be a header row built from a title alone; getId and getName check
 * for this before touching JSON. Readings come from the last_measure object keyed by the METRIC
 * codes, while available_measures decides which metrics a station lists. Missing or malformed
 * values fall back to "-", "" or null in most accessors instead of throwing.
 */
package com.weldenia.smartmixin.utils.generic_station.models;

import android.net.Uri;

import com.weldenia.smartmixin.R;
import com.weldenia.smartmixin.utils.JSONExtractor;
import com.weldenia.smartmixin.utils.Units;
import com.weldenia.smartmixin.utils.UserPreference;

import java.text.DateFormat;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Station extends JSONExtractor {
    /**
     * These codes are the keys inside last_measure and available_measures, and the switch labels
     * for icons and formatting.
     */
    public static final String METRIC_TEMPERATURE = "T";
    public static final String METRIC_HUMIDITY = "U";
    public static final String METRIC_PRESSURE = "SLP";
    public static final String METRIC_LAST_RAIN = "RR";
    public static final String METRIC_WIND_SPEED = "FF";
    public static final String METRIC_DEW_POINT = "DP";
    public static final String METRIC_GUST_SPEED = "FXY";
    public static final String METRIC_VISIBILITY = "VIS";
    public static final String METRIC_HOUR_RAIN = "RR_1H";
    public static final String METRIC_DAY_RAIN = "RR_TODAY";
    public static final String METRIC_SOLAR_RADIATION = "SOLAR_RADIATION";
    public static final String METRIC_UV = "UV";

    /**
     * These values are compared with the record's "source" field; the ECOWITT and WEATHERFLOW
     * codes change how rain is read.
     */
    public static final int SOURCE_SYNOP = 0;
    public static final int SOURCE_NETATMO_WEATHER = 1;
    public static final int SOURCE_DAVIS = 2;
    public static final int SOURCE_WEATHERFLOW = 3;
    public static final int SOURCE_AMBIENT_WEATHER = 4;
    public static final int SOURCE_WUNDERGROUND = 5;
    public static final int SOURCE_ECOWITT = 6;

    /**
     * Set only by the header constructor; a header row returns headerTitle as its name and -1 as
     * its id.
     */
    protected boolean header = false;
    protected String headerTitle = "";

    /**
     * Builds a header row and assigns no JSON record here; getName and getId check the header flag
     * before reading JSON.
     */
    public Station(String headerTitle, boolean header) {
        super();
        this.header = header;
        this.headerTitle = headerTitle;
    }

    /**
     * Keeps the given object itself as the record, so later changes to that object show through
     * this station.
     */
    public Station(JSONObject jsonObject) {
        this.jsonObject = jsonObject;
    }

    // The string argument is accepted but not used.
    public Station(JSONObject jsonObject, String s) {
        this.jsonObject = jsonObject;
    }

    /**
     * Maps a metric code to its 18dp drawable. The three rain codes share one icon, wind and gust
     * share another, and an unknown code falls back to the thermometer. A null code throws
     * NullPointerException from the string switch.
     */
    public static int getIconFromMetric(String metric) {
        switch (metric) {
            case METRIC_TEMPERATURE:
                return R.drawable.ic_thermometer_white_18dp;
            case METRIC_HUMIDITY:
                return R.drawable.ic_water_percent_white_18dp;
            case METRIC_PRESSURE:
                return R.drawable.ic_gauge_white_18dp;
            case METRIC_LAST_RAIN:
            case METRIC_HOUR_RAIN:
            case METRIC_DAY_RAIN:
                return R.drawable.ic_water_white_18dp;
            case METRIC_WIND_SPEED:
            case METRIC_GUST_SPEED:
                return R.drawable.ic_weather_windy_white_18dp;
            case METRIC_DEW_POINT:
                return R.drawable.ic_hydraulic_oil_temperature_white_18dp;
            case METRIC_VISIBILITY:
                return R.drawable.ic_eye_white_18dp;
            case METRIC_SOLAR_RADIATION:
                return R.drawable.ic_white_balance_sunny_white_18dp;
            case METRIC_UV:
                return R.drawable.ic_shield_sun_outline_white_18dp;
            default:
                return R.drawable.ic_thermometer_white_18dp;
        }
    }

    /**
     * Uses the same mapping as getIconFromMetric with 24dp drawables, so a metric added to one
     * switch needs adding to the other.
     */
    public static int getLargeIconFromMetric(String metric) {
        switch (metric) {
            case METRIC_TEMPERATURE:
                return R.drawable.ic_thermometer_white_24dp;
            case METRIC_HUMIDITY:
                return R.drawable.ic_water_percent_white_24dp;
            case METRIC_PRESSURE:
                return R.drawable.ic_gauge_white_24dp;
            case METRIC_LAST_RAIN:
            case METRIC_HOUR_RAIN:
            case METRIC_DAY_RAIN:
                return R.drawable.ic_water_white_24dp;
            case METRIC_WIND_SPEED:
            case METRIC_GUST_SPEED:
                return R.drawable.ic_weather_windy_white_24dp;
            case METRIC_DEW_POINT:
                return R.drawable.ic_hydraulic_oil_temperature_white_24dp;
            case METRIC_VISIBILITY:
                return R.drawable.ic_eye_white_24dp;
            case METRIC_SOLAR_RADIATION:
                return R.drawable.ic_white_balance_sunny_white_24dp;
            case METRIC_UV:
                return R.drawable.ic_shield_sun_outline_white_24dp;
            default:
                return R.drawable.ic_thermometer_white_24dp;
        }
    }

    /**
     * Builds a new list on every call, in this fixed order; getMetricList uses it as the
     * allow-list for a station's measures.
     */
    public static ArrayList<String> getSupportedMetrics() {
        ArrayList<String> supportedMetrics = new ArrayList<>();
        supportedMetrics.add(METRIC_TEMPERATURE);
        supportedMetrics.add(METRIC_HUMIDITY);
        supportedMetrics.add(METRIC_PRESSURE);
        supportedMetrics.add(METRIC_LAST_RAIN);
        supportedMetrics.add(METRIC_HOUR_RAIN);
        supportedMetrics.add(METRIC_DAY_RAIN);
        supportedMetrics.add(METRIC_WIND_SPEED);
        supportedMetrics.add(METRIC_GUST_SPEED);
        supportedMetrics.add(METRIC_DEW_POINT);
        supportedMetrics.add(METRIC_VISIBILITY);
        supportedMetrics.add(METRIC_SOLAR_RADIATION);
        supportedMetrics.add(METRIC_UV);

        return supportedMetrics;
    }

    /**
     * last_measure_at is in seconds, so it is scaled to milliseconds for Date, e.g. 1700000000
     * becomes 1700000000000. An unrecognised timezone id formats in GMT, a missing one in the
     * device's timezone. Returns an empty string when there is no timestamp.
     */
    public String formatLastUpdate() {
        Long lastUpdate = getLastMeasureAt();
        if (lastUpdate != null) {
            Date date = new Date(lastUpdate * 1000L);
            DateFormat df = new SimpleDateFormat("HH:mm", Locale.ROOT);
            String timezone = this.getTimezone();
            df.setTimeZone(timezone != null ? TimeZone.getTimeZone(timezone) : TimeZone.getDefault());
            return df.format(date);
        } else {
            return "";
        }
    }

    /**
     * Prefers link.user_data.name and falls back to link.name. A missing key at either step throws
     * JSONException, which moves on to the next step. Returns null when neither name exists or the
     * station has no link.
     */
    public String getCustomizedLinkedName() {
        JSONObject linkData = this.getJsonObject("link");
        if (linkData != null) {
            try {
                return linkData.getJSONObject("user_data").getString("name");
            } catch (JSONException ignored) {}

            try {
                return linkData.getString("name");
            } catch (JSONException ignored) {}
        }

        return null;
    }

    public String getCustomizedName() {
        return this.getJsonString("custom_name");
    }

    /**
     * Formats one reading from last_measure in the user's chosen units. A missing last_measure, a
     * missing or non-numeric value, or an unknown metric gives "-". Any JSONException or
     * NullPointerException is printed and swallowed.
     */
    public String getDataFromMetric(String metric, UserPreference userPreference) {
        JSONObject lastMeasure = this.getJsonObject("last_measure");

        if (lastMeasure != null) {
            try {
                switch (metric) {
                    case METRIC_TEMPERATURE:
                        return Units.formatTemperatureValue(lastMeasure.getDouble(metric), userPreference.getTemperatureUnit());
                    case METRIC_HUMIDITY:
                        // Humidity and solar radiation are rounded to whole numbers; for example,
                        // 64.6 becomes "65".
                        return Integer.toString((int) Math.round(lastMeasure.getDouble(metric)));
                    case METRIC_PRESSURE:
                        return Units.formatPressureValue(lastMeasure.getDouble(metric), userPreference.getPressureUnit());
                    case METRIC_WIND_SPEED:
                    case METRIC_GUST_SPEED:
                        return Units.formatWindValue(lastMeasure.getDouble(metric), userPreference.getWindUnit());
                    case METRIC_DEW_POINT:
                        return Units.formatTemperatureValue(lastMeasure.getDouble(metric), userPreference.getTemperatureUnit());
                    case METRIC_LAST_RAIN:
                        return Units.formatRainValue(lastMeasure.getDouble(metric), userPreference.getRainUnit());
                    // When RR_1H is absent, an Ecowitt station falls back to RR_PIEZO_1H. For
                    // other sources, hourRain stays null and is passed to formatRainValue as is.
                    case METRIC_HOUR_RAIN: {
                        Double hourRain = null;
                        try {
                            hourRain = lastMeasure.getDouble(metric);
                        } catch (JSONException | NullPointerException ignored) {
                            if (this.getSource() == SOURCE_ECOWITT && lastMeasure.has("RR_PIEZO_1H")) {
                                hourRain = lastMeasure.getDouble("RR_PIEZO_1H");
                            }
                        }
                        return Units.formatRainValue(hourRain, userPreference.getRainUnit());
                    }
                    case METRIC_DAY_RAIN: {
                        Double dayRain = null;
                        try {
                            // A WeatherFlow station with rain check on reads RR_TODAY_RAIN_CHECK
                            // instead of RR_TODAY. If the chosen key is missing, only an Ecowitt
                            // station has a further fallback; otherwise dayRain stays null.
                            if (this.isRainCheck()) {
                                dayRain = lastMeasure.getDouble("RR_TODAY_RAIN_CHECK");
                            } else {
                                dayRain = lastMeasure.getDouble(metric);
                            }
                        } catch (JSONException | NullPointerException ignored) {
                            // Uses the same Ecowitt fallback as the hourly case, but with
                            // RR_PIEZO_TODAY.
                            if (this.getSource() == SOURCE_ECOWITT && lastMeasure.has("RR_PIEZO_TODAY")) {
                                dayRain = lastMeasure.getDouble("RR_PIEZO_TODAY");
                            }
                        }
                        return Units.formatRainValue(dayRain, userPreference.getRainUnit());
                    }
                    case METRIC_VISIBILITY:
                        return Units.formatDistanceValue(lastMeasure.getDouble(metric), userPreference.getDistanceUnit());
                    case METRIC_SOLAR_RADIATION:
                        return Integer.toString((int) Math.round(lastMeasure.getDouble(metric)));
                    case METRIC_UV:
                        // Shows at most one decimal and no trailing zero; for example, 3.14 gives
                        // "3.1" and 5.0 gives "5". The decimal separator follows the default
                        // locale.
                        return new DecimalFormat("#.#").format(lastMeasure.getDouble(metric));
                    default:
                        return "-";
                }
            } catch (JSONException | NullPointerException e) {
                e.printStackTrace();
            }
        }

        return "-";
    }

    /**
     * Only temperature and pressure carry a trend. Other metrics and a missing trend field or
     * last_measure give an empty string.
     */
    public String getDataTrendFromMetric(String metric) {
        String trend = "";

        JSONObject lastMeasure = this.getJsonObject("last_measure");
        try {
            switch (metric) {
                case METRIC_TEMPERATURE:
                    trend = lastMeasure.getString( "T_TREND");
                    break;
                case METRIC_PRESSURE:
                    trend = lastMeasure.getString( "SLP_TREND");
                    break;
            }
        } catch (JSONException | NullPointerException ignored) {}

        return trend;
    }

    /**
     * A header row has no record and reports -1; otherwise the id comes from the "id" field.
     */
    public int getId() {
        if (this.isHeader()) {
            return -1;
        } else {
            return this.getJsonInt("id");
        }
    }

    public Long getLastMeasureAt() {
        return this.getJsonLong("last_measure_at");
    }

    /**
     * Keeps the supported codes from available_measures in their listed order and inserts RR_TODAY
     * right after RR_1H, so a station reporting hourly rain also lists the day total. For example,
     * ["T","XYZ","RR_1H"] gives ["T","RR_1H","RR_TODAY"]. A missing array or a non-string entry
     * ends the loop, and whatever was collected by then is returned.
     */
    public ArrayList<String> getMetricList() {
        ArrayList<String> metricList = new ArrayList<>();
        try {
            JSONArray availableMeasures = jsonObject.getJSONArray("available_measures");
            for (int i = 0; i < availableMeasures.length(); i++) {
                if (Station.getSupportedMetrics().contains(availableMeasures.getString(i))) {
                    metricList.add(availableMeasures.getString(i));

                    if (availableMeasures.getString(i).equals(Station.METRIC_HOUR_RAIN)) {
                        metricList.add(Station.METRIC_DAY_RAIN);
                    }
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return metricList;
    }

    /**
     * Picks the first usable name in this order: header title, linked name, custom_name, then the
     * plain name field. The text "null" counts as absent for the linked name and custom_name, and
     * an empty custom_name is skipped as well.
     */
    public String getName () {
        if (this.isHeader()) {
            return headerTitle;
        }

        String customizedLinkedName = getCustomizedLinkedName();
        if (customizedLinkedName != null && !customizedLinkedName.equals("null")) {
            return customizedLinkedName;
        }

        String customizedName = getCustomizedName();
        if (customizedName != null && !customizedName.equals("") && !customizedName.equals("null")) {
            return customizedName;
        }

        return this.getJsonString("name");
    }

    public int getSource() {
        return this.getJsonInt("source");
    }

    public JSONObject getStationMeta() {
        return this.getJsonObject("meta");
    }

    public String getTimezone() {
        return this.getJsonString("timezone");
    }

    public String getUid() {
        return this.getJsonString("uid");
    }

    /**
     * Builds a deep link that carries getId, so a header row yields generic_station_id=-1.
     */
    public Uri getUri() {
        return Uri.parse("smartmixin://weather/station?type=widget&category=weather&generic_station_id=" + this.getId());
    }

    public boolean isHeader() {
        return header;
    }

    /**
     * A station counts as linked exactly when its record has a link object; PublicStationUtils
     * filters on this.
     */
    public boolean isLinked() {
        return this.getJsonObject("link") != null;
    }

    /**
     * Only WeatherFlow stations can report rain check. When a meta object is present,
     * weatherflow_raincheck_enabled decides, and a missing or non-boolean flag counts as enabled.
     * Without meta, or for any other source, the result is false.
     */
    public boolean isRainCheck() {
        if (getSource() == SOURCE_WEATHERFLOW) {
            JSONObject station_meta = this.getStationMeta();
            if (station_meta != null) {
                try {
                    return station_meta.getBoolean("weatherflow_raincheck_enabled");
                } catch (JSONException ignored) {
                    return true;
                }
            }
        }

        return false;
    }

    @Override
    public String toString() {
        return getName();
    }
}
