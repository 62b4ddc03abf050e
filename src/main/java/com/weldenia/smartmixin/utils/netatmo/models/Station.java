/*
 * Wraps one device object from the account's device list together with its modules. The
 * constructor makes the device object itself the first Module, then adds one Module per entry of
 * "modules", each holding this Station as back-reference. Other getters read the JSON on each
 * call, and every place-derived getter parses "place" again. getModuleMetricList expands every
 * module into its metrics, and ModuleMetric resolves stored ids back through getModuleFromId.
 */
package com.weldenia.smartmixin.utils.netatmo.models;

import com.weldenia.smartmixin.utils.JSONExtractor;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Station extends JSONExtractor {

  ArrayList<Module> modules;

  public Station(JSONObject jsonObject) {
    // If "modules" is missing, the exception comes after the main module was added, so the station
    // keeps just that one. A bad entry keeps the modules added before it.
    try {
      this.jsonObject = jsonObject;
      this.modules = new ArrayList<>();
      Module main = new Module(jsonObject, this);
      modules.add(main);
      JSONArray modules = jsonObject.getJSONArray("modules");
      for(int i = 0; i < modules.length(); i++) {
        Module module  = new Module(modules.getJSONObject(i), this);
        this.modules.add(module);
      }
    } catch (JSONException e) {
      e.printStackTrace();
    }
  }

  /**
   * last_status_store is in seconds. Date needs milliseconds, e.g. 1500000000 becomes
   * 1500000000000L. The time is shown as HH:mm in the station's timezone (the device's when the
   * place has none), and "" is returned when there is no timestamp.
   */
  public String formatLastUpdate() {
    String lastUpdate = "";
    if(getLastStatusStore() != null) {
      Date last_update = new Date(getLastStatusStore() * 1000L);
      SimpleDateFormat format = new SimpleDateFormat("HH:mm", Locale.ROOT);
      String timezone = getTimezone();
      format.setTimeZone(timezone != null ? TimeZone.getTimeZone(timezone) : TimeZone.getDefault());
      lastUpdate = format.format(last_update);
    }
    return lastUpdate;
  }

  public Integer getAltitude() {
    Place place = getPlace();
    return place != null ? place.getAltitude() : null;
  }

  public String getCity() {
    Place place = getPlace();
    return place != null ? place.getCity() : null;
  }

  public String getCountry() {
    Place place = getPlace();
    return place != null ? place.getCountry() : null;
  }

  public String getHomeId() {
    return getJsonString("home_id");
  }

  public String getHomeName() {
    return getJsonString("home_name");
  }

  public String getId() {
    return getJsonString("_id");
  }

  public Long getLastStatusStore() {
    return getJsonLong("last_status_store");
  }

  /**
   * Fills unknown parts with "???". City "Paris" and country "FR" give "Paris, FR", country only
   * gives "???, FR", city only gives "Paris", and neither gives "???", so the result is never
   * null.
   */
  public String getLocation() {
    String location = null;
    String city = getCity();
    String country = getCountry();

    if(city != null && country != null) {
      location = city + ", " + country;
    } else if (country != null) {
      location = "???, " + country;
    } else if (city != null) {
      location = city;
    } else {
      location = "???";
    }
    return location;
  }

  /**
   * Linear search in module order; returns null when no id matches.
   */
  public Module getModuleFromId(String id) {
    for(Module m : getModules()) {
      if(m.getId().equals(id)) {
        return m;
      }
    }
    return null;
  }

  public ArrayList<ModuleMetric> getModuleMetricList() {
    ArrayList<ModuleMetric> moduleMetricList = new ArrayList<>();
    for (Module module : getModules()) {
      for (String metric : module.getMetricList()) {
        ModuleMetric moduleMetric = new ModuleMetric(module, metric);
        moduleMetricList.add(moduleMetric);
      }
    }
    return moduleMetricList;
  }

  public ArrayList<Module> getModules() {
    return modules;
  }

  /**
   * Non-public stations show home_name; public ones (the "favorite" flag) show the place location.
   */
  public String getName() {
    return !isPublic() ? getHomeName() : getLocation();
  }

  /**
   * Builds a new Place on each call and returns null only when "place" is missing or not an
   * object. NetatmoUtils drops stations for which this is null.
   */
  public Place getPlace() {
    Place place = null;
    try {
      JSONObject jsonObject = this.jsonObject.getJSONObject("place");
      place = new Place(jsonObject);
    } catch (JSONException e) {
      // no place object: the station has no place
    }
    return place;
  }

  public String getTimezone() {
    Place place = getPlace();
    return place != null ? place.getTimezone() : null;
  }

  public boolean isPublic() {
    return getJsonBoolean("favorite");
  }

  public boolean isReachable() {
    return getJsonBoolean("reachable");
  }

  @Override
  public String toString() {
    return getName();
  }

}
