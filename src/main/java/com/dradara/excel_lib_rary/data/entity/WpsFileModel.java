/*
 * Record for one WPS document, stored as a table row by WpsFileModelDao_Impl and Serializable so
 * it can travel in a Bundle or Intent. Most fields are public and the DAO reads and writes them
 * directly. fileType is private and is reached through its accessors.
 */
package com.dradara.excel_lib_rary.data.entity;

import java.io.Serializable;

public class WpsFileModel implements Serializable {
    public String id;
    public String name;
    public String preview_url;
    public String download_url;
    public String create_time;
    public String modify_time;
    public long size;
    public String local_file_path;
    private String fileType;

    public enum WpsFileType {word, excel, ppt}

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getPreview_url() {
        return preview_url;
    }

    public String getDownload_url() {
        return download_url;
    }

    public String getCreate_time() {
        return create_time;
    }

    public String getModify_time() {
        return modify_time;
    }

    public long getSize() {
        return size;
    }

    public String getFileType() {
        return fileType;
    }

    public void setFileType(String fileType) {
        this.fileType = fileType;
    }
}
