/*
 * Codes carried by EventEntity that tell EventBus subscribers which account change happened.
 */
package com.lorvadex.module_user.constants;

public class EventBusConstants {
    public static final int LOGIN_SUCCESS = 1;
    public static final int REGISTER_SUCCESS = 2;
    public static final int LOGIN_OUT = 3;
    public static final int DELETE_USER = 4;
}
