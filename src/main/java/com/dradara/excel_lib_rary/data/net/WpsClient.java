/*
 * Process-wide holder of the Retrofit-built WpsService, created lazily on the first getInstance
 * call. The base URL is read from the shared static Config during construction, so changing the
 * system property later has no effect on this client. Gson converts bodies and RxJava3 adapts the
 * calls.
 */
package com.dradara.excel_lib_rary.data.net;

import com.dradara.excel_lib_rary.config.Config;
import com.dradara.excel_lib_rary.data.WpsService;

import retrofit2.Retrofit;
import retrofit2.adapter.rxjava3.RxJava3CallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;

public class WpsClient {
    private static final Config appConfig = new Config();
    private static volatile WpsClient instance;
    private final WpsService wpsService;

    private WpsClient() {
        // Retrofit requires the base URL to end in '/', which the default in Config does.
        wpsService = new Retrofit.Builder()
                .baseUrl(appConfig.getWpsUrl())
                .addConverterFactory(GsonConverterFactory.create())
                .addCallAdapterFactory(RxJava3CallAdapterFactory.create())
                .build()
                .create(WpsService.class);
    }

    public static WpsClient getInstance() {
        if (instance == null) {
            synchronized (WpsClient.class) {
                if (instance == null) {
                    instance = new WpsClient();
                }
            }
        }
        return instance;
    }

    public static Config getAppConfig() {
        return appConfig;
    }

    public WpsService wpsService() {
        return wpsService;
    }
}
