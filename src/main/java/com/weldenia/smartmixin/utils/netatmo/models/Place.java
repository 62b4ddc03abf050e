/*
 * Copies altitude, city, country and timezone out of a station's "place" object. Each key is read
 * in its own try block, so a missing or unreadable key leaves only that field null.
 */
package com.weldenia.smartmixin.utils.netatmo.models;

import org.json.JSONException;
import org.json.JSONObject;

public class Place {
  public Place(JSONObject jsonObject) {
    try {
      this.altitude = jsonObject.getInt("altitude");
    } catch (JSONException e) {
      this.altitude  = null;
    }
    try {
      this.city = jsonObject.getString("city");
    } catch (JSONException e) {
      this.city  = null;
    }
    try {
      this.country = jsonObject.getString("country");
    } catch (JSONException e) {
      this.country  = null;
    }
    try {
      this.timezone = jsonObject.getString("timezone");
    } catch (JSONException e) {
      this.timezone  = null;
    }
  }

  /**
   * Boxed so that an absent altitude is null instead of 0.
   */
  Integer altitude;
  String city;
  String country;
  String timezone;

  public Integer getAltitude() {
    return altitude;
  }

  public String getCity() {
    return city;
  }

  public String getCountry() {
    return country;
  }

  public String getTimezone() {
    return timezone;
  }
}
