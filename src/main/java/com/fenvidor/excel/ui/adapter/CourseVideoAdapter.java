package com.fenvidor.excel.ui.adapter;

import android.content.Context;

import com.bumptech.glide.Glide;
import com.bumptech.glide.Priority;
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
        holder.setText(R.id.tv_title,mDatas.get(position).name);
        // The corner radius is given in pixels to RoundedCorners, not in dp.
        int radious = 20;
        RoundedCorners roundedCorners = new RoundedCorners(radious);
        RequestOptions options = new RequestOptions().centerCrop().placeholder(R.drawable.ic_base_error).error(R.drawable.ic_base_error).priority(Priority.HIGH);
        RequestOptions override = RequestOptions.bitmapTransform(roundedCorners).diskCacheStrategy(DiskCacheStrategy.ALL);
        // image is an int, so Glide loads it as a resource id. The rounded-corner transform is
        // applied, and disk caching keeps both the source and the transformed result.
        Glide.with(context).load(mDatas.get(position).image).apply(override).into(holder.getImageView(R.id.iv_image));


    }
}
