/*
 * Gives the PendingIntent flags: update an existing matching intent and make it immutable.
 */
package com.weldenia.smartmixin.utils;

import android.app.PendingIntent;

public class WidgetUtils {
  public static int getPendingIntentFlag(){
    return PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE;
  }
}
