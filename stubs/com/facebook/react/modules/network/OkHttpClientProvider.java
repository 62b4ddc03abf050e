// Stand-in for React Native's network client provider: keeps the factory that the app installs
// and makes the network module's clients from it.
package com.facebook.react.modules.network;

import okhttp3.OkHttpClient;

public class OkHttpClientProvider {
    private static h_2 sFactory;

    public static void setOkHttpClientFactory(h_2 factory) {
        sFactory = factory;
    }

    public static OkHttpClient createClient() {
        return sFactory.createNewNetworkModuleClient();
    }
}
