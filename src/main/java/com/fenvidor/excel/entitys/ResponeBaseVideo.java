/*
 * Response envelope holding an int code, a message and an untyped data payload; only code and data
 * have getters.
 */
package com.fenvidor.excel.entitys;

public class ResponeBaseVideo {
    private int code;
    private String msg;
    private Object data;

    public int getCode() {
        return code;
    }

    public Object getData() {
        return data;
    }
}
