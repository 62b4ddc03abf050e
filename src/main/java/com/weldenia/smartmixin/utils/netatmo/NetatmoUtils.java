/*
 * Builds the list of weather stations from the app's stored JSON. getRoot takes "netatmoWeather"
 * from Storage's root, getLink takes "link" under it, and getStationList reads "account" under
 * that and hands it to parseStationList. Each step stops on a null object, so callers get an empty
 * list rather than an exception. No result is cached, so every call reads storage and parses
 * again.
 */
package com.weldenia.smartmixin.utils.netatmo;

import android.content.Context;

import com.weldenia.smartmixin.utils.Storage;
import com.weldenia.smartmixin.utils.netatmo.models.Station;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class NetatmoUtils {

  /**
   * Returns null when the object or key is null, when the key is absent, or when getString throws;
   * the exception is printed, not rethrown.
   */
  public static String getJSONString(JSONObject jsonObject, String key) {
    if (!(jsonObject == null || key == null) && jsonObject.has(key)) {
      String value = null;
      try {
        value = jsonObject.getString(key);
      } catch (Exception e) {
        e.printStackTrace();
      }
      return value;
    } else {
      return null;
    }
  }

  public static JSONObject getLink(Context context) {
    JSONObject root = getRoot(context);
    if(root != null) {
      return Storage.getKey(root, "link");
    } else {
      return null;
    }
  }

  private static JSONObject getRoot(Context context) {
    JSONObject jsonObject = Storage.getRoot(context);
    if(jsonObject != null) {
      return Storage.getKey(jsonObject, "netatmoWeather");
    } else {
      return null;
    }
  }

  /**
   * Rebuilds the whole station list on each call and returns the first station whose id equals the
   * argument, or null when none matches.
   */
  public static Station getStationFromId(Context context, String id) {
    for(Station s : getStationList(context)) {
      if(s.getId().equals(id)) {
        return s;
      }
    }
    return null;
  }

  public static ArrayList<Station> getStationList(Context context) {
    ArrayList<Station> stationList = new ArrayList<>();
    JSONObject link = getLink(context);
    if(link != null) {
      JSONObject account = Storage.getKey(getLink(context), "account");
      if(account != null) {
        stationList = parseStationList(account);
      }
    }
    return stationList;
  }

  /**
   * Expects account.extra_data.devices. A missing key stops parsing, and a bad entry ends the loop
   * at that point, but stations already added are kept. Stations whose getPlace is null (no
   * "place" object) are dropped.
   */
  private static ArrayList<Station> parseStationList(JSONObject jsonObject) {
    ArrayList<Station> stationList = new ArrayList<>();
    try {
      JSONArray devices = jsonObject.getJSONObject("extra_data").getJSONArray("devices");
      for(int i = 0; i < devices.length(); i++) {
        Station station = new Station(devices.getJSONObject(i));
        if(station.getPlace() != null) {
          stationList.add(station);
        }
      }
    } catch (JSONException e) {
      e.printStackTrace();
    }
    return stationList;
  }

}
