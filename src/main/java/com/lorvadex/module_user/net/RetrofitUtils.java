/*
 * Returns a Retrofit builder for a base url with Gson parsing and the HttpObservable adapter,
 * ready to create ApiService.
 */
package com.lorvadex.module_user.net;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public class RetrofitUtils {
    public static Retrofit.Builder getRetrofitBuilder(String baseUrl) {
        return new Retrofit.Builder()
                .baseUrl(baseUrl)
                .addConverterFactory(GsonConverterFactory.create())
                .addCallAdapterFactory(HttpObservable.FACTORY);
    }
}
