/*
 * Course item with public fields; one constructor takes a watched count, the other makes one up at
 * random.
 */
package com.fenvidor.excel.entitys;

import java.util.Random;

public class JiaoChengModel {
    public String pid;
    public String title;//课程名
    public String type;
    public int image;
    public String name="精选课程";
    public int watched;

    public JiaoChengModel(String pid, String title, int image, String type) {
        this.pid = pid;
        this.title = title;
        this.image = image;
        this.type = type;
        // nextInt(5000) yields 0 to 4999, so the count falls between 3000 and 7999 and changes on
        // each construction.
        watched=new Random().nextInt(5000)+3000;
    }

    public JiaoChengModel(String pid, String title,int watched, int image, String type) {
        this.pid = pid;
        this.title = title;
        this.image = image;
        this.type = type;
        this.watched = watched;
    }
}
