/*
 * Binds each TemplateFileModel to a row showing its name, view count, share count and a rounded
 * image. Taps on the image, the edit area and the share area all go to one BaseAdapterOnClick.
 * BaseRecylerAdapter supplies the items in mDatas and calls convert for each position. The
 * callback receives the tapped view, so it can tell the three targets apart by view id.
 */
package com.fenvidor.excel.ui.adapter;

import android.content.Context;
import android.view.View;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.request.RequestOptions;
import com.viterbi.common.base.BaseRecylerAdapter;
import com.viterbi.common.base.MyRecylerViewHolder;
import com.viterbi.common.baseUi.baseAdapter.BaseAdapterOnClick;
import com.fenvidor.excel.R;
import com.fenvidor.excel.entitys.TemplateFileModel;

import java.util.List;

public class TemplateAdapter extends BaseRecylerAdapter<TemplateFileModel> {
    private Context context;
    private BaseAdapterOnClick onClick;

    public TemplateAdapter(Context context, List<TemplateFileModel> datas, int layoutId, BaseAdapterOnClick onClick) {
        super(context, datas, layoutId);
        this.context = context;
        this.onClick = onClick;
    }

    @Override
    public void convert(MyRecylerViewHolder holder, int position) {
        holder.setText(R.id.tv_name, mDatas.get(position).getName());
        // Prefixing an empty string turns the count into text before it is set.
        holder.setText(R.id.tv_see_num, "" + mDatas.get(position).getSee_num());
        holder.setText(R.id.tv_share_num, "" + mDatas.get(position).getShare_num());
        // No disk cache strategy is set here, unlike the course rows, so Glide's default caching
        // applies.
        RequestOptions options = RequestOptions.bitmapTransform(new RoundedCorners(20));
        Glide.with(context).load(mDatas.get(position).getImg()).apply(options).into(holder.getImageView(R.id.iv_image));
        // Each listener captures the position at bind time and does nothing when no callback was
        // supplied.
        holder.getImageView(R.id.iv_image).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (onClick != null) {
                    onClick.baseOnClick(view, position, mDatas.get(position));
                }
            }
        });
        holder.getView(R.id.layout_edit).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (onClick != null) {
                    onClick.baseOnClick(view, position, mDatas.get(position));
                }
            }
        });
        holder.getView(R.id.layout_share).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (onClick != null) {
                    onClick.baseOnClick(view, position, mDatas.get(position));
                }
            }
        });
    }
}
