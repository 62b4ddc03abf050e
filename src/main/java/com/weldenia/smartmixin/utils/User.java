/*
 * Reads the user's display preferences and login state from the "user" entry of the stored app
 * state. The four unit getters go through getUnit, which looks up a key in profile.units. It falls
 * back to the base unit when the profile, the units object or the key is missing.
 */
package com.weldenia.smartmixin.utils;

import android.content.Context;
import android.util.Log;

import org.json.JSONException;
import org.json.JSONObject;

public class User extends JSONExtractor {
    public User(Context context) {
        JSONObject root = Storage.getRoot(context);
        if (root != null) {
            // jsonObject stays null when the entry is missing or is not an object. getUnit then
            // returns defaults and isLoggedIn returns false.
            this.jsonObject = Storage.getKey(root, "user");
        } else {
            Log.i("smartmixin", "root object is null");
        }
    }

    public int getPressureUnit() {
        return getUnit("SLP", Units.MBAR);
    }

    public int getRainUnit() {
        return getUnit("RR", Units.MM);
    }

    public int getTemperatureUnit() {
        return getUnit("T", Units.CELSIUS);
    }

    public int getUnit(String key, int defaultValue) {
        int unit;
        JSONObject units = this.getUnits();
        if (units == null) {
            return defaultValue;
        }
        try {
            unit = units.getInt(key);
        } catch (JSONException e) {
            unit = defaultValue;
            e.printStackTrace();
        }
        return unit;
    }

    public JSONObject getUnits() {
        JSONObject profile = this.getJsonObject("profile");
        JSONObject units = null;
        if (profile == null) {
            return null;
        }
        try {
            units = profile.getJSONObject("units");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return units;
    }

    public int getWindUnit() {
        return getUnit("FF", Units.KPH);
    }

    public boolean isLoggedIn() {
        boolean isLoggedIn = false;
        if (this.jsonObject != null) {
            JSONObject token = this.getJsonObject("token");
            if (token == null) {
                Log.i("smartmixin", "token object is null");
            }
            // Logged in means the user object holds a "token" entry that is a JSON object; its
            // contents are not checked.
            isLoggedIn = (token != null);
        } else {
            Log.i("smartmixin", "jsonObject is null");
        }
        return isLoggedIn;
    }
}
