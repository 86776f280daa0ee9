/*
 * Joins the video screen and its presenter: the presenter fetches episode lists, recommendation
 * lists and play URLs, and hands the results back through the View methods.
 */
package com.fenvidor.excel.ui.mime.video;

import com.viterbi.common.base.BasePresenter;
import com.viterbi.common.base.BaseView;
import com.fenvidor.excel.entitys.VideoModel;

import java.util.List;

interface VideoPlayContract {
    interface View extends BaseView {
        void playVideoSuccess(String url);
        void getVideoListSuccess(List<VideoModel> videos,boolean isTuijian);
    }

    interface Presenter extends BasePresenter {
        void playVideo(String vid);
        void getVideo(String pid,boolean isTuijian);
    }
}
