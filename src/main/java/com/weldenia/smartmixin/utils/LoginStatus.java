/*
 * Persists the last known login state as one of three int codes. It uses the same private "app"
 * SharedPreferences file as AppVersion, under its own key.
 */
package com.weldenia.smartmixin.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

public class LoginStatus {
    private static final String APP_KEY = "app";
    private static final String APP_LOGIN_STATUS_KEY = "loginStatus";
    public static final int UNKNOWN = 0;
    public static final int LOGGED_IN = 1;
    public static final int LOGGED_OUT = 2;


    public static int getPreviousLoginStatus(Context context) {
        SharedPreferences sharedPref = context.getSharedPreferences(APP_KEY, Context.MODE_PRIVATE);
        // Returns UNKNOWN (0) when nothing has been stored yet.
        int loginStatus = sharedPref.getInt(APP_LOGIN_STATUS_KEY,UNKNOWN);
        Log.d("smartmixin", "[LoginStatus] Stored status: " + loginStatus);
        return loginStatus;
    }

    /**
     * Any int is stored as given; the value is not checked against the three constants.
     */
    public static void storeLoginStatus(Context context, int loginStatus) {
        Log.d("smartmixin", "[LoginStatus] Storing status " + loginStatus);
        SharedPreferences sharedPref = context.getSharedPreferences(APP_KEY,Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPref.edit();
        editor.putInt(APP_LOGIN_STATUS_KEY, loginStatus);
        // apply saves asynchronously, but the new status is readable in-process at once.
        editor.apply();
    }
}
