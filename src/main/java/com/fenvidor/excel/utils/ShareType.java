/*
 * Names the two share destinations a caller can choose.
 */
package com.fenvidor.excel.utils;

public enum ShareType {
    SHARE_QQ, SHARE_WECHAT
}
