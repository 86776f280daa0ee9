/*
 * Immutable EventBus message holding one account-change code.
 */
package com.lorvadex.module_user.entity;

public class EventEntity {
    private final int code;

    public EventEntity(int code) {
        this.code = code;
    }

    public int getCode() {
        return code;
    }
}
