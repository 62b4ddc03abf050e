/*
 * Wraps one station device or sub-module object and turns its readings into display data. The
 * constructor wraps "dashboard_data" once. After that, metric strings drive every lookup.
 * getMetricList picks the metrics for the module's type. getDataFromMetric, getUnitFromMetric,
 * getDataTrendFromMetric and the icon lookups map a metric to a formatted value, unit, trend and
 * drawable. A missing "type" counts as the main type, and the main type's metric list depends on
 * the owning Station's public flag.
 */
package com.weldenia.smartmixin.utils.netatmo.models;

import android.content.Context;

import com.weldenia.smartmixin.R;
import com.weldenia.smartmixin.utils.JSONExtractor;
import com.weldenia.smartmixin.utils.Units;
import com.weldenia.smartmixin.utils.User;

import java.util.ArrayList;

import org.json.JSONObject;

public class Module extends JSONExtractor {

  /**
   * Compared with the JSON "type" value in formatType and getMetricList.
   */
  public static final String TYPE_INDOOR = "NAModule4";
  public static final String TYPE_MAIN = "NAMain";
  public static final String TYPE_OUTDOOR = "NAModule1";
  public static final String TYPE_RAIN_GAUGE = "NAModule3";
  public static final String TYPE_WIND_GAUGE = "NAModule2";
  /**
   * Metric keys are shared by getMetricList, every lookup here and ModuleMetric, which writes them
   * into its JSON form. Changing a value stops matching objects written with the old one.
   */
  public static final String METRIC_CO2 = "co2";
  public static final String METRIC_DAY_RAIN = "day_rain";
  public static final String METRIC_GUST_SPEED = "gust_speed";
  public static final String METRIC_HOUR_RAIN = "hour_rain";
  public static final String METRIC_HUMIDITY = "humidity";
  public static final String METRIC_LAST_RAIN = "last_rain";
  public static final String METRIC_NOISE = "noise";
  public static final String METRIC_PRESSURE = "pressure";
  public static final String METRIC_TEMPERATURE = "temperature";
  public static final String METRIC_WIND_SPEED = "wind_speed";


  /**
   * Back-reference to the owning Station, read by getMetricList for the public flag.
   */
  Station station;
  DashboardData dashboard_data;

  public Module(JSONObject jsonObject, Station station) {
    this.jsonObject = jsonObject;
    this.station = station;
    // Built once here; getDashboardData hands back this same instance.
    this.dashboard_data = new DashboardData(getJsonObject("dashboard_data"));
  }

  /**
   * A null metric makes the String switch throw NullPointerException. Temperature and any unknown
   * metric share the thermometer icon.
   */
  static public int getIconFromMetric(String metric) {
    switch (metric) {
      case Module.METRIC_PRESSURE:
        return R.drawable.ic_gauge_white_18dp;
      case Module.METRIC_CO2:
        return R.drawable.ic_factory_white_18dp;
      case Module.METRIC_NOISE:
        return R.drawable.ic_ear_hearing_white_18dp;
      case Module.METRIC_HUMIDITY:
        return R.drawable.ic_water_percent_white_18dp;
      case Module.METRIC_HOUR_RAIN:
      case Module.METRIC_DAY_RAIN:
      case Module.METRIC_LAST_RAIN:
        return R.drawable.ic_water_white_18dp;
      case Module.METRIC_WIND_SPEED:
      case Module.METRIC_GUST_SPEED:
        return R.drawable.ic_weather_windy_white_18dp;
      case Module.METRIC_TEMPERATURE:
      default:
        return R.drawable.ic_thermometer_white_18dp;
    }
  }

