package com.weldenia.smartmixin.receivers;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.weldenia.smartmixin.utils.TaskManager;
import com.weldenia.smartmixin.widgets.netatmo_weather.NetatmoWeatherWidget;

/**
 * Target of the Netatmo widget's refresh button and update area: starts the one-off refresh task.
 */
public class NetatmoWeatherWidgetUpdateReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        Log.d("smartmixin", "[NetatmoWeatherWidgetUpdateReceiver] launch refresh task");
        TaskManager.launchTask(context, NetatmoWeatherWidget.SINGLE_TASK_ID);
    }
}
