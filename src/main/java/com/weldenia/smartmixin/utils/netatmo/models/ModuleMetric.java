/*
 * Pairs one Module with one metric key, the unit that a display entry refers to. toJSON writes
 * only the module id and the metric. The JSON constructor rebuilds the pair against a Station,
 * which resolves the id back to a Module. getUniqueId joins module id and metric, so "m1" and
 * "humidity" give "m1humidity".
 */
package com.weldenia.smartmixin.utils.netatmo.models;

import android.content.Context;

import com.weldenia.smartmixin.R;

import org.json.JSONException;
import org.json.JSONObject;

public class ModuleMetric {

  Module module;
  String metric;

  /**
   * Set only by the JSON constructor; the other constructor leaves it null.
   */
  JSONObject jsonObject;

  public ModuleMetric(Module module, String metric) {
    this.module = module;
    this.metric = metric;
  }

  public String getMetric() {
    return metric;
  }

  /**
   * Unknown metrics give "".
   */
  public String getMetricName(Context context) {
    String metric = getMetric();
    switch (metric) {
      case Module.METRIC_DAY_RAIN:
        return context.getResources().getString(R.string.today_rain);
      case Module.METRIC_GUST_SPEED:
        return context.getResources().getString(R.string.gust_speed);
      case Module.METRIC_HOUR_RAIN:
        return context.getResources().getString(R.string.hour_rain);
      case Module.METRIC_HUMIDITY:
        return context.getResources().getString(R.string.humidity);
      case Module.METRIC_LAST_RAIN:
        return context.getResources().getString(R.string.last_rain);
      case Module.METRIC_NOISE:
        return context.getResources().getString(R.string.noise);
      case Module.METRIC_CO2:
        return context.getResources().getString(R.string.co2);
      case Module.METRIC_PRESSURE:
        return context.getResources().getString(R.string.pressure);
      case Module.METRIC_TEMPERATURE:
        return context.getResources().getString(R.string.temperature);
      case Module.METRIC_WIND_SPEED:
        return context.getResources().getString(R.string.wind_speed);
      default:
        return "";
    }
  }

  public Module getModule() {
    return module;
  }

  public String getUniqueId() {
    return getModule().getId() + getMetric();
  }

  public JSONObject toJSON() {
    JSONObject jsonObject = new JSONObject();
    try {
      jsonObject.put("module", this.module.getId());
      jsonObject.put("metric", this.metric);
    } catch (JSONException e) {
      e.printStackTrace();
    }
    return jsonObject;
  }

  /**
   * If "module" is missing, getString throws before "metric" is read, so both fields stay null. If
   * only "metric" is missing, module is set and metric stays null. An id the station does not hold
   * leaves module null.
   */
  public ModuleMetric(Station station, JSONObject jsonObject) {
    this.jsonObject = jsonObject;
    try {
      this.module = station.getModuleFromId(jsonObject.getString("module"));
      this.metric = this.jsonObject.getString("metric");
    } catch (JSONException e) {
      // missing keys leave the fields unset
    }
  }
}
