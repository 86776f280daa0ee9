/*
 * Plays one video from a playlist and lists recommended videos under it. initView reads the pid,
 * position and vid extras, sets up the episode strip, the recommendation list and the player, then
 * asks the presenter for both lists. The presenter answers each list through getVideoListSuccess,
 * and a flag tells the two apart. The episode branch picks the episode into the shared field
 * video, requests its play URL, and has showVideo record it as history and refresh the header. The
 * favourite toggle also works on video. Tapping a recommendation swaps the pid and vid and fetches
 * both lists again.
 */
package com.fenvidor.excel.ui.mime.video;

import android.graphics.Rect;
import android.os.Bundle;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.dueeeke.videocontroller.StandardVideoController;
import com.viterbi.basecore.VTBEventMgr;
import com.viterbi.common.base.BaseActivity;
import com.viterbi.common.base.BaseRecylerAdapter;
import com.fenvidor.excel.R;
import com.fenvidor.excel.common.VideoModelPidInfo;
import com.fenvidor.excel.dao.DatabaseManager;
import com.fenvidor.excel.dao.VideoModelDao;
import com.fenvidor.excel.databinding.ActivityVideoPlayBinding;
import com.fenvidor.excel.entitys.VideoModel;
import com.fenvidor.excel.ui.adapter.VideoAdapter;
import com.fenvidor.excel.ui.adapter.XuanjiAdapter;
import com.fenvidor.excel.utils.SizeUtil;

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;
import io.reactivex.rxjava3.core.Observable;
import io.reactivex.rxjava3.core.Observer;
import io.reactivex.rxjava3.disposables.Disposable;
import io.reactivex.rxjava3.functions.Consumer;
import io.reactivex.rxjava3.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

/**
 * <pre>
 *     desc   : 视频播放页面
 * </pre>
 */
public class VideoPlayActivity extends BaseActivity<ActivityVideoPlayBinding, VideoPlayContract.Presenter> implements VideoPlayContract.View {

    /**
     * Playlist id sent to getVideo; a recommendation tap replaces it.
     */
    private String mPid;
    /**
     * Fallback index into xuanjiList, used when mVid is empty or matches no episode; the intent
     * default is 0.
     */
    private int mPosition;
    /**
     * getStringExtra overwrites this and gives null when the extra is absent, which
     * getVideoListSuccess allows for.
     */
    private String mVid="";

    /**
     * Fetched in initView before any list arrives, since showVideo and changeShoucang write
     * through it on io threads.
     */
    private VideoModelDao videoModelDao;

    private XuanjiAdapter xuanjiAdapter;
    /**
     * The activity refills this list and then hands it to the adapter, so clicks index the same
     * order the strip shows.
     */
    private List<VideoModel> xuanjiList;

    private VideoAdapter videoAdapter;
    private List<VideoModel> videoList;

