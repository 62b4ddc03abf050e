/*
 * Reads the app state saved by React Native AsyncStorage. getRoot parses the "persist:root" item
 * into an object whose values are themselves JSON text, and getKey or getArrayKey parses one such
 * value. Each step returns null on failure, so callers such as User and Billing check the root
 * before going deeper.
 */
package com.weldenia.smartmixin.utils;

import android.content.Context;

import com.reactnativecommunity.asyncstorage.AsyncLocalStorageUtil;
import com.reactnativecommunity.asyncstorage.ReactDatabaseSupplier;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Storage {
    /**
     * The array twin of getKey: the entry is JSON text holding an array. Returns null if the key
     * is missing or the text is not an array.
     */
    public static JSONArray getArrayKey(JSONObject rootObject, String key) {
        JSONArray jsonArray = null;
        try {
            String strArray = rootObject.getString(key);
            jsonArray = new JSONArray(strArray);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jsonArray;
    }

    /**
     * rootObject must be non-null. The entry is read as text and parsed again; a missing key, or
     * text that is not an object, gives null.
     */
    public static JSONObject getKey(JSONObject rootObject, String key) {
        JSONObject jsonObject = null;
        try {
            String strObject = rootObject.getString(key);
            jsonObject = new JSONObject(strObject);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jsonObject;
    }

    public static JSONObject getRoot(Context context) {
        JSONObject rootObject = null;
        String strRoot = AsyncLocalStorageUtil.getItemImpl(ReactDatabaseSupplier.getInstance(context).get(), "persist:root");
        if (strRoot != null) {
            try {
                rootObject = new JSONObject(strRoot);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return rootObject;
    }
}
