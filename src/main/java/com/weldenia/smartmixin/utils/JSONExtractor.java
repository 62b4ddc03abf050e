/*
 * Base for classes that wrap one JSON object from stored state. Subclasses assign jsonObject in
 * their constructor, and the getters read a key without throwing. They return null (false for
 * booleans) when the object is absent, the key is missing or the value can't be converted.
 */
package com.weldenia.smartmixin.utils;

import org.json.JSONException;
import org.json.JSONObject;

public class JSONExtractor {
    /**
     * Stays null if the subclass finds no data, and every getter checks for that first.
     */
    protected JSONObject jsonObject = null;

    /**
     * The result is a primitive, so a missing key and a stored false both give false.
     */
    protected boolean getJsonBoolean(String key) {
        boolean ret = false;
        if (this.jsonObject != null) {
            try {
                ret = this.jsonObject.getBoolean(key);
            } catch (JSONException ignored) { }
        }
        return ret;
    }

    protected Double getJsonDouble(String key) {
        Double ret = null;
        if (this.jsonObject != null) {
            try {
                ret = this.jsonObject.getDouble(key);
            } catch (JSONException ignored) { }
        }
        return ret;
    }

    protected Integer getJsonInt(String key) {
        Integer ret = null;
        if (this.jsonObject != null) {
            try {
                // org.json coerces numeric strings and doubles where it can, so a stored "5"
                // yields 5.
                ret = this.jsonObject.getInt(key);
            } catch (JSONException ignored) { }
        }
        return ret;
    }

    protected Long getJsonLong(String key) {
        Long ret = null;
        if (this.jsonObject != null) {
            try {
                ret = this.jsonObject.getLong(key);
            } catch (JSONException ignored) { }
        }
        return ret;
    }

    protected JSONObject getJsonObject(String key) {
        JSONObject ret = null;
        if (this.jsonObject != null) {
            try {
                ret = this.jsonObject.getJSONObject(key);
            } catch (JSONException ignored) { }
        }
        return ret;
    }

    protected String getJsonString(String key) {
        String ret = null;
        if (this.jsonObject != null) {
            try {
                ret = this.jsonObject.getString(key);
            } catch (JSONException ignored) { }
        }
        return ret;
    }
}
