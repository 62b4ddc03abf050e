package com.weldenia.smartmixin;

import android.content.Context;

import com.facebook.react.ReactInstanceManager;

/**
 * all stubbed methods and functions that flipper requires
 */
public class ReactNativeFlipper {
  /**
   * Intentionally empty, so calling it never initializes anything or touches its arguments.
   */
  public static void initializeFlipper(Context context, ReactInstanceManager reactInstanceManager) {
    // noop
  }
}
