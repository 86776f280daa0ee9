/*
 * Adds a separate callback for a rejected or expired sign-in token.
 */
package com.lorvadex.module_user.listener;

public interface TokenErrorBackListener<T> extends BaseCallBackListener<T> {
    void tokenError(int code, String msg);
}
