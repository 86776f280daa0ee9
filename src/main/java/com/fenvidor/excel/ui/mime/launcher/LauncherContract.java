/*
 * Pairs the launcher presenter and view; the view's toMain is how LauncherActivity leaves the
 * splash.
 */
package com.fenvidor.excel.ui.mime.launcher;

import com.viterbi.common.base.BasePresenter;
import com.viterbi.common.base.BaseView;

public interface LauncherContract {

    interface Presenter extends BasePresenter {

        void initWithPermissions();

    }

    interface View extends BaseView {

        void toMain();

    }
}
