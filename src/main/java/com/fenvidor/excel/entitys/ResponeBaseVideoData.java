/*
 * Wraps a list of ResponeVideoEntity items in the search_lists field, which is read and replaced
 * through this getter and setter.
 */
package com.fenvidor.excel.entitys;

import java.util.List;

public class ResponeBaseVideoData {
    private List<ResponeVideoEntity> search_lists;

    public List<ResponeVideoEntity> getSearch_lists() {
        return this.search_lists;
    }

    public void setSearch_lists(List<ResponeVideoEntity> search_lists) {
        this.search_lists = search_lists;
    }
}
