/*
 * Creates a TbsReaderView at runtime and fills the flReader container with it. It opens the file
 * named by the localPath extra only when the reader accepts the file's extension, and onDestroy
 * stops the reader.
 */
package com.fenvidor.excel.ui.mime.yulan;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;

import com.tencent.smtt.sdk.TbsReaderView;
import com.viterbi.common.base.BaseActivity;
import com.viterbi.common.base.BasePresenter;
import com.viterbi.common.utils.ToastUtils;
import com.fenvidor.excel.R;
import com.fenvidor.excel.databinding.ActivityYulanBinding;

/**
 * Template preview: shows the file of the "localPath" extra in the TBS reader.
 */
public class YulanActivity extends BaseActivity<ActivityYulanBinding, BasePresenter> {
    private TbsReaderView mTbsReaderView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setDataBindingLayout(R.layout.activity_yulan);
    }

    @Override
    public void initView() {
        String localPath = getIntent().getStringExtra("localPath");
        mTbsReaderView = new TbsReaderView(this, new TbsReaderView.ReaderCallback() {
            @Override
            public void onCallBackAction(Integer integer, Object o, Object o1) {
            }
        });
        binding.flReader.addView(mTbsReaderView, new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        Bundle bundle = new Bundle();
        bundle.putString("filePath", localPath);
        bundle.putString("tempPath", getExternalCacheDir().getPath());
        // The extension is the text after the last dot, so "/sdcard/a/b.xlsx" gives "xlsx". A path
        // without a dot yields the whole string because lastIndexOf returns -1, and a null path
        // gives an empty extension.
        String ext = localPath == null ? "" : localPath.substring(localPath.lastIndexOf('.') + 1);
        // preOpen reports whether the reader can show this extension; on false, a toast is shown
        // instead of opening the file.
        if (mTbsReaderView.preOpen(ext, false)) {
            mTbsReaderView.openFile(bundle);
        } else {
            ToastUtils.showShort("无法预览该文件");
        }
    }

    @Override
    public void bindEvent() {
    }

    @Override
    public void onClickCallback(View v) {
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The null check covers the activity being destroyed before initView created the reader.
        if (mTbsReaderView != null) {
            mTbsReaderView.onStop();
        }
    }
}
