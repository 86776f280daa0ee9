/*
 * Retrofit description of the account service's endpoints, relative to the base url given to
 * RetrofitUtils. Every method returns an HttpObservable built by HttpObservable.FACTORY. The
 * declared type argument is therefore the data field of the server's code/msg/data envelope, not
 * the whole body.
 */
package com.lorvadex.module_user.net;

import com.lorvadex.module_user.entity.UserInfoEntity;

import java.util.Map;

import okhttp3.RequestBody;
import retrofit2.http.Body;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.QueryMap;

public interface ApiService {
    /**
     * JSON bodies are built by the caller, so the field names and content type are set outside
     * this interface.
     */
    @POST("login")
    HttpObservable<UserInfoEntity> login(@Body RequestBody body);

    @POST("register")
    HttpObservable<UserInfoEntity> register(@Body RequestBody body);

    @POST("resetPassword")
    HttpObservable<UserInfoEntity> resetPassword(@Body RequestBody body);

    @POST("getVerificationCode")
    HttpObservable<String> getVerificationCode(@Body RequestBody body);

    /**
     * The map becomes query parameters, so a token passed here appears in the request url.
     */
    @GET("getUserInfo")
    HttpObservable<UserInfoEntity.UserInfoBean> getUserInfo(@QueryMap Map<String, String> params);

    @FormUrlEncoded
    @POST("deleteRegisterUser")
    HttpObservable<String> deleteRegisterUser(@Field("user_id") int userId, @Field("token") String token,
                                              @Field("phone") String phone, @Field("password") String password,
                                              @Field("code") String code, @Field("is_encrypt") String isEncrypt,
                                              @Field("app_id") String appId);

    @POST("thirdLogin")
    HttpObservable<UserInfoEntity> thirdLogin(@Body RequestBody body);

    @POST("checkAccount")
    HttpObservable<Boolean> checkAccount(@Body RequestBody body);

    @FormUrlEncoded
    @POST("unbindThirdAccount")
    HttpObservable<String> unbindThirdAccount(@Field("token") String token);

    @FormUrlEncoded
    @POST("logoutThirdAccount")
    HttpObservable<String> logoutThirdAccount(@Field("token") String token, @Field("third_type") String thirdType,
                                              @Field("third_uid") String thirdUid, @Field("third_token") String thirdToken);
}
