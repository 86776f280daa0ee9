/*
 * Fetches video lists and play URLs over HTTP for VideoPlayContract.View. Each request goes
 * through mApiWrapper with a shared interceptor that adds device headers. The untyped reply is
 * turned into response classes by a Gson round trip. Lists become VideoModel objects and go back
 * with the caller's isTuijian flag unchanged. A reply without code 200 or data reaches the view
 * through no callback.
 */
package com.fenvidor.excel.ui.mime.video;

import android.os.Build;
import android.text.TextUtils;

import com.viterbi.common.api.SimpleMyCallBack;
import com.viterbi.common.base.BaseCommonPresenter;
import com.viterbi.common.entitys.APIException;
import com.viterbi.common.utils.AppConfigInfo;
import com.fenvidor.excel.entitys.ResponeBaseVideo;
import com.fenvidor.excel.entitys.ResponeBaseVideoData;
import com.fenvidor.excel.entitys.ResponeVideoEntity;
import com.fenvidor.excel.entitys.VideoModel;
import com.fenvidor.excel.utils.VTBStringUtils;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

public class VideoPlayPresenter extends BaseCommonPresenter<VideoPlayContract.View> implements VideoPlayContract.Presenter {

    /**
     * A single static interceptor serves every presenter instance; the device fields come from
     * Build on each request.
     */
    private static Interceptor mInterceptor = new Interceptor() {
        @Override
        public Response intercept(Chain chain) throws IOException {
            Request withHeaders = chain.request().newBuilder()
                    .addHeader("app_id", AppConfigInfo.APPLICATION_ID)
                    .addHeader("app_version", "")
                    .addHeader("device_id", "")
                    .addHeader("device_name", Build.DEVICE)
                    .addHeader("equipment_vendors", Build.BRAND)

                    .build();
            // The request goes on with the added headers in place of the original.
            return chain.proceed(withHeaders);
        }
    };

    public VideoPlayPresenter(VideoPlayContract.View view) {
        super(view);
    }

    @Override
    public void getVideo(String pid,boolean isTuijian) {
        // The loading dialog opens before the request; this presenter never closes it itself.
        view.showLoadingDialog();

        Map<String, String> params = new HashMap<>();
        params.put("pid", pid);
        // One request for page 1 with a page size of 999; no later pages are ever fetched.
        params.put("page", "1");
        params.put("page_size", "999");

        String url = VTBStringUtils.getUrl("http://video.videohost.example/api/v1/getVideos", params);
        newMyConsumer(mApiWrapper.commonRequest_get_object_onHeader(url, mInterceptor),new SimpleMyCallBack<Object>(){
            @Override
            public void onNext(Object baseObj) {
                // Serializing to JSON and back turns the untyped result, such as nested maps, into
                // the typed response classes.
                ResponeBaseVideo base = mGson.fromJson(mGson.toJson(baseObj), ResponeBaseVideo.class);
                // A success callback happens only with code 200, non-null data and, below, a
                // non-null search list; otherwise the view gets nothing.
                if (base.getCode() == 200 && base.getData() != null) {
                    ResponeBaseVideoData result = mGson.fromJson(mGson.toJson(base.getData()), ResponeBaseVideoData.class);
                    if (result.getSearch_lists() != null) {
                     // The flag passes through unchanged so the view knows which of its two calls
                     // this answers.
                     view.getVideoListSuccess(parseVideoResponeJsonData(result.getSearch_lists()),isTuijian);
                    }
                }
            }
            @Override
            public void onError(APIException e) {
                // Errors go to the default handling in SimpleMyCallBack.
                super.onError(e);
            }
        });
    }

    @Override
    public void playVideo(String vid) {
        view.showLoadingDialog();

        Map<String, String> params = new HashMap<>();
        params.put("vid", vid);
        String url= VTBStringUtils.getUrl("http://video.videohost.example/api/v1/getVideoUrl", params);
        newMyConsumer(mApiWrapper.commonRequest_get_object_onHeader(url, mInterceptor),new SimpleMyCallBack<Object>(){
            @Override
            public void onNext(Object baseObj) {
                ResponeBaseVideo base = mGson.fromJson(mGson.toJson(baseObj), ResponeBaseVideo.class);
                if (base.getCode() == 200 && base.getData() != null) {
                    // The data field's toString value is passed to the player as the URL.
                    view.playVideoSuccess(base.getData().toString());
                }
            }
            @Override
            public void onError(APIException e) {
                super.onError(e);
            }
        });
    }

    /**
     * Maps each entity to a VideoModel in order; position is set to the entity's index in this
     * list.
     */
    private List<VideoModel> parseVideoResponeJsonData(List<ResponeVideoEntity> entitys) {
        List<VideoModel> videoList=new ArrayList<>();
        for(int i=0;i<entitys.size();i++){
            VideoModel video = new VideoModel();
            video.vid =entitys.get(i).getVid();
            video.pid = entitys.get(i).getPid();
            // The description is the title unless it is null or empty, in which case the entity's
            // title is used.
            video.title = entitys.get(i).getDesc();
            if (TextUtils.isEmpty(video.title)) {
                video.title = entitys.get(i).getTitle();
            }
            video.image = entitys.get(i).getImg();
            // index holds the entity's title, even when that title was also used as the display
            // title.
            video.index = entitys.get(i).getTitle();
            video.duration = entitys.get(i).getBadge();
            video.position = i;
            // The view count is random in 3000 to 7999 and is drawn again on every parse, so each
            // fetch shows new numbers.
            video.watched = new Random().nextInt(5000) + 3000;
            videoList.add(video);
        }
        return videoList;
    }
}
