/*
 * Wraps a module's "dashboard_data" object and exposes its readings as typed values through the
 * JSONExtractor helpers. Each getter reads its key on every call instead of caching it.
 * Module.getDataFromMetric chooses which getter to call for a metric and formats the result.
 */
package com.weldenia.smartmixin.utils.netatmo.models;

import com.weldenia.smartmixin.utils.JSONExtractor;

import org.json.JSONObject;

public class DashboardData extends JSONExtractor {

  public static final String STRING_NO_DATA = "No data";

  public DashboardData(JSONObject jsonObject) {
    this.jsonObject = jsonObject;
  }

  /**
   * Key names mix capitalised and snake_case forms and must match the JSON exactly, so copy them
   * as they stand.
   */
  public Integer getCO2() {
    return getJsonInt("CO2");
  }

  public Integer getGustAngle() {
    return getJsonInt("GustAngle");
  }

  public Double getGustStrength() {
    return getJsonDouble("GustStrength");
  }

  public Integer getHumidity() {
    return getJsonInt("Humidity");
  }

  public Double getMaxTemp() {
    return getJsonDouble("max_temp");
  }

  public Integer getMaxWindAngle() {
    return getJsonInt("max_wind_angle");
  }

  /**
   * Reads the "date_max_wind_str" key as an Integer.
   */
  public Integer getMaxWindDate() {
    return getJsonInt("date_max_wind_str");
  }

  public Double getMaxWindStrength() {
    return getJsonDouble("max_wind_str");
  }

  public Double getMinTemp() {
    return getJsonDouble("min_temp");
  }

  public Integer getNoise() {
    return getJsonInt("Noise");
  }

  public Double getPressure() {
    return getJsonDouble("Pressure");
  }

  public String getPressureTrend() {
    return getJsonString("pressure_trend");
  }

  public Double getRain() {
    return getJsonDouble("Rain");
  }

  /**
   * sum_rain_1 feeds the hour_rain metric and sum_rain_24 the day_rain metric in
   * Module.getDataFromMetric.
   */
  public Double getSum_rain_1() {
    return getJsonDouble("sum_rain_1");
  }

  public Double getSum_rain_24() {
    return getJsonDouble("sum_rain_24");
  }

  public Double getTemperature() {
    return getJsonDouble("Temperature");
  }

  public String getTemperatureTrend() {
    return getJsonString("temp_trend");
  }

  public Integer getWindAngle() {
    return getJsonInt("WindAngle");
  }

  public Double getWindStrength() {
    return getJsonDouble("WindStrength");
  }
}
