/*
 * Wraps the user account HTTP calls as static methods over one shared Retrofit ApiService,
 * covering login, registration, password reset, verification codes, user details, account deletion
 * and third-party unbinding. Each method first checks its inputs on the calling thread. When a
 * check fails it shows a short toast and returns with no listener callback; otherwise it calls
 * onHandlerStart, makes sure the service exists, builds a body or parameter set and subscribes.
 * Results come back through the listener's onSuccess or onFailed, plus tokenError for calls
 * observed by TokenObserver. Login-type successes store the returned entity in the UserInfoUtils
 * singleton before the listener is told.
 */
package com.lorvadex.module_user.model;

import android.text.TextUtils;
import android.util.Log;

import androidx.lifecycle.LifecycleOwner;

import com.blankj.utilcode.util.GsonUtils;
import com.blankj.utilcode.util.ToastUtils;
import com.viterbi.common.utils.AppConfigInfo;
import com.lorvadex.module_user.entity.UserInfoEntity;
import com.lorvadex.module_user.listener.BaseCallBackListener;
import com.lorvadex.module_user.listener.TokenErrorBackListener;
import com.lorvadex.module_user.net.ApiService;
import com.lorvadex.module_user.net.DefaultObserver;
import com.lorvadex.module_user.net.RetrofitUtils;
import com.lorvadex.module_user.net.TokenObserver;
import com.lorvadex.module_user.utils.NetConstants;
import com.lorvadex.module_user.utils.UserInfoUtils;

import java.util.HashMap;
import java.util.Map;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Retrofit;

public class RequestInfoModel {
    private static final int CONTAIN_SUBSCRIBE = 1;
    private static final int NO_CONTAIN_SUBSCRIBE = 0;
    private static final int PAGE = 1;
    private static final int PAGE_SIZE = 30;
    private static final int PUT_ON_STATUS = 1;
    /**
     * Created by the static initializer and shared by every call; it is public and mutable, so
     * each method re-runs createApiServices to rebuild it if it was cleared.
     */
    public static ApiService apiService;
    /**
     * Sent as app_id by most calls; it is not final, so reassigning it changes the value in every
     * later request, while checkAccount and oneKeyLogin never send it.
     */
    public static String APP_ID = "com.viterbi.wpsexcel";

    static {
        // Runs once when the class loads, so apiService exists before any static method is called.
        createApiServices();
    }

    /**
     * Reads AppConfigInfo.APP_DEBUG on each call, but apiService is normally built from it only
     * once, so changing the flag after that first build does not move requests to the other base
     * URL.
     */
    public static Retrofit.Builder getDefault() {
        if (AppConfigInfo.APP_DEBUG) {
            return RetrofitUtils.getRetrofitBuilder(NetConstants.BASE_DEBUG_URL);
        } else {
            return RetrofitUtils.getRetrofitBuilder(NetConstants.BASE_RELEASE_URL);
        }
    }

    private static void createApiServices() {
        // The null check keeps a single instance, so the repeated calls from every request method
        // cost only a comparison once the service exists.
        if (apiService == null) {
            apiService = getDefault().build().create(ApiService.class);
        }
    }


