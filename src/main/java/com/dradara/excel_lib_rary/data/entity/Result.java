/*
 * Generic response wrapper carrying a status code, a message and a typed data payload.
 */
package com.dradara.excel_lib_rary.data.entity;

public class Result<T> {
    private int code;
    private String message;
    private T data;

    public int getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }

    public T getData() {
        return data;
    }
}
