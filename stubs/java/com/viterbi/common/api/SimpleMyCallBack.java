/* Stand-in for the maker's base library (com.viterbi.common): request callback. */
package com.viterbi.common.api;

import com.viterbi.common.entitys.APIException;
import com.viterbi.common.utils.LogUtil;
import com.viterbi.common.utils.ToastUtils;

public abstract class SimpleMyCallBack<T> {

    public abstract void onNext(T t);

    public void onError(APIException e) {
        LogUtil.e("SimpleMyCallBack", String.valueOf(e.getCause()));
        ToastUtils.showShort(e.getMessage());
    }
}
