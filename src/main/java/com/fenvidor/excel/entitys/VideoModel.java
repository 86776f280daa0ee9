/*
 * Mutable, Serializable video record with public fields and no logic; the video adapters read its
 * title, image, watched count and duration.
 */
package com.fenvidor.excel.entitys;

import java.io.Serializable;

public class VideoModel implements Serializable {
    public String pid;
    public String title;//课程名
    public String index;
    public String duration;
    public String image;
    public int watched;
    public int isShou;
    public int isLishi;
    public long shouTime;
    public long lishiTime;

    public int position;
    public String vid;

}
