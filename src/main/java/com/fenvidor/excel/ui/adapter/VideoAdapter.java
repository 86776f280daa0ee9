/*
 * Binds each VideoModel to a video row: the image loads from its image field, and the title,
 * watched count and duration fill three text views.
 */
package com.fenvidor.excel.ui.adapter;

import android.content.Context;

import com.bumptech.glide.Glide;
import com.viterbi.common.base.BaseRecylerAdapter;
import com.viterbi.common.base.MyRecylerViewHolder;
import com.fenvidor.excel.R;
import com.fenvidor.excel.entitys.VideoModel;

import java.util.List;

public class VideoAdapter extends BaseRecylerAdapter<VideoModel> {
    private Context context;

    public VideoAdapter(Context context, List<VideoModel> datas, int layoutId) {
        super(context, datas, layoutId);
        this.context=context;
    }

    @Override
    public void convert(MyRecylerViewHolder holder, int position) {
        // The same drawable serves as the placeholder while loading and as the fallback when
        // loading fails.
        Glide.with(context)
                .load(mDatas.get(position).image)
                .placeholder(R.mipmap.aa_tu_4)
                .error(R.mipmap.aa_tu_4)
                .into(holder.getImageView(R.id.ig_file_image));
        holder.setText(R.id.tv_file_name,mDatas.get(position).title);
        // The count gets a fixed label appended and the duration gets one prefixed; for example, a
        // watched value of 3500 shows as 3500人观看.
        holder.setText(R.id.tv_learn_more,mDatas.get(position).watched+"人观看");
        holder.setText(R.id.tv_video_duration,"时长："+mDatas.get(position).duration);
    }
}
