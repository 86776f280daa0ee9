/*
 * Converts dp to whole pixels by screen density, rounded for positive values: 10 dp at 2.75 gives
 * 28.
 */
package com.fenvidor.excel.utils;

import android.content.Context;

public class SizeUtil {
    public static int dp2pxEx(Context context, float dp) {
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }
}
