/*
 * Lists VideoModel titles and colours the one at the selected index blue and the rest black; the
 * selection is set through setIndex.
 */
package com.fenvidor.excel.ui.adapter;

import android.content.Context;

import androidx.core.content.ContextCompat;

import com.viterbi.common.base.BaseRecylerAdapter;
import com.viterbi.common.base.MyRecylerViewHolder;
import com.fenvidor.excel.R;
import com.fenvidor.excel.entitys.VideoModel;

import java.util.List;

public class XuanjiAdapter extends BaseRecylerAdapter<VideoModel> {
    private Context context;
    /**
     * -1 matches no position, so nothing is highlighted until setIndex is called.
     */
    private int index=-1;

    public XuanjiAdapter(Context context, List<VideoModel> datas, int layoutId) {
        super(context, datas, layoutId);
        this.context=context;
    }

    @Override
    public void convert(MyRecylerViewHolder holder, int position) {
        holder.setText(R.id.tv,mDatas.get(position).title);
        if (position==index){
            holder.setTextColor(R.id.tv,ContextCompat.getColor(context, R.color.colorBlue007));
        }else {
            holder.setTextColor(R.id.tv, ContextCompat.getColor(context, R.color.colorBlack333));
        }
        // The tag carries the row position for a handler of clicks on the title view.
        holder.getTextView(R.id.tv).setTag(position);


    }

    /**
     * Only stores the index; the caller must refresh the adapter for the colours to change.
     */
    public void setIndex(int index) {
        this.index = index;

    }
}
