/*
 * Binds template entries to rows. It loads each cover through Glide from the URL that OssManager
 * returns, shows a fallback image if the load fails, and sets the title and a view-count string.
 */
package com.dradara.excel_lib_rary.adapter;

import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.dradara.excel_lib_rary.R;
import com.dradara.excel_lib_rary.data.entity.Template;
import com.dradara.excel_lib_rary.oss.OssManager;

public class TemplateAdapter extends BaseQuickAdapter<Template.SonFilesBean, BaseViewHolder> {
    public TemplateAdapter(int layoutResId) {
        super(layoutResId);
    }

    @Override
    protected void convert(BaseViewHolder helper, Template.SonFilesBean item) {
        ImageView imageView = helper.getView(R.id.iv_cover);
        // getContext() comes from BaseQuickAdapter. The view-count string read below is filled in
        // by RemoteResp.getTemplateByKind before the list reaches this adapter.
        Glide.with(getContext())
                .load(OssManager.getInstance().getAuthUrl(item.getFilemodulemodel().getCover()))
                .error(R.mipmap.wps_err_template)
                .into(imageView);
        helper.setText(R.id.tv_title, item.getFilemodulemodel().getName())
                .setText(R.id.view_count, item.getViewCountString());
    }
}
