// Stand-in for the boot splash library's launcher activity, which would start the React Native
// UI: a plain activity.
package com.zoontek.rnbootsplash;

import android.app.Activity;

public class RNBootSplashActivity extends Activity {
}
