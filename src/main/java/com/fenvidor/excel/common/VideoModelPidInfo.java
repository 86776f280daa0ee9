/*
 * Holds fixed video and playlist id strings, and builds recommendations and a course list from the
 * seven ids PID_35 to PID_41. getTuijianPID draws one of those seven at random and avoids the id
 * passed in. getKeCheng wraps the same seven ids in JiaoChengModel entries with titles and a
 * randomly chosen thumbnail. Both methods build fresh lists and a fresh Random on each call, so no
 * state is shared between calls and results can differ from call to call.
 */
package com.fenvidor.excel.common;

import com.fenvidor.excel.R;
import com.fenvidor.excel.entitys.JiaoChengModel;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

public class VideoModelPidInfo {
    /**
     * Each constant is an opaque id string; the methods below read only PID_35 through PID_41.
     */
    public static final String PID_1 = "iqy_a_19rrh8nkvx";
    public static final String PID_2 = "iqy_a_19rrgjdlb5";
    public static final String PID_3 = "iqy_a_19rrh9sfpx";
    public static final String PID_4 = "iqy_a_19rrgi60od";
    public static final String PID_5 = "iqy_a_19rrgjbbrp";
    public static final String PID_6 = "iqy_playlist487183702";
    public static final String PID_7 = "iqy_a_19rrgjd6ex";
    public static final String PID_8 = "iqy_a_19rrgieffh";
    public static final String PID_9 = "iqy_a_19rrgjdaol";
    public static final String PID_10 = "iqy_a_19rrha0781";
    public static final String PID_11 = "iqy_a_19rrgjed6t";
    public static final String PID_12 = "iqy_a_19rrgi80k9";
    public static final String PID_13 = "iqy_playlist549515102";
    public static final String PID_14 = "iqy_a_19rrgjd6md";
    public static final String PID_15 = "iqy_a_19rrgi8h4x";
    public static final String PID_16 = "iqy_a_19rrgj9bnl";
    public static final String PID_17 = "iqy_a_19rrh5ma3d";
    public static final String PID_18 = "iqy_playlist443091002";
    public static final String PID_19 = "iqy_playlist416397902";
    public static final String PID_20 = "iqy_yccUKEbKZ8d";
    public static final String PID_21 = "iqy_a_19rrh9s561";
    public static final String PID_22 = "iqy_a_19rrh0te2l";
    public static final String PID_23 = "iqy_a_19rrhbkjjt";
    public static final String PID_24 = "iqy_a_19rrhbkj75";
    public static final String PID_25 = "iqy_a_19rrgj9a0l";
    public static final String PID_26 = "iqy_a_19rrh1nmad";
    public static final String PID_27 = "iqy_a_19rrgi62v9";
    public static final String PID_30 = "iqy_playlist487001402";
    public static final String PID_31 = "iqy_GK8REFWAow8";
    public static final String PID_32 = "iqy_a_19rrha5eoh";
    public static final String PID_33 = "iqy_a_19rrh9zpj5";
    public static final String PID_35 = "iqy_a_19rrhujj29";
    public static final String PID_36 = "iqy_a_19rrh10nc5";
    public static final String PID_37 = "iqy_a_19rrhrhbnt";
    public static final String PID_38 = "iqy_a_19rrh907e1";
    public static final String PID_39 = "iqy_a_19rrgief3h";
    public static final String PID_40 = "iqy_a_19rrht2v81";
    public static final String PID_41 = "iqy_a_19rrhseq31";

    /**
     * 得到除了当前的pid之外的其他pid
     */
    public static String getTuijianPID(final String currentPid) {
        // The list order decides which entry replaces a match: a hit on PID_38 at index 3 is
        // swapped for PID_39 at index 4.
        List<String> list = new ArrayList<>();
        list.add(PID_35);
        list.add(PID_36);
        list.add(PID_37);
        list.add(PID_38);
        list.add(PID_39);
        list.add(PID_40);
        list.add(PID_41);
        // Picks uniformly from the seven entries PID_35..PID_41. On a match with currentPid, the
        // next entry is taken, wrapping from the last back to index 0. So the result never equals
        // currentPid, because the list holds no duplicates. A null currentPid never matches, since
        // equals(null) is false.
        int index = new Random().nextInt(list.size());
        String pid = list.get(index);
        if (pid.equals(currentPid)){
            index+=1;
            // Wraparound example: with 7 entries, if index 6 matches currentPid, it becomes 7, which
            // is reset to 0.
            if (index>=list.size()){
                index = 0;
            }
            pid = list.get(index);
        }
        return pid;
    }