  /**
   * Same mapping as getIconFromMetric at the 24dp size, so a new metric must be added to both
   * switches.
   */
  static public int getLargeIconFromMetric(String metric) {
    switch (metric) {
      case Module.METRIC_PRESSURE:
        return R.drawable.ic_gauge_white_24dp;
      case Module.METRIC_CO2:
        return R.drawable.ic_factory_white_24dp;
      case Module.METRIC_NOISE:
        return R.drawable.ic_ear_hearing_white_24dp;
      case Module.METRIC_HUMIDITY:
        return R.drawable.ic_water_percent_white_24dp;
      case Module.METRIC_HOUR_RAIN:
      case Module.METRIC_DAY_RAIN:
      case Module.METRIC_LAST_RAIN:
        return R.drawable.ic_water_white_24dp;
      case Module.METRIC_WIND_SPEED:
      case Module.METRIC_GUST_SPEED:
        return R.drawable.ic_weather_windy_white_24dp;
      case Module.METRIC_TEMPERATURE:
      default:
        return R.drawable.ic_thermometer_white_24dp;
    }
  }

  /**
   * Handles the "up", "down" and "stable" trend strings. The "" that getDataTrendFromMetric
   * returns when there is no trend maps to the transparent drawable.
   */
  static public int getTrendIcon(String trend) {
    switch (trend) {
      case "up":
        return R.drawable.ic_arrow_top_right_white_18dp;
      case "down":
        return R.drawable.ic_arrow_bottom_right_white_18dp;
      case "stable":
        return R.drawable.ic_arrow_right_white_18dp;
      default:
        return R.drawable.transparent_px;
    }
  }

  /**
   * Maps the type code to a localised label; unknown codes give "".
   */
  public String formatType(Context context) {
    String type = getType();
    switch(type) {
      case TYPE_MAIN:
        return context.getResources().getString(R.string.NAMain);
      case TYPE_OUTDOOR:
        return context.getResources().getString(R.string.NAModule1);
      case TYPE_WIND_GAUGE:
        return context.getResources().getString(R.string.NAModule2);
      case TYPE_RAIN_GAUGE:
        return context.getResources().getString(R.string.NAModule3);
      case TYPE_INDOOR:
        return context.getResources().getString(R.string.NAModule4);
      default:
        return "";
    }
  }

  public DashboardData getDashboardData() {
    return dashboard_data;
  }

  /**
   * Temperature, pressure, wind and rain go through Units with the user's chosen unit. CO2,
   * humidity and noise print the raw integer or "-" when it is absent, so Humidity 54 gives "54".
   * A metric not listed gives "-".
   */
  public String getDataFromMetric(String metric, User user) {
    DashboardData dashboardData = getDashboardData();
    switch (metric) {
      case Module.METRIC_TEMPERATURE:
        return Units.formatTemperatureValue(dashboardData.getTemperature(), user.getTemperatureUnit());
      case Module.METRIC_CO2:
        return dashboardData.getCO2() != null ? Integer.toString(dashboardData.getCO2()) : "-";
      case Module.METRIC_HUMIDITY:
        return dashboardData.getHumidity() != null ? Integer.toString(dashboardData.getHumidity()) : "-";
      case Module.METRIC_NOISE:
        return dashboardData.getNoise() != null ? Integer.toString(dashboardData.getNoise()) : "-";
      case Module.METRIC_PRESSURE:
        return Units.formatPressureValue(dashboardData.getPressure(), user.getPressureUnit());
      case Module.METRIC_GUST_SPEED:
        return Units.formatWindValue(dashboardData.getGustStrength(), user.getWindUnit());
      case Module.METRIC_WIND_SPEED:
        return Units.formatWindValue(dashboardData.getWindStrength(), user.getWindUnit());
      case Module.METRIC_HOUR_RAIN:
        return Units.formatRainValue(dashboardData.getSum_rain_1(), user.getRainUnit());
      case Module.METRIC_DAY_RAIN:
        return Units.formatRainValue(dashboardData.getSum_rain_24(), user.getRainUnit());
      case Module.METRIC_LAST_RAIN:
        return Units.formatRainValue(dashboardData.getRain(), user.getRainUnit());
    }
    return "-";
  }

