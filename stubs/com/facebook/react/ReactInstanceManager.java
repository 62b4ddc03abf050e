// Stand-in for React Native's instance manager: creates the native modules of every package once,
// with one ReactApplicationContext, and hands a module to its caller (the JavaScript side) by name.
package com.facebook.react;

import com.facebook.react.bridge.NativeModule;
import com.facebook.react.bridge.ReactApplicationContext;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ReactInstanceManager {
    private final Map<String, NativeModule> mModules = new HashMap<>();

    ReactInstanceManager(ReactApplicationContext reactContext, List<ReactPackage> packages) {
        for (ReactPackage reactPackage : packages) {
            for (NativeModule module : reactPackage.createNativeModules(reactContext)) {
                mModules.put(module.getName(), module);
            }
        }
    }

    public NativeModule getNativeModule(String name) {
        return mModules.get(name);
    }
}