    /**
     * 密码登录
     *
     * @param lifecycleOwner     Activity上下文
     * @param phone              手机号
     * @param password           密码
     * @param baseCallBackListener 接口回调
     */
    public static void login(LifecycleOwner lifecycleOwner,String phone, String password, final BaseCallBackListener<UserInfoEntity> baseCallBackListener) {
        // Checks run in a fixed order and stop at the first failure; on a failed check the
        // listener is not called at all, so a caller waiting for onHandlerStart or onFailed hears
        // nothing.
        if (TextUtils.isEmpty(phone)) {
            ToastUtils.showShort("请输入手机号");
            return;
        }

        // A phone passes only if it starts with the character 1 and has exactly 11 characters:
        // 12345678901 passes, while 02345678901 and the 10-character 1234567890 fail; later
        // characters are not checked for being digits.
        if (!phone.startsWith("1") || phone.length() != 11) {
            ToastUtils.showShort("请输入正确的手机号");
            return;
        }

        if (TextUtils.isEmpty(password)) {
            ToastUtils.showShort("请输入密码");
            return;
        }

        // The start signal fires only after validation passes, and the service is ensured before
        // it is used.
        baseCallBackListener.onHandlerStart();
        createApiServices();

        JSONObject jsonObject = new JSONObject();

        // JSONObject.put declares the checked JSONException, hence the catch; no key here is null
        // and no value is a non-finite number, so it does not fire for these fields.
        try {
            jsonObject.put("account", phone);
            jsonObject.put("password", password);
            jsonObject.put("type", 1);
            jsonObject.put("app_id", APP_ID);
            // is_encrypt is sent as the integer 0 here, whereas the Gson-built bodies below send
            // the string "1".
            jsonObject.put("is_encrypt", 0);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // The body is the JSONObject's string form posted as plain application/json, without the
        // charset parameter the Map-based calls add.
        RequestBody body = RequestBody.create
                (MediaType.parse("application/json"), jsonObject.toString());
        // The request is bound to lifecycleOwner through with() before subscribing;
        // DefaultObserver hands back either a parsed UserInfoEntity or an error message string.
        apiService.login(body).with(lifecycleOwner).subscribe(new DefaultObserver<UserInfoEntity>() {
            @Override
            public void onError(String errorMsg) {
                baseCallBackListener.onFailed(errorMsg);
            }

            @Override
            public void onSuccess(UserInfoEntity userInfoEntity) {
                // The entity is stored in the UserInfoUtils singleton before the listener runs, so
                // listener code can read the logged-in user from there.
                UserInfoUtils.getInstance().setUserInfoEntity(userInfoEntity);
                baseCallBackListener.onSuccess(userInfoEntity);
            }
        });
    }


    /**
     * 注册登录
     *
     * @param lifecycleOwner     Activity上下文
     * @param phone              手机号
     * @param password           密码
     * @param baseCallBackListener 接口回调
     */
    public static void register(LifecycleOwner lifecycleOwner,String phone, String password,String phoneAgain,String passwordAgain, final BaseCallBackListener<UserInfoEntity> baseCallBackListener) {
        // Both copies of phone and password are checked for emptiness and format before any length
        // or equality check, so an empty second entry reports a missing value rather than a
        // mismatch.
        if (TextUtils.isEmpty(phone)) {
            ToastUtils.showShort("请输入手机号");
            return;
        }

        if (!phone.startsWith("1") || phone.length() != 11) {
            ToastUtils.showShort("请输入正确的手机号");
            return;
        }

        if (TextUtils.isEmpty(password)) {
            ToastUtils.showShort("请输入密码");
            return;
        }

        if (TextUtils.isEmpty(phoneAgain)) {
            ToastUtils.showShort("请输入手机号");
            return;
        }

        if (!phoneAgain.startsWith("1") || phoneAgain.length() != 11) {
            ToastUtils.showShort("请输入正确的手机号");
            return;
        }

        if (TextUtils.isEmpty(passwordAgain)) {
            ToastUtils.showShort("请输入密码");
            return;
        }

        // Only lengths below 8 are rejected, so a password of exactly 8 characters passes and one
        // of 7 fails.
        if (password.length()<8) {
            ToastUtils.showShort("密码必须大于8位");
            return;
        }

        if (passwordAgain.length()<8) {
            ToastUtils.showShort("密码必须大于8位");
            return;
        }

        // Password equality is compared before phone equality, so when both pairs differ only the
        // password mismatch toast appears.
        if (!password.equals(passwordAgain)) {
            ToastUtils.showShort("两次输入的密码不一致");
            return;
        }

        if (!phone.equals(phoneAgain)) {
            ToastUtils.showShort("两次输入的手机号不一致");
            return;
        }

        // Here the service check runs before onHandlerStart, the reverse of the other methods; the
        // order has no effect on the request.
        createApiServices();
        baseCallBackListener.onHandlerStart();

        JSONObject jsonObject = new JSONObject();

        try {
            jsonObject.put("type", 2);
            jsonObject.put("phone", phone);
            // The phone number is sent again as user_name, so the sent user_name always equals the
            // phone.
            jsonObject.put("user_name", phone);
            jsonObject.put("password", password);
            jsonObject.put("app_id", APP_ID);
            jsonObject.put("is_encrypt", 0);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        RequestBody body = RequestBody.create
                (MediaType.parse("application/json"), jsonObject.toString());
        apiService.register(body).with(lifecycleOwner).subscribe(new DefaultObserver<UserInfoEntity>() {
            @Override
            public void onError(String errorMsg) {
                baseCallBackListener.onFailed(errorMsg);
            }

            @Override
            public void onSuccess(UserInfoEntity userInfoEntity) {
                // Stores the new account's entity in UserInfoUtils before notifying, the same as
                // password login.
                UserInfoUtils.getInstance().setUserInfoEntity(userInfoEntity);
                baseCallBackListener.onSuccess(userInfoEntity);
            }
        });
    }


    /**
     * 修改密码
     *
     * @param lifecycleOwner     上下文
     * @param phone              手机号
     * @param password           密码
     * @param confirmPassword    确认密码
     * @param verificationCode   验证码
     * @param baseCallBackListener    回调
     */
    public static void editPassword(LifecycleOwner lifecycleOwner,String phone, String password, String confirmPassword, String verificationCode, final BaseCallBackListener<UserInfoEntity> baseCallBackListener) {
        // Validation order is phone, password, verification code, confirmation, equality, then
        // length; a short but matching pair passes the equality check and is then rejected by the
        // length check.
        if (TextUtils.isEmpty(phone)) {
            ToastUtils.showShort("请输入手机号");
            return;
        }

        if (!phone.startsWith("1") || phone.length() != 11) {
            ToastUtils.showShort("请输入正确的手机号");
            return;
        }

        if (TextUtils.isEmpty(password)) {
            ToastUtils.showShort("请输入密码");
            return;
        }

        if (TextUtils.isEmpty(verificationCode)) {
            ToastUtils.showShort("请输入验证码");
            return;
        }

        if (TextUtils.isEmpty(confirmPassword)) {
            ToastUtils.showShort("请输入密码");
            return;
        }

        if (!(password.equals(confirmPassword))) {
            ToastUtils.showShort("两次输入的密码不一样！");
            return;
        }

        if (password.length()<8) {
            ToastUtils.showShort("密码必须大于8位");
            return;
        }

        baseCallBackListener.onHandlerStart();
        createApiServices();

        // Parameters go through a Map serialized by GsonUtils rather than a JSONObject, and every
        // value put here is a String, including is_encrypt "1".
        Map<String,Object> params = new HashMap<>();
        params.put("phone",phone);
        params.put("code",verificationCode);
        params.put("password",password);
        params.put("is_encrypt","1");
        params.put("app_id",APP_ID);

        RequestBody body = RequestBody.create
                (MediaType.parse("application/json;charset=UTF-8"), GsonUtils.toJson(params));
        apiService.resetPassword(body).with(lifecycleOwner).subscribe(new DefaultObserver<UserInfoEntity>() {
            @Override
            public void onError(String errorMsg) {
                baseCallBackListener.onFailed(errorMsg);
            }

            @Override
            public void onSuccess(UserInfoEntity data) {
                // Unlike login, the returned entity is not stored in UserInfoUtils; it is only
                // passed on to the listener.
                baseCallBackListener.onSuccess(data);
            }
        });
    }



    /**
     * 获取验证码
     *
     * @param lifecycleOwner       Activity上下文
     * @param phone                手机号
     * @param baseCallBackListener 接口回调
     */
    public static void getVerificationCode(LifecycleOwner lifecycleOwner,String phone, final BaseCallBackListener<String> baseCallBackListener) {
        // Only the phone is validated, under the same leading-1, 11-character rule as login.
        if (TextUtils.isEmpty(phone)) {
            ToastUtils.showShort("请输入手机号");
            return;
        }

        if (!phone.startsWith("1") || phone.length() != 11) {
            ToastUtils.showShort("请输入正确的手机号");
            return;
        }

        baseCallBackListener.onHandlerStart();
        createApiServices();

        Map<String,Object> params = new HashMap<>();
        params.put("phone",phone);
        params.put("is_encrypt","1");
        params.put("app_id",APP_ID);

        RequestBody body = RequestBody.create
                (MediaType.parse("application/json;charset=UTF-8"), GsonUtils.toJson(params));

        // The observer is typed to String, so onSuccess receives the response data as the server
        // returns it, without further parsing here.
        apiService.getVerificationCode(body).with(lifecycleOwner).subscribe(new DefaultObserver<String>() {
            @Override
            public void onError(String errorMsg) {
                baseCallBackListener.onFailed(errorMsg);
            }

            @Override
            public void onSuccess(String data) {
                baseCallBackListener.onSuccess(data);
            }
        });
    }


    /**
     * 获取用户详情
     * @param lifecycleOwner  Activity 上下文
     * @param baseCallBackListener 接口回调
     */
    public static void getUserInfo(LifecycleOwner lifecycleOwner,String token, final TokenErrorBackListener<UserInfoEntity.UserInfoBean> baseCallBackListener) {
        // No token check is made here, unlike deleteUser and the unbind calls, so an empty or null
        // token goes to the server as given.
        baseCallBackListener.onHandlerStart();
        createApiServices();

        // The token travels in a String map handed to getUserInfo rather than in a JSON body.
        Map<String,String> params = new HashMap<>();
        params.put("token",token);

        // TokenObserver separates token failures from other errors, and each kind is forwarded to
        // its own listener method.
        apiService.getUserInfo(params).with(lifecycleOwner).subscribe(new TokenObserver<UserInfoEntity.UserInfoBean>() {
            @Override
            public void onError(String errorMsg) {
                baseCallBackListener.onFailed(errorMsg);
            }

            @Override
            public void onTokenError(int code, String msg) {
                baseCallBackListener.tokenError(code,msg);
            }

            @Override
            public void onSuccess(UserInfoEntity.UserInfoBean data) {

                // Only the inner user info of the stored entity is replaced, keeping the rest of
                // it, and then the whole entity is saved locally; this relies on an entity having
                // been stored earlier, for example by a login.
                UserInfoUtils.getInstance().getUserInfoEntity().setUserInfo(data);
                UserInfoUtils.getInstance().saveUserInfoToLocal(UserInfoUtils.getInstance().getUserInfoEntity());
                baseCallBackListener.onSuccess(data);
            }
        });
    }

    /**
     * 获取用户详情
     * @param baseCallBackListener 接口回调
     */
    public static void getUserInfoNoLifecycle(String token, final TokenErrorBackListener<UserInfoEntity.UserInfoBean> baseCallBackListener) {
        // Sends the same request as getUserInfo but skips the with(lifecycleOwner) binding, so it
        // can be used where no LifecycleOwner is available.
        baseCallBackListener.onHandlerStart();
        createApiServices();

        Map<String,String> params = new HashMap<>();
        params.put("token",token);

        apiService.getUserInfo(params).subscribe(new TokenObserver<UserInfoEntity.UserInfoBean>() {
            @Override
            public void onError(String errorMsg) {
                baseCallBackListener.onFailed(errorMsg);
            }

            @Override
            public void onTokenError(int code, String msg) {
                baseCallBackListener.tokenError(code,msg);
            }

            @Override
            public void onSuccess(UserInfoEntity.UserInfoBean data) {
                // Same replace-then-save sequence as getUserInfo, followed by the listener.
                UserInfoUtils.getInstance().getUserInfoEntity().setUserInfo(data);
                UserInfoUtils.getInstance().saveUserInfoToLocal(UserInfoUtils.getInstance().getUserInfoEntity());
                baseCallBackListener.onSuccess(data);
            }
        });
    }




    /**
     * 注销用户
     * @param lifecycleOwner     Activity上下文
     * @param token              token
     * @param userId             用户id
     * @param phone              手机号
     * @param verificationCode   验证码
     * @param baseCallBackListener 接口回调
     */
    public static void deleteUser(LifecycleOwner lifecycleOwner,String token,int userId,String phone, String verificationCode, final BaseCallBackListener<String> baseCallBackListener) {

        // The token is checked first, then phone format and verification code; userId is passed on
        // without any check.
        if (TextUtils.isEmpty(token)) {
            ToastUtils.showShort("token为空！");
            return;
        }

        if (TextUtils.isEmpty(phone)) {
            ToastUtils.showShort("请输入手机号");
            return;
        }

        if (!phone.startsWith("1") || phone.length() != 11) {
            ToastUtils.showShort("请输入正确的手机号");
            return;
        }

        if (TextUtils.isEmpty(verificationCode)) {
            ToastUtils.showShort("请输入验证码");
            return;
        }

        baseCallBackListener.onHandlerStart();
        createApiServices();

        // The arguments are positional, so their order here must match the parameter order of
        // deleteRegisterUser; the fixed string literals are sent unchanged on every call.
        apiService.deleteRegisterUser(userId,token,phone,"123456",verificationCode,"1",APP_ID).with(lifecycleOwner).subscribe(new DefaultObserver<String>() {
            @Override
            public void onError(String errorMsg) {
                baseCallBackListener.onFailed(errorMsg);
            }

            @Override
            public void onSuccess(String s) {
                baseCallBackListener.onSuccess(s);
            }
        });
    }


    /**
     * 微信登录
     * @param lifecycleOwner     Activity上下文
     * @param unionId            unionId
     * @param accessToken        accessToken
     * @param baseCallBackListener 接口回调
     */
    public static void thirdWechatLogin(LifecycleOwner lifecycleOwner,String unionId, String accessToken, final BaseCallBackListener<UserInfoEntity> baseCallBackListener) {
        // No input is validated, so onHandlerStart fires on every call and empty ids or tokens
        // reach the server.
        baseCallBackListener.onHandlerStart();
        createApiServices();

        Map<String,Object> params = new HashMap<>();
        params.put("app_id",APP_ID);
        params.put("type","4"); // 登录方式：4 第三方登录
        params.put("third_type","1"); // 第三方类型 1 - 微信
        // The union id is sent as the account and the access token as third_token.
        params.put("account",unionId);
        params.put("third_token",accessToken);
        RequestBody body = RequestBody.create
                (MediaType.parse("application/json;charset=UTF-8"), GsonUtils.toJson(params));

        apiService.thirdLogin(body).with(lifecycleOwner).subscribe(new DefaultObserver<UserInfoEntity>() {
            @Override
            public void onError(String errorMsg) {
                baseCallBackListener.onFailed(errorMsg);
            }

            @Override
            public void onSuccess(UserInfoEntity data) {
                // Stores the returned entity in UserInfoUtils before notifying, as the other login
                // paths do.
                UserInfoUtils.getInstance().setUserInfoEntity(data);
                baseCallBackListener.onSuccess(data);
            }
        });
    }


    /**
     * 账号检查
     *
     * @param lifecycleOwner       Activity上下文
     * @param account              手机号
     * @param baseCallBackListener 接口回调
     */
    public static void checkAccount(LifecycleOwner lifecycleOwner,String account, final BaseCallBackListener<Boolean> baseCallBackListener) {
        if (TextUtils.isEmpty(account)) {
            ToastUtils.showShort("请输入手机号");
            return;
        }

        if (!account.startsWith("1") || account.length() != 11) {
            ToastUtils.showShort("请输入正确的手机号");
            return;
        }

        baseCallBackListener.onHandlerStart();
        createApiServices();

        // Only the account goes into the body; no app_id or is_encrypt is sent.
        Map<String,Object> params = new HashMap<>();
        params.put("account",account);

        RequestBody body = RequestBody.create
                (MediaType.parse("application/json;charset=UTF-8"), GsonUtils.toJson(params));

        // The server's answer is parsed as a Boolean and passed through unchanged.
        apiService.checkAccount(body).with(lifecycleOwner).subscribe(new DefaultObserver<Boolean>() {
            @Override
            public void onError(String errorMsg) {
                baseCallBackListener.onFailed(errorMsg);
            }

            @Override
            public void onSuccess(Boolean data) {
                baseCallBackListener.onSuccess(data);
            }
        });
    }


    /**
     * 一键登录
     * @param lifecycleOwner     Activity 上下文
     * @param accessToken        accessToken
     * @param baseCallBackListener 接口回调
     */
    public static void oneKeyLogin(LifecycleOwner lifecycleOwner,String accessToken, final BaseCallBackListener<UserInfoEntity> baseCallBackListener) {

        if (TextUtils.isEmpty(accessToken)) {
            ToastUtils.showShort("accessToken为空，登录失败！");
            return;
        }

        baseCallBackListener.onHandlerStart();
        createApiServices();

        // The body carries only type "5" and the access token, with no app_id or is_encrypt.
        Map<String,Object> params = new HashMap<>();
        params.put("type","5");
        params.put("access_token",accessToken);

        RequestBody body = RequestBody.create
                (MediaType.parse("application/json;charset=UTF-8"), GsonUtils.toJson(params));

        // Reuses the same login endpoint as password login; only the body fields differ, and
        // success stores the entity the same way.
        apiService.login(body).with(lifecycleOwner).subscribe(new DefaultObserver<UserInfoEntity>() {
            @Override
            public void onError(String errorMsg) {
                baseCallBackListener.onFailed(errorMsg);
            }

            @Override
            public void onSuccess(UserInfoEntity userInfoEntity) {
                UserInfoUtils.getInstance().setUserInfoEntity(userInfoEntity);
                baseCallBackListener.onSuccess(userInfoEntity);
            }
        });
    }

    /**
     * 注销三方账号
     * @param lifecycleOwner     Activity 上下文
     * @param baseCallBackListener 接口回调
     */
    public static void unbindThirdAccount(LifecycleOwner lifecycleOwner,String token, final TokenErrorBackListener<String> baseCallBackListener) {

        // Only the token's emptiness is checked before the request is made.
        if (TextUtils.isEmpty(token)) {
            ToastUtils.showShort("Token无效！");
            return;
        }

        baseCallBackListener.onHandlerStart();
        createApiServices();

        // The token is passed directly to unbindThirdAccount; token failures reach tokenError, and
        // other errors reach onFailed.
        apiService.unbindThirdAccount(token).with(lifecycleOwner).subscribe(new TokenObserver<String>() {
            @Override
            public void onError(String errorMsg) {
                baseCallBackListener.onFailed(errorMsg);
            }

            @Override
            public void onTokenError(int code, String msg) {
                baseCallBackListener.tokenError(code,msg);
            }

            @Override
            public void onSuccess(String data) {
                baseCallBackListener.onSuccess(data);
            }
        });
    }

    /**
     * 解绑微信账号
     * @param lifecycleOwner     Activity 上下文
     * @param baseCallBackListener 接口回调
     */
    public static void logoutWxAccount(LifecycleOwner lifecycleOwner,String wxUid,String wxToken,String token, final TokenErrorBackListener<String> baseCallBackListener) {

        // wxUid and wxToken are not checked; only the app token must be non-empty.
        if (TextUtils.isEmpty(token)) {
            ToastUtils.showShort("Token无效！");
            return;
        }

        baseCallBackListener.onHandlerStart();
        createApiServices();

        // Arguments are positional: the app token, the fixed "1", then the WeChat id and token,
        // which must match the parameter order of logoutThirdAccount.
        apiService.logoutThirdAccount(token,"1",wxUid,wxToken).with(lifecycleOwner).subscribe(new TokenObserver<String>() {
            @Override
            public void onError(String errorMsg) {
                baseCallBackListener.onFailed(errorMsg);
            }

            @Override
            public void onTokenError(int code, String msg) {
                baseCallBackListener.tokenError(code,msg);
            }

            @Override
            public void onSuccess(String data) {
                baseCallBackListener.onSuccess(data);
            }
        });
    }
}
