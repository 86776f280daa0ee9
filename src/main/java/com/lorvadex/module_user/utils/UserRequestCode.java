/*
 * Holds one public string constant for shared use across classes.
 */
package com.lorvadex.module_user.utils;

public class UserRequestCode {
    public static final String COMMON_RESULT_FLAG = "common_result_flag";
}
