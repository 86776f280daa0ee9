/*
 * Storage operations for saved WpsFileModel records: insert one or many, read all, and delete one.
 */
package com.dradara.excel_lib_rary.Dao;

import com.dradara.excel_lib_rary.data.entity.WpsFileModel;

import java.util.List;

public interface WpsFileModelDao {

    void insert(WpsFileModel model);

    void insert(List<WpsFileModel> list);

    List<WpsFileModel> queryAll();

    void delete(WpsFileModel model);
}
