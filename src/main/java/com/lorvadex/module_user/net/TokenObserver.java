/*
 * Observer that routes code 401 to onTokenError and lets DefaultObserver split every other code
 * into success or error.
 */
package com.lorvadex.module_user.net;

public abstract class TokenObserver<T> extends DefaultObserver<T> {
    public abstract void onTokenError(int code, String msg);

    @Override
    void onResult(int code, String msg, T data) {
        if (code == 401) {
            onTokenError(code, msg);
        } else {
            super.onResult(code, msg, data);
        }
    }
}
