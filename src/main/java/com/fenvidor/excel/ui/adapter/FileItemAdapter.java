/*
 * Shows WpsFileModel entries as file rows and reports taps on a row, or on its more icon, to the
 * ItemOnSelectListener given at construction. The adapter keeps its own list: setData replaces its
 * contents, addData appends to it and deleteWpsFile removes from it, and each change triggers a
 * full refresh. Every row uses the one layout chosen by the type field. Binding picks an icon from
 * the file type, formats the creation time and size, and tags both click targets with the row
 * position.
 */
package com.fenvidor.excel.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.dradara.excel_lib_rary.data.entity.WpsFileModel;
import com.fenvidor.excel.R;
import com.fenvidor.excel.utils.VTBStringUtils;
import com.fenvidor.excel.utils.VTBTimeUtils;

import java.text.ParseException;
import java.util.ArrayList;
import java.util.List;

public class FileItemAdapter extends RecyclerView.Adapter {
    private Context context;
    /**
     * The adapter owns this list, and setData copies the caller's items into it, so later changes
     * to the caller's list do not reach the rows.
     */
    private List<WpsFileModel> list;
    private ItemOnSelectListener selectListener;

    // view type: 0 uses cell_file_item, anything else cell_file_item_two
    private int type = 0;

    public FileItemAdapter(Context context, ItemOnSelectListener selectListener) {
        this.list = new ArrayList<>();
        this.context = context;
        this.selectListener = selectListener;
    }

    public List<WpsFileModel> getData() {
        return list;
    }

    public void setData(List<WpsFileModel> list) {
        // Clearing before copying means the old rows are dropped even when the new list is empty.
        this.list.clear();
        this.list.addAll(list);
        notifyDataSetChanged();
    }

    public void addData(WpsFileModel model) {
        this.list.add(model);
        notifyDataSetChanged();
    }

    public void deleteWpsFile(WpsFileModel model) {
        // remove matches by equals and drops only the first match; when nothing matches, no
        // refresh is triggered.
        if (list.contains(model)) {
            list.remove(model);
            notifyDataSetChanged();
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int viewType) {
        View view;
        // viewType comes from getItemViewType, which returns the same type for every position, so
        // all rows share one layout.
        if (viewType == 0) {
            view = LayoutInflater.from(context).inflate(R.layout.cell_file_item, viewGroup, false);

        } else {
            view = LayoutInflater.from(context).inflate(R.layout.cell_file_item_two, viewGroup, false);
        }
        return new WpsFileViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder viewHolder, int position) {
        WpsFileViewHolder holder = (WpsFileViewHolder) viewHolder;
        WpsFileModel model = list.get(position);
        // Calling equals on the literal lets a null file type fall through to the generic document
        // icon instead of throwing; w, p and s pick the word, ppt and excel icons.
        if ("w".equals(model.getFileType())) {
            holder.ivFileType.setImageResource(R.mipmap.ic_word);
        } else if ("p".equals(model.getFileType())) {
            holder.ivFileType.setImageResource(R.mipmap.ic_ppt);
        } else if ("s".equals(model.getFileType())) {
            holder.ivFileType.setImageResource(R.mipmap.ic_excel);
        } else {
            holder.ivFileType.setImageResource(R.mipmap.ic_wendang);
        }

        holder.file_name.setText(model.getName());
        // If the date cannot be parsed, the time is left blank, so a recycled holder does not keep
        // the time from its earlier row.
        try {
            String time = VTBTimeUtils.formatDateTime(VTBTimeUtils.stringParserLong(model.getCreate_time()), "MM月dd日 HH:mm");
            holder.file_createtime.setText(time);
        } catch (ParseException e) {
            e.printStackTrace();
            holder.file_createtime.setText("");
        }
        holder.fileSize.setText(VTBStringUtils.generatorFileSizeStrValue(model.getSize()));
        // The position is stored as a tag and read back on click, so the listener looks up the
        // model at that index in the current list; every list change calls notifyDataSetChanged,
        // which rebinds and retags the rows.
        holder.llItem.setTag(position);
        holder.llItem.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Object tag = v.getTag();
                if (tag instanceof Integer) {
                    int index = ((Integer) tag).intValue();
                    if (v.getId() == R.id.cell_home_item) {
                        selectListener.onSelect(index, list.get(index));
                    }
                }
            }
        });
        holder.img_more.setTag(position);
        holder.img_more.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Object tag = v.getTag();
                if (tag instanceof Integer) {
                    int index = ((Integer) tag).intValue();
                    if (v.getId() == R.id.img_more) {
                        // The more icon view itself is handed to the listener along with the index
                        // and the model.
                        selectListener.onItemMoreClickListener(index, list.get(index), holder.img_more);
                    }
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    @Override
    public int getItemViewType(int position) {
        return type;
    }

    /**
     * No refresh is requested here, so rows already shown keep their layout until the adapter is
     * notified.
     */
    public void setType(int type) {
        this.type = type;
    }

    /**
     * Looks up the row views once per inflated view; both layouts need each of these ids, since
     * findViewById returns null for a missing id and binding would then throw.
     */
    static class WpsFileViewHolder extends RecyclerView.ViewHolder {
        TextView file_name;
        TextView file_createtime;
        TextView fileSize;
        ImageView img_more;
        ImageView ivFileType;
        ViewGroup llItem;

        WpsFileViewHolder(View itemView) {
            super(itemView);
            file_name = itemView.findViewById(R.id.id_file_name);
            file_createtime = itemView.findViewById(R.id.id_create_time);
            fileSize = itemView.findViewById(R.id.id_file_size);
            img_more = itemView.findViewById(R.id.img_more);
            ivFileType = itemView.findViewById(R.id.imageView);
            llItem = itemView.findViewById(R.id.cell_home_item);
        }
    }


    public interface ItemOnSelectListener {
        void onSelect(int position, WpsFileModel model);

        void onItemMoreClickListener(int position, WpsFileModel model, View v);
    }


}
