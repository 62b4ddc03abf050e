package com.weldenia.smartmixin.utils;

import android.content.Context;

import org.json.JSONException;
import org.json.JSONObject;

public class UserPreference extends JSONExtractor {

  /**
   * If storage has no root, jsonObject is left unset.
   */
  public UserPreference(Context context) {

    // Get Parameters from storage
    JSONObject storage = Storage.getRoot(context);

    if (storage != null) {
      this.jsonObject = Storage.getKey(storage, "userPreference");
    }
  }

  public JSONObject getUnits () {
    return getJsonObject("units");
  }

  /**
   * A missing key or a non-integer value is logged and gives defaultValue. Missing units give
   * NullPointerException, which is swallowed and also gives defaultValue.
   */
  public int getUnit (String parameter, int defaultValue) {
    try {
      return getUnits().getInt(parameter);
    } catch (JSONException e) {
      e.printStackTrace();
    } catch (NullPointerException ignored) {}
    return defaultValue;
  }

  public int getTemperatureUnit() {
    return getUnit("T", 0);
  }

  public int getDistanceUnit() {
    return getUnit("DISTANCE", 0);
  }

  public int getRainUnit() {
    return getUnit("RR", 0);
  }

  public int getPressureUnit() {
    return getUnit("SLP", 0);
  }

  public int getWindUnit() {
    return getUnit("FF", 0);
  }
}
