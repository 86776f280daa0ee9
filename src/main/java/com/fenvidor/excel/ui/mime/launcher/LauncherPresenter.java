/*
 * Presenter for the launcher view; it hands the view to BaseCommonPresenter and does nothing when
 * initWithPermissions is called.
 */
package com.fenvidor.excel.ui.mime.launcher;

import com.viterbi.common.base.BaseCommonPresenter;

public class LauncherPresenter extends BaseCommonPresenter<LauncherContract.View> implements LauncherContract.Presenter {

    public LauncherPresenter(LauncherContract.View view) {
        super(view);
    }

    @Override
    public void initWithPermissions() {
    }
}
