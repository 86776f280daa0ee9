/* Stand-in for the maker's base library (com.viterbi.common): view contract with the loading dialog. */
package com.viterbi.common.base;

public interface BaseView {
    void showLoadingDialog();

    void hideLoading();
}