  /**
   * Only pressure and temperature have trends. A missing trend value or any other metric yields
   * "".
   */
  public String getDataTrendFromMetric(String metric) {
    DashboardData dashboardData = getDashboardData();
    switch (metric) {
      case Module.METRIC_PRESSURE:
        if(dashboardData.getPressureTrend() == null) {
          return "";
        } else {
          return dashboardData.getPressureTrend();
        }
      case Module.METRIC_TEMPERATURE:
        if(dashboardData.getTemperatureTrend() == null) {
          return "";
        } else {
          return dashboardData.getTemperatureTrend();
        }
    }
    return "";
  }

  public String getId() {
    return getJsonString("_id");
  }

  /**
   * The order added here is the order Station.getModuleMetricList emits. A main device on a
   * station flagged public yields only [pressure]; otherwise it yields [temperature, humidity,
   * noise, co2, pressure]. Unknown types give an empty list.
   */
  public ArrayList<String> getMetricList() {
    ArrayList<String> metricList = new ArrayList<>();

    // getType substitutes TYPE_MAIN for a missing type, so the switch never sees null.
    switch(getType()) {
      case TYPE_MAIN:
        if(!station.isPublic()) {
          metricList.add(Module.METRIC_TEMPERATURE);
          metricList.add(Module.METRIC_HUMIDITY);
          metricList.add(Module.METRIC_NOISE);
          metricList.add(Module.METRIC_CO2);
        }
        metricList.add(Module.METRIC_PRESSURE);
        break;
      case TYPE_OUTDOOR:
        metricList.add(Module.METRIC_TEMPERATURE);
        metricList.add(Module.METRIC_HUMIDITY);
        break;
      case TYPE_INDOOR:
        metricList.add(Module.METRIC_TEMPERATURE);
        metricList.add(Module.METRIC_HUMIDITY);
        metricList.add(Module.METRIC_CO2);
        break;
      case TYPE_WIND_GAUGE:
        metricList.add(Module.METRIC_WIND_SPEED);
        metricList.add(Module.METRIC_GUST_SPEED);
        break;
      case TYPE_RAIN_GAUGE:
        metricList.add(Module.METRIC_HOUR_RAIN);
        metricList.add(Module.METRIC_DAY_RAIN);
        metricList.add(Module.METRIC_LAST_RAIN);
        break;
    }

    return metricList;
  }

  public String getName() {
    return getJsonString("module_name");
  }

  /**
   * The station's device object, which Station passes in as its first module, is handled as
   * TYPE_MAIN whenever it carries no "type".
   */
  public String getType() {
    String jsonString = getJsonString("type");
    return jsonString == null ? TYPE_MAIN : jsonString;
  }

  /**
   * Hour rain is a rate, so it appends "/h" to the rain unit; day and last rain use the bare unit.
   * Unknown metrics give "".
   */
  public String getUnitFromMetric(String metric, User user) {
    switch (metric) {
      case Module.METRIC_TEMPERATURE:
        return Units.formatTemperatureUnit(user.getTemperatureUnit());
      case Module.METRIC_CO2:
        return "ppm";
      case Module.METRIC_HUMIDITY:
        return "%";
      case Module.METRIC_NOISE:
        return "dB";
      case Module.METRIC_PRESSURE:
        return Units.formatPressureUnit(user.getPressureUnit());
      case Module.METRIC_WIND_SPEED:
      case Module.METRIC_GUST_SPEED:
        return Units.formatWindUnit(user.getWindUnit());
      case Module.METRIC_HOUR_RAIN:
        return Units.formatRainUnit(user.getRainUnit()) + "/h";
      case Module.METRIC_DAY_RAIN:
      case Module.METRIC_LAST_RAIN:
        return Units.formatRainUnit(user.getRainUnit());
    }
    return "";
  }

  @Override
  public String toString() {
    return getName();
  }

}
