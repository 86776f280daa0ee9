/*
 * Popup window helper that stores the given activity as its context.
 */
package com.fenvidor.excel.widget.pop;

import android.app.Activity;

import com.viterbi.common.widget.pop.PopupWindowBase;

public class PopupWindowManager extends PopupWindowBase {

    public PopupWindowManager(Activity context) {
        mContext = context;
    }
}
