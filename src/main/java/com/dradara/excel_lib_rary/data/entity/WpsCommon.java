/*
 * Data holder for a remote document's id and its preview URL, exposed through getters.
 */
package com.dradara.excel_lib_rary.data.entity;

public class WpsCommon {
    private String id;
    private String preview_url;

    public String getId() {
        return id;
    }

    public String getPreview_url() {
        return preview_url;
    }
}
