/*
 * Reads the user's chosen display units from the "userPreference" entry of app storage and gives
 * one unit code per measurement, each with a fixed default.
 */
package com.weldenia.smartmixin.utils;

import android.content.Context;

import org.json.JSONException;
import org.json.JSONObject;

public class UserPreference extends JSONExtractor {

  public UserPreference(Context context) {

    // Get Parameters from storage
    JSONObject storage = Storage.getRoot(context);

    // When storage has no root, jsonObject is not assigned here.
    if (storage != null) {
      this.jsonObject = Storage.getKey(storage, "userPreference");
    }
  }

  public JSONObject getUnits () {
    return getJsonObject("units");
  }

  public int getUnit (String parameter, int defaultValue) {
    try {
      // A null units object raises a NullPointerException, and a missing or non-integer key raises
      // a JSONException; either way the method returns defaultValue.
      return getUnits().getInt(parameter);
    } catch (JSONException e) {
      e.printStackTrace();
    } catch (NullPointerException ignored) {}
    return defaultValue;
  }

  public int getTemperatureUnit() {
    return getUnit("T", Units.CELSIUS);
  }

  public int getDistanceUnit() {
    return getUnit("DISTANCE", Units.KM);
  }

  public int getRainUnit() {
    return getUnit("RR", Units.MM);
  }

  public int getPressureUnit() {
    return getUnit("SLP", Units.MBAR);
  }

  public int getWindUnit() {
    return getUnit("FF", Units.KPH);
  }
}
