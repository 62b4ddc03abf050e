/*
 * Looks up one top-level key of the stored root JSON object, giving null when the root itself is
 * absent.
 */
package com.weldenia.smartmixin.utils.generic_station;

import android.content.Context;

import com.weldenia.smartmixin.utils.Storage;

import org.json.JSONObject;

public class StationUtilsBase {
    protected static JSONObject getRoot(Context context, String key) {
        JSONObject rootJsonObject = Storage.getRoot(context);
        return (rootJsonObject != null ? Storage.getKey(rootJsonObject, key) : null);
    }
}
