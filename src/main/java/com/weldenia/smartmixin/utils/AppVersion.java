/*
 * Keeps the app's version code in the private "app" SharedPreferences file. getCurrentAppVersion
 * reads the installed code from the package manager, storeAppVersion saves a code, and
 * getAppVersion reads the saved one back for comparison.
 */
package com.weldenia.smartmixin.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.util.Log;

public class AppVersion {
    private static final String APP_KEY = "app";
    private static final String APP_VERSION_KEY = "appVersion";

    public static int getAppVersion(Context context) {
        SharedPreferences sharedPref = context.getSharedPreferences(APP_KEY, Context.MODE_PRIVATE);
        // Returns 0 when nothing has been saved yet, such as before the first store.
        int appVersion = sharedPref.getInt(APP_VERSION_KEY,0);
        Log.d("smartmixin", "[AppVersion] Stored version: " + appVersion);
        return appVersion;
    }

    public static int getCurrentAppVersion(Context context) {
        PackageInfo pInfo = null;
        int version = 0;
        try {
            pInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            // version stays 0 if the package lookup throws NameNotFoundException.
            version = pInfo.versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return version;
    }

    public static void storeAppVersion(Context context, int version) {
        Log.d("smartmixin", "[AppVersion] Storing version " + version);
        SharedPreferences sharedPref = context.getSharedPreferences(APP_KEY,Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPref.edit();
        editor.putInt(APP_VERSION_KEY, version);
        // apply writes to disk in the background, but the in-memory preferences update at once, so
        // a read right after this call sees the new value.
        editor.apply();
    }

    public static void storeCurrentAppVersion(Context context) {
        storeAppVersion(context, getCurrentAppVersion(context));
    }
}
