/*
 * Declares the insert and lookup operations on VideoModel rows that DatabaseManager returns from
 * getVideoModelDao.
 */
package com.fenvidor.excel.dao;

import com.fenvidor.excel.entitys.VideoModel;

import java.util.List;

public interface VideoModelDao {

    void insert(VideoModel... params);

    void insert(List<VideoModel> list);

    VideoModel query(String vid);

    List<VideoModel> queryShoucang();

    List<VideoModel> queryShoucang(int limit);

    List<VideoModel> queryLishi();

}
