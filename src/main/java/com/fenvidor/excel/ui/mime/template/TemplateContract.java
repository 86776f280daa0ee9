/*
 * Pairs the template screen's view and presenter: getMenu(type) loads the templates for a
 * file-type name and reports them through getMenuSuccess.
 */
package com.fenvidor.excel.ui.mime.template;

import com.viterbi.common.base.BasePresenter;
import com.viterbi.common.base.BaseView;
import com.fenvidor.excel.entitys.TemplateFileModel;

import java.util.List;

/**
 * <p>描述：模板</p>
 */
public interface TemplateContract {
    interface View extends BaseView{
        void getMenuSuccess(List<TemplateFileModel> listResult);
    }

    interface Presenter extends BasePresenter{
        void getMenu(String type);
    }
}
