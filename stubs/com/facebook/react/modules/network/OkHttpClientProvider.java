// Stand-in for React Native's network client provider: keeps the factory that the app installs
// and makes the network module's clients from it.
package com.facebook.react.modules.network;

import okhttp3.OkHttpClient;

public class OkHttpClientProvider {
    private static OkHttpClientFactory sFactory;

    public static void setOkHttpClientFactory(OkHttpClientFactory factory) {
        sFactory = factory;
    }

    public static OkHttpClient createClient() {
        return sFactory.createNewNetworkModuleClient();
    }
}
