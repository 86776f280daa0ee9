/* Stand-in for the maker's base library (com.viterbi.common): toasts through blankj's ToastUtils. */
package com.viterbi.common.utils;

import android.app.Activity;

public class ToastUtils {
    public static void showShort(String msg) {
        com.blankj.utilcode.util.ToastUtils.showShort(msg);
    }

    public static void showLong(String msg) {
        com.blankj.utilcode.util.ToastUtils.showLong(msg);
    }

    public static void showToastOnUiThread(Activity activity, final String msg) {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                showShort(msg);
            }
        });
    }
}
