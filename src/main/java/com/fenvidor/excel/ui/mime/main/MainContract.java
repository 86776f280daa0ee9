/*
 * Empty presenter and view contracts for the main screen, built on the shared base types.
 */
package com.fenvidor.excel.ui.mime.main;

import com.viterbi.common.base.BasePresenter;
import com.viterbi.common.base.BaseView;

public interface MainContract {

    interface Presenter extends BasePresenter {

    }

    interface View extends BaseView {

    }
}
