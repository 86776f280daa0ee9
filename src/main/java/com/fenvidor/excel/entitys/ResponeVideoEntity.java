/*
 * Read-only holder of six string fields for a video item. It has no setters and no constructor
 * taking values, so the fields stay null unless outside code writes them directly.
 */
package com.fenvidor.excel.entitys;

public class ResponeVideoEntity {
    private String vid;
    private String pid;
    private String title;
    private String desc;
    private String img;
    private String badge;

    public String getVid() {
        return vid;
    }

    public String getPid() {
        return pid;
    }

    public String getTitle() {
        return title;
    }

    public String getDesc() {
        return desc;
    }

    public String getImg() {
        return img;
    }

    public String getBadge() {
        return badge;
    }
}
