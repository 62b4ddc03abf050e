// Stand-in for the push notification library's native module. The push service behind it is not
// rebuilt: the module only registers under its name.
package com.dieam.reactnativepushnotification.modules;

import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;

public class RNPushNotification extends ReactContextBaseJavaModule {
    public RNPushNotification(ReactApplicationContext reactContext) {
        super(reactContext);
    }

    @Override
    public String getName() {
        return "RNPushNotification";
    }
}