    /**
     * Episode now selected; null until the first episode list gives a valid pick, and showVideo
     * and changeShoucang do nothing while it is null.
     */
    private VideoModel video;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setDataBindingLayout(R.layout.activity_video_play);
    }

    @Override
    public void initView() {
        videoModelDao = DatabaseManager.getInstance(mContext).getVideoModelDao();
        mPid = getIntent().getStringExtra("pid");
        mPosition = getIntent().getIntExtra("position",0);
        mVid = getIntent().getStringExtra("vid");

        xuanjiList = new ArrayList<>();
        xuanjiAdapter = new XuanjiAdapter(this, xuanjiList,R.layout.item_xuanji);
        binding.rvXuanji.setLayoutManager(new LinearLayoutManager(this, RecyclerView.HORIZONTAL, false));
        binding.rvXuanji.setAdapter(xuanjiAdapter);

        // Computed once and shared by both decorations.
        final int dp20 = SizeUtil.dp2pxEx(this, 20);
        binding.rvXuanji.addItemDecoration(new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                super.getItemOffsets(outRect, view, parent, state);


                // The first episode gets 20dp on both sides and each later one only on its right,
                // so every gap, including the outer edges, is 20dp.
                if (parent.getChildAdapterPosition(view) == 0) {
                    outRect.set(dp20,0,dp20,0);
                }else {
                    outRect.set(0,0,dp20,0);
                }
            }
        });


        videoList = new ArrayList<>();
        videoAdapter = new VideoAdapter(this, videoList, R.layout.item_video_hot);
        binding.rvTui.setAdapter(videoAdapter);
        binding.rvTui.setLayoutManager(new LinearLayoutManager(this, RecyclerView.VERTICAL, false));

        binding.rvTui.addItemDecoration(new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                super.getItemOffsets(outRect, view, parent, state);

                // Each row is inset 20dp left and right with half that below; dp20/2 is integer
                // division, so 61px gives 30px.
                outRect.set(dp20,0,dp20,dp20/2);
            }
        });

        // The controller is attached before setUrl or start is ever called.
        binding.player.setVideoController(new StandardVideoController(this));

        // The presenter is created here, before the two getVideo calls below use it.
        createPresenter(new VideoPlayPresenter(this));

        // Both requests run independently and may return in either order; the boolean routes each
        // result to the right list in getVideoListSuccess.
        presenter.getVideo(VideoModelPidInfo.getTuijianPID(mPid),true);
        presenter.getVideo(mPid,false);

        VTBEventMgr.getInstance().statEventBanner(this, binding.container);
        VTBEventMgr.getInstance().statEventActivity(this);
    }

    @Override
    public void bindEvent() {
        // Both clicks are handled in onClickCallback.
        binding.ivBack.setOnClickListener(this);
        binding.ivShoucang.setOnClickListener(this);

        xuanjiAdapter.setOnItemClickLitener(new BaseRecylerAdapter.OnItemClickLitener<VideoModel>() {
            @Override
            public void onItemClick(View itemView, int position, VideoModel obj) {
                // The episode is read from xuanjiList by position, the same list the adapter was
                // last given.
                video = xuanjiList.get(position);
                xuanjiAdapter.setIndex(position);
                // A full refresh redraws the old and new items so the highlight moves.
                xuanjiAdapter.notifyDataSetChanged();

                // Playback and the history and header update start together; showVideo does not
                // wait for the URL.
                presenter.playVideo(video.vid);
                showVideo();
            }
        });

        videoAdapter.setOnItemClickLitener(new BaseRecylerAdapter.OnItemClickLitener<VideoModel>() {
            @Override
            public void onItemClick(View itemView, int position, VideoModel obj) {
                // A recommendation tap replaces the playlist with the tapped video's course; its
                // vid picks the episode, so a vid the screen was opened with no longer wins.
                mPid = videoList.get(position).pid;
                // This is the tapped row's position in the recommendation list, yet it later
                // serves as the fallback index into the new episode list.
                mPosition = position;
                mVid = videoList.get(position).vid;

                presenter.getVideo(VideoModelPidInfo.getTuijianPID(mPid),true);
                presenter.getVideo(mPid,false);
            }
        });



    }

    @Override
    public void onClickCallback(View v) {
        switch (v.getId()) {
            case R.id.iv_back:
                finish();
                break;
            case R.id.iv_shoucang:
                changeShoucang();
                break;
        }
    }

    @Override
    protected void onDestroy() {
        // Playback is released before the activity tears down.
        binding.player.release();
        super.onDestroy();
    }

    @Override
    protected void onResume() {
        super.onResume();
         // Playback follows the lifecycle: resumed here, paused in onPause before super.
         binding.player.resume();
    }

    @Override
    protected void onPause() {
        binding.player.pause();
        super.onPause();
    }

    @Override
    public void onBackPressed() {
        // Back goes to the player first, and the activity handles it only when the player returns
        // false.
        if (!binding.player.onBackPressed()) {
            super.onBackPressed();
        }
    }


    @Override
    public void playVideoSuccess(String result) {
        // Whatever was playing is released before the new URL is set, so a second tap switches
        // episodes.
        binding.player.release();
        binding.player.setUrl(result);
        binding.player.start();
    }

    @Override
    public void getVideoListSuccess(List<VideoModel> videoModels, boolean isTuijian) {
        if (isTuijian) {
            // The activity's list is refilled and then passed to the adapter's addAllAndClear.
            videoList.clear();
            videoList.addAll(videoModels);
            videoAdapter.addAllAndClear(videoList);
            videoAdapter.notifyDataSetChanged();
        } else {
            xuanjiList.clear();
            xuanjiList.addAll(videoModels);

            // A vid match wins over the position. With five episodes and mVid matching the fourth,
            // that one plays. With mVid empty and mPosition 2, the third plays. With mPosition 7,
            // the branch is skipped and video keeps its earlier value.
            if (mPosition>=0 && mPosition < xuanjiList.size()) {
                if (mVid != null && mVid.length()>0) {
                    video = null;
                    for (VideoModel videoModel:xuanjiList) {
                        if (mVid.equals(videoModel.vid)) {
                            video = videoModel;
                            break;
                        }
                    }
                    if (video == null) {
                        video = xuanjiList.get(mPosition);
                    }
                }else {
                    video = xuanjiList.get(mPosition);
                }
            }

            // The highlight follows the chosen episode; mPosition only when it is not in this list.
            int shown = xuanjiList.indexOf(video);
            xuanjiAdapter.setIndex(shown >= 0 ? shown : mPosition);
            xuanjiAdapter.addAllAndClear(xuanjiList);
            xuanjiAdapter.notifyDataSetChanged();

            // No play request is made when no episode is selected.
            if (video != null) {
                presenter.playVideo(video.vid);
            }
            showVideo();
        }
    }

    @Override
    public void hideLoading() {
        hideLoadingDialog();
    }


    /**
     * Writes the selected episode to the history table, then redraws the header.
     */
    private void showVideo() {
        if (video == null) {
            return;
        }

        // The database work runs on the io scheduler and the labels are updated on the main
        // thread. Errors are swallowed, so a failed write leaves the header unchanged. The write
        // acts on the episode picked now, even if another is tapped meanwhile.
        final VideoModel current = video;
        Observable.just(1)
                .doOnNext(new Consumer<Integer>() {
                    @Override
                    public void accept(Integer integer) throws Exception {
                        //更新数据库历史记录
                        VideoModel stored = videoModelDao.query(current.vid);
                        if (stored != null) {
                            current.isShou = stored.isShou;
                            current.shouTime = stored.shouTime;
                        }
                        // Marks the episode as watched at the current time.
                        current.isLishi = 1;
                        current.lishiTime = Calendar.getInstance().getTimeInMillis();
                        videoModelDao.insert(current);
                    }
                })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<Integer>() {
                    @Override
                    public void onSubscribe(Disposable d) { }

                    @Override
                    public void onNext(Integer integer) {
                        // Runs on the main thread, so the views can be touched here.
                        showVideoInfo(video);
                    }

                    @Override
                    public void onError(Throwable e) {
                    }

                    @Override
                    public void onComplete() { }
                });
    }

    /**
     * Fills the title, view count and favourite icon; does nothing for null.
     */
    public void showVideoInfo(VideoModel videoModel) {
        if (videoModel == null) {
            return;
        }

        binding.tvName.setText(videoModel.title);
        binding.tvWatched.setText(videoModel.watched + "人观看");
        // Only isShou == 1 shows the first icon; any other value shows the second.
        binding.ivShoucang.setImageResource(videoModel.isShou==1? R.mipmap.aa_icon_shouchang_1:R.mipmap.aa_icon_shouchang_01);
    }

    /**
     * Toggles the favourite flag on the selected episode, saves it on an io thread and then
     * redraws the header. Unfavouriting keeps the old shouTime.
     */
    public void changeShoucang() {
        if (video == null) {
            return;
        }
        if (video.isShou == 1) {
            video.isShou = 0;
        }else {
            video.isShou = 1;
            video.shouTime = Calendar.getInstance().getTimeInMillis();
        }
        final VideoModel current = video;
        // As in showVideo, errors are swallowed, so a failed save leaves the header unchanged even
        // though the in-memory flag has already changed.
        Observable.just(1)
                .doOnNext(new Consumer<Integer>() {
                    @Override
                    public void accept(Integer integer) throws Exception {

                        videoModelDao.insert(current);
                    }
                })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<Integer>() {
                    @Override
                    public void onSubscribe(Disposable d) { }

                    @Override
                    public void onNext(Integer integer) {
                        showVideoInfo(video);
                    }

                    @Override
                    public void onError(Throwable e) {
                    }

                    @Override
                    public void onComplete() { }
                });
    }

}
