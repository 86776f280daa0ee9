/*
 * Read-only record of a template file holding a name, the int counters see_num and share_num, an
 * image, a url and a classes string. It has no setters, so fields that outside code does not write
 * stay null, or 0 for the counters.
 */
package com.fenvidor.excel.entitys;

public class TemplateFileModel {
    private String name;
    private int see_num;
    private int share_num;
    private String img;
    private String url;
    private String classes;

    public String getName() {
        return name;
    }

    public int getSee_num() {
        return see_num;
    }

    public int getShare_num() {
        return share_num;
    }

    public String getImg() {
        return img;
    }

    public String getUrl() {
        return url;
    }

    public String getClasses() {
        return classes;
    }
}
