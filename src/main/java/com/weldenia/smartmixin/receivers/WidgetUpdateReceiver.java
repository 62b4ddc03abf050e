package com.weldenia.smartmixin.receivers;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.weldenia.smartmixin.utils.TaskManager;
import com.weldenia.smartmixin.widgets.weather.StationWidgetConfig;

/**
 * Target of the station widget's refresh button: starts the one-off refresh task of the provider
 * that the intent names.
 */
public class WidgetUpdateReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        String provider = intent.getStringExtra(StationWidgetConfig.PROVIDER_TAGNAME);
        Log.d("smartmixin", "[WidgetUpdateReceiver] launch refresh task " + provider);
        TaskManager.launchTask(context, provider);
    }
}
