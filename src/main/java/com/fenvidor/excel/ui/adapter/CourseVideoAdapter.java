/*
 * Fills one course row per JiaoChengModel. BaseRecylerAdapter holds the items in mDatas and calls
 * convert for each position, which sets the title and the fixed name label and loads the int image
 * into iv_image.
 */
package com.fenvidor.excel.ui.adapter;

import android.content.Context;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.request.RequestOptions;
import com.viterbi.common.base.BaseRecylerAdapter;
import com.viterbi.common.base.MyRecylerViewHolder;
import com.fenvidor.excel.R;
import com.fenvidor.excel.entitys.JiaoChengModel;

import java.util.List;

public class CourseVideoAdapter extends BaseRecylerAdapter<JiaoChengModel> {
    private Context context;

    public CourseVideoAdapter(Context context, List<JiaoChengModel> datas, int layoutId) {
        super(context, datas, layoutId);
        this.context=context;
    }

    @Override
    public void convert(MyRecylerViewHolder holder, int position) {
        holder.setText(R.id.tv_name,mDatas.get(position).title);
        holder.setText(R.id.tv_title,mDatas.get(position).name);
        // RoundedCorners(20) rounds the image corners by 20 pixels, and DiskCacheStrategy.ALL
        // keeps both the source and the transformed result on disk.
        RequestOptions options = RequestOptions.bitmapTransform(new RoundedCorners(20)).diskCacheStrategy(DiskCacheStrategy.ALL);
        Glide.with(context).load(mDatas.get(position).image).apply(options).into(holder.getImageView(R.id.iv_image));


    }
}
