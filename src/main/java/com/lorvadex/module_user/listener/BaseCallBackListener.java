/*
 * Callback for one request: a start notice, then a result or an error message.
 */
package com.lorvadex.module_user.listener;

public interface BaseCallBackListener<T> {
    void onHandlerStart();

    void onSuccess(T data);

    void onFailed(String errorMsg);
}
