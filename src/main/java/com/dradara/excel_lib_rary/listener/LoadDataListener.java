/*
 * Callbacks for an asynchronous load: start, a result of type T, or an error message.
 */
package com.dradara.excel_lib_rary.listener;

public interface LoadDataListener<T> {
    void onStart();

    void onSuccess(T data);

    void onError(String msg);
}
