/*
 * Binds each remote file model to a list row: its name, its modification time, its size with " kb"
 * appended, and an icon chosen from the file-type code that FileUtil extracts from the download
 * URL.
 */
package com.dradara.excel_lib_rary.adapter;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.dradara.excel_lib_rary.R;
import com.dradara.excel_lib_rary.data.entity.WpsFileModel;
import com.dradara.excel_lib_rary.util.FileUtil;

public class RemoteFileAdapter extends BaseQuickAdapter<WpsFileModel, BaseViewHolder> {
    public RemoteFileAdapter(int layoutResId) {
        super(layoutResId);
    }

    @Override
    protected void convert(BaseViewHolder helper, WpsFileModel item) {
        helper.setText(R.id.tv_name, item.getName());
        helper.setText(R.id.tv_time, item.getModify_time());
        // The size value is shown as it is, with no unit conversion. A model size of 512 displays
        // as "512 kb".
        helper.setText(R.id.tv_size, item.getSize() + " kb");

        helper.setImageResource(R.id.iv_icon, getIcon(item.getDownload_url()));
    }

    private int getIcon(String url) {
        String serverArgumentFileType = "";

        try {
            serverArgumentFileType = FileUtil.getServerArgumentFileType(url);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // The codes "s", "w" and "p" pick the spreadsheet, document and presentation icons. Any
        // other code, or a parse exception that leaves the empty string, falls through to the
        // presentation icon.
        if (serverArgumentFileType.equals("s")){
            return R.mipmap.aa_icon_xls;
        } else if (serverArgumentFileType.equals("w")){
            return R.mipmap.aa_icon_doc;
        } else if (serverArgumentFileType.equals("p")){
            return R.mipmap.aa_icon_ppt;
        }

        return R.mipmap.aa_icon_ppt;
    }
}
