// Stand-in for React Native's ReactNativeHost: lists the app's packages and makes, once, the
// instance manager that holds their modules. No JavaScript engine runs behind it.
package com.facebook.react;

import android.app.Application;

import com.facebook.react.bridge.ReactApplicationContext;

import java.util.List;

public abstract class ReactNativeHost {
    private final Application mApplication;
    private ReactInstanceManager mReactInstanceManager;

    protected ReactNativeHost(Application application) {
        mApplication = application;
    }

    protected abstract List<ReactPackage> getPackages();

    public ReactInstanceManager getReactInstanceManager() {
        if (mReactInstanceManager == null) {
            mReactInstanceManager = new ReactInstanceManager(new ReactApplicationContext(mApplication), getPackages());
        }
        return mReactInstanceManager;
    }
}
