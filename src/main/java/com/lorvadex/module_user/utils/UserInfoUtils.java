/*
 * One lazily created instance holds the current UserInfoEntity in memory and mirrors it as JSON
 * under one SPUtils key. The constructor reads storage only once, so later changes to that key
 * made elsewhere are not seen. Writes through setUserInfoEntity or saveUserInfoToLocal update
 * memory and storage together.
 */
package com.lorvadex.module_user.utils;

import android.text.TextUtils;

import com.blankj.utilcode.util.GsonUtils;
import com.blankj.utilcode.util.SPUtils;
import com.lorvadex.module_user.entity.UserInfoEntity;

/** The signed-in user (null when signed out), kept as JSON in SPUtils so it survives a restart. */
public class UserInfoUtils {
    private static final String KEY_USER_INFO = "user_info";
    private static UserInfoUtils instance;
    private UserInfoEntity userInfoEntity;

    private UserInfoUtils() {
        String json = SPUtils.getInstance().getString(KEY_USER_INFO);
        // A missing or empty value leaves the entity null, meaning signed out.
        if (!TextUtils.isEmpty(json)) {
            userInfoEntity = GsonUtils.fromJson(json, UserInfoEntity.class);
        }
    }

    public static synchronized UserInfoUtils getInstance() {
        if (instance == null) {
            instance = new UserInfoUtils();
        }
        return instance;
    }

    public UserInfoEntity getUserInfoEntity() {
        return userInfoEntity;
    }

    /**
     * null signs out by removing the key rather than storing a null JSON, so after a restart the
     * app also starts signed out.
     */
    public void setUserInfoEntity(UserInfoEntity entity) {
        if (entity == null) {
            userInfoEntity = null;
            SPUtils.getInstance().remove(KEY_USER_INFO);
        } else {
            saveUserInfoToLocal(entity);
        }
    }

    public void saveUserInfoToLocal(UserInfoEntity entity) {
        userInfoEntity = entity;
        SPUtils.getInstance().put(KEY_USER_INFO, GsonUtils.toJson(entity));
    }
}
