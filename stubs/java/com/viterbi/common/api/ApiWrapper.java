/* Stand-in for the maker's base library (com.viterbi.common): GET requests answering the parsed JSON body. */
package com.viterbi.common.api;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.viterbi.common.entitys.APIException;

import io.reactivex.rxjava3.core.Observable;
import okhttp3.HttpUrl;
import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

public class ApiWrapper {
    private static final OkHttpClient CLIENT = new OkHttpClient();
    private static final Gson GSON = new Gson();

    public Observable<Object> commonRequest_get_object(String url) {
        return get(url, CLIENT);
    }

    public Observable<Object> commonRequest_get_object_onHeader(String url, Interceptor interceptor) {
        return get(url, CLIENT.newBuilder().addInterceptor(interceptor).build());
    }

    private Observable<Object> get(String url, OkHttpClient client) {
        // A JsonElement tree keeps the numbers as they were sent when callers re-serialise it with Gson.
        return Observable.<Object>fromCallable(() -> {
            try (Response response = client.newCall(new Request.Builder().url(route(url)).build()).execute()) {
                if (!response.isSuccessful()) {
                    throw new APIException("请求失败(" + response.code() + ")", null);
                }
                return GSON.fromJson(response.body().string(), JsonElement.class);
            }
        });
    }

    /** Setting excel.api.host (scheme+host[:port]), read at each request: where the app's literal service hosts are sent instead. */
    private static HttpUrl route(String url) {
        HttpUrl u = HttpUrl.parse(url);
        String host = System.getProperty("excel.api.host");
        HttpUrl apiHost = host == null ? null : HttpUrl.parse(host);
        if (apiHost == null || !("templates-static.example".equals(u.host()) || "video.videohost.example".equals(u.host()))) {
            return u;
        }
        return u.newBuilder().scheme(apiHost.scheme()).host(apiHost.host()).port(apiHost.port()).build();
    }
}
