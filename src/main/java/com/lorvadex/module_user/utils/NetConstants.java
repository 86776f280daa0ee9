/*
 * Base url of the account service, taken from system property excel.user.url or a default; debug
 * and release share it.
 */
package com.lorvadex.module_user.utils;

public class NetConstants {
    private static final String USER_URL = System.getProperty("excel.user.url", "https://account.example/api/");
    public static final String BASE_DEBUG_URL = USER_URL;
    public static final String BASE_RELEASE_URL = USER_URL;
}
