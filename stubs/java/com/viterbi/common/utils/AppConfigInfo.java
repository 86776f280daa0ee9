/* Stand-in for the maker's base library (com.viterbi.common): the app's build settings. */
package com.viterbi.common.utils;

public class AppConfigInfo {
    public static final String APPLICATION_ID = "com.fenvidor.excel";
    public static final boolean APP_DEBUG = false;
}
