/*
 * Splits an unwrapped reply: code 200 hands data to onSuccess, and any other code hands msg to
 * onError.
 */
package com.lorvadex.module_user.net;

public abstract class DefaultObserver<T> {
    public abstract void onSuccess(T data);

    public abstract void onError(String errorMsg);

    void onResult(int code, String msg, T data) {
        if (code == 200) {
            onSuccess(data);
        } else {
            onError(msg);
        }
    }
}
