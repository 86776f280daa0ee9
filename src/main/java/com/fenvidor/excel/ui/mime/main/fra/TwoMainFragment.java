/*
 * Lists the course entries returned by VideoModelPidInfo.getKeCheng in a vertical list and reports
 * banner and tab events to the event manager. Tapping an entry waits for the event manager's
 * callback and then opens VideoPlayActivity with that entry's pid and a starting position of 0.
 */
package com.fenvidor.excel.ui.mime.main.fra;

import android.content.Intent;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;

import com.viterbi.basecore.EventStatConstant;
import com.viterbi.basecore.VTBEventMgr;
import com.viterbi.common.base.BaseFragment;
import com.viterbi.common.base.BasePresenter;
import com.viterbi.common.base.BaseRecylerAdapter;
import com.viterbi.common.widget.view.ItemDecorationPading;
import com.fenvidor.excel.R;
import com.fenvidor.excel.common.VideoModelPidInfo;
import com.fenvidor.excel.databinding.FraMainTwoBinding;
import com.fenvidor.excel.entitys.JiaoChengModel;
import com.fenvidor.excel.ui.adapter.CourseVideoAdapter;
import com.fenvidor.excel.ui.mime.video.VideoPlayActivity;

import java.util.ArrayList;
import java.util.List;

public class TwoMainFragment extends BaseFragment<FraMainTwoBinding, BasePresenter> {
    public static TwoMainFragment newInstance() {
        return new TwoMainFragment();
    }

    private List<JiaoChengModel> list;
    private CourseVideoAdapter adapter;

    @Override
    public void initView() {
        // The entries are copied into this fragment's own list, and the adapter receives that same
        // list, so a clicked index i points at the matching entry here.
        list = new ArrayList<>();
        list.addAll(VideoModelPidInfo.getKeCheng());
        LinearLayoutManager manager = new LinearLayoutManager(mContext);
        manager.setOrientation(LinearLayoutManager.VERTICAL);
        adapter = new CourseVideoAdapter(mContext, list, R.layout.item_course_video);
        binding.recycler.setLayoutManager(manager);
        binding.recycler.addItemDecoration(new ItemDecorationPading(5));
        binding.recycler.setAdapter(adapter);
        VTBEventMgr.getInstance().statEventBanner(getActivity(), binding.container);
    }

    @Override
    public void onResume() {
        super.onResume();
        VTBEventMgr.getInstance().statEventTab(getActivity(), EventStatConstant.PAGE_TAB2);
    }

    @Override
    public void bindEvent() {
        adapter.setOnItemClickLitener(new BaseRecylerAdapter.OnItemClickLitener<JiaoChengModel>() {
            @Override
            public void onItemClick(View view, int i, JiaoChengModel bean) {
                VTBEventMgr.getInstance().statEventCommon(getActivity(), new VTBEventMgr.EventCallback() {
                    @Override
                    public void eventFinish() {
                        // Looks up the entry by index in the fragment's list rather than using the
                        // bean argument; both come from the same list.
                        showKeCheng(list.get(i).pid);
                    }
                });
            }
        });
    }

    @Override
    public void onClickCallback(View view) {
        switch (view.getId()) {
        }
    }

    @Override
    public int onSetLayoutId() {
        return R.layout.fra_main_two;
    }

    private void showKeCheng(String pid) {
        Intent intent = new Intent(mContext, VideoPlayActivity.class);
        // The entry's pid and a start position of 0 are passed under the extras "pid" and
        // "position".
        intent.putExtra("pid", pid);
        intent.putExtra("position", 0);
        startActivity(intent);
    }
}
