/*
 * Starts the process in a fixed order. The host built here supplies the two native packages.
 * onCreate then installs the app's OkHttp client factory and starts Sentry with its event
 * processor, and only after that asks the host for its instance manager to set up Flipper. Both
 * the network factory and Sentry are in place before the instance manager is first requested.
 */
package com.weldenia.smartmixin;

import android.app.Application;

import com.facebook.react.ReactApplication;
import com.facebook.react.ReactNativeHost;
import com.facebook.react.ReactPackage;
import com.facebook.react.modules.network.OkHttpClientProvider;
import com.weldenia.smartmixin.InfoSharing.CustomSentryEventProcessor;
import com.weldenia.smartmixin.InfoSharing.InfoSharingPackage;
import com.weldenia.smartmixin.extensions.CustomClientFactory;

import app.push.notifications.PushNotificationPackage;

import io.sentry.Sentry;

import java.util.Arrays;
import java.util.List;

/**
 * The app's start: registers the native packages, the pinned network client and crash reporting.
 * The Sentry DSN comes from the "sentry.dsn" setting; without it, reports go nowhere.
 */
public class MainApplication extends Application implements ReactApplication {

    private final ReactNativeHost mReactNativeHost = new ReactNativeHost(this) {
        @Override
        protected List<ReactPackage> getPackages() {
            // MainApplicationTest reaches both packages' modules through this host, by the names
            // "InfoSharingModule" and "RNPushNotification".
            return Arrays.asList(new InfoSharingPackage(), new PushNotificationPackage());
        }
    };

    @Override
    public ReactNativeHost getReactNativeHost() {
        return mReactNativeHost;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // This is set before getReactInstanceManager is first called below. Clients that React
        // Native builds through OkHttpClientProvider.createClient therefore come from
        // CustomClientFactory, which receives this Application.
        OkHttpClientProvider.setOkHttpClientFactory(new CustomClientFactory(this));
        Sentry.init(options -> {
            options.setDsn(System.getProperty("sentry.dsn", ""));
            // Each event Sentry captures in this process passes through this processor before it
            // is sent.
            options.addEventProcessor(new CustomSentryEventProcessor());
        });
        // getReactInstanceManager creates the instance manager on its first call, so the packages
        // listed above are first used here.
        ReactNativeFlipper.initializeFlipper(this, getReactNativeHost().getReactInstanceManager());
    }
}