    //生成课程列表
    public static List<JiaoChengModel> getKeCheng(){
        // The seven entries follow the same id order as in getTuijianPID, and each passes "excel"
        // as its last constructor argument; the numeric third argument is handed to JiaoChengModel
        // unchanged.
        List<JiaoChengModel> list = new ArrayList<>();
        // The image given here, aa_place_img_16, is replaced by the loop below for any entry whose
        // type field reads word, ppt or excel.
        list.add(new JiaoChengModel(PID_35,"Excel小白必学技巧",36, R.mipmap.aa_place_img_16,"excel"));
        list.add(new JiaoChengModel(PID_36,"Excel基本概念单元格操作",19,R.mipmap.aa_place_img_16,"excel"));
        list.add(new JiaoChengModel(PID_37,"Excel函数与公式,名称的使用",50,R.mipmap.aa_place_img_16,"excel"));
        list.add(new JiaoChengModel(PID_38,"Excel筛选与排序分类汇总",18,R.mipmap.aa_place_img_16,"excel"));
        list.add(new JiaoChengModel(PID_39,"Excel技巧 合并及拆分单元格",22,R.mipmap.aa_place_img_16,"excel"));
        list.add(new JiaoChengModel(PID_40,"Excel公式的组成要素",33,R.mipmap.aa_place_img_16,"excel"));
        list.add(new JiaoChengModel(PID_41,"Excel根据纳税倒算税前工资",48,R.mipmap.aa_place_img_16,"excel"));
        // word_img_list and excel_img_list hold the same seven images, so word and excel entries
        // draw from one pool, while ppt entries draw from seventeen placeholder images.
        int[] word_img_list = new int[]{R.mipmap.aa_tu_4,R.mipmap.aa_tu_5,R.mipmap.aa_tu_6,
                R.mipmap.aa_tu_7,R.mipmap.aa_tu_8,R.mipmap.aa_tu_9,R.mipmap.aa_tu_10};
        int[] ppt_img_list = new int[]{R.mipmap.aa_place_img_1, R.mipmap.aa_place_img_2
                , R.mipmap.aa_place_img_3, R.mipmap.aa_place_img_4,
                R.mipmap.aa_place_img_5,
                R.mipmap.aa_place_img_6, R.mipmap.aa_place_img_7,
                R.mipmap.aa_place_img_8,
                R.mipmap.aa_place_img_9, R.mipmap.aa_place_img_10, R.mipmap.aa_place_img_11,
                R.mipmap.aa_place_img_12, R.mipmap.aa_place_img_13, R.mipmap.aa_place_img_14,
                R.mipmap.aa_place_img_15, R.mipmap.aa_place_img_16, R.mipmap.aa_place_img_17};
        int[] excel_img_list = new int[]{
                R.mipmap.aa_tu_4,R.mipmap.aa_tu_5,R.mipmap.aa_tu_6,
                R.mipmap.aa_tu_7,R.mipmap.aa_tu_8,R.mipmap.aa_tu_9,R.mipmap.aa_tu_10
        };

        // Each entry gets its own independent draw, so two entries can end up with the same image.
        // An entry whose type matches none of the three strings keeps the image from its
        // constructor. Putting the literal on the left of equals means a null type falls through
        // without an exception.
        for (JiaoChengModel model : list) {
            if ("word".equals(model.type)){
                // nextInt(length) returns 0 to length-1, for example 0 to 6 for the seven word
                // images, so the array index is always in range.
                int y = new Random().nextInt(word_img_list.length);
                model.image = word_img_list[y];
            }else if ("ppt".equals(model.type)){
                int y = new Random().nextInt(ppt_img_list.length);
                model.image = ppt_img_list[y];
            }else if("excel".equals(model.type)){
                int y = new Random().nextInt(excel_img_list.length);
                model.image = excel_img_list[y];
            }

        }

        return list;
    }

}
