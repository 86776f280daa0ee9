/*
 * Shows the user's remote files in a list, lets them open, delete or download each entry, and
 * manages one loading dialog for downloads. onCreate fetches the files through RemoteResp and puts
 * them into the adapter in the reverse of the order received. A tap opens the file in
 * EditActivity; a long press asks for confirmation, then calls the delete service on an IO thread
 * and removes the row on the main thread. The download button saves the file through OssManager to
 * a path from FileUtil. The loading dialog is created in onCreate and destroyed in onDestroy, and
 * download callbacks return to the UI thread with runOnUiThread before touching it.
 */
package com.dradara.excel_lib_rary.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.dradara.excel_lib_rary.R;
import com.dradara.excel_lib_rary.adapter.RemoteFileAdapter;
import com.dradara.excel_lib_rary.config.Config;
import com.dradara.excel_lib_rary.data.RemoteResp;
import com.dradara.excel_lib_rary.data.entity.WpsFileModel;
import com.dradara.excel_lib_rary.data.net.WpsClient;
import com.dradara.excel_lib_rary.listener.LoadDataListener;
import com.dradara.excel_lib_rary.oss.OssDownloadListener;
import com.dradara.excel_lib_rary.oss.OssManager;
import com.dradara.excel_lib_rary.util.FileUtil;
import com.dradara.excel_lib_rary.util.WpsHelper;
import com.qmuiteam.qmui.widget.dialog.QMUIDialog;
import com.qmuiteam.qmui.widget.dialog.QMUITipDialog;

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;
import io.reactivex.rxjava3.core.Observer;
import io.reactivex.rxjava3.disposables.Disposable;
import io.reactivex.rxjava3.schedulers.Schedulers;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * 文件列表activity
 */
public class FileListActivity extends AppCompatActivity {
    private static final String TAG = FileListActivity.class.getSimpleName();

    RecyclerView rvFile;

    RemoteFileAdapter remoteFileAdapter;

    QMUITipDialog loadingDialog;

    /**
     * Static entry point, so callers can open the screen without building the Intent themselves.
     */
    public static void showFile(Context context) {
        context.startActivity(new Intent(context, FileListActivity.class));
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.wps_activity_file_list);
        // Must run before anything can reach showLoadDialog, which uses loadingDialog without a
        // null check.
        initDialog();
        findViewById(R.id.iv_back).setOnClickListener(v -> onBackPressed());
        rvFile = findViewById(R.id.rv_file);

        // The adapter has to exist before getRemoteFile, because its success callback writes into
        // remoteFileAdapter.
        initRvFileAdapter();
        getRemoteFile();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        destroyDialog();
    }

    /**
     * 初始化FileAdapter
     */
    private void initRvFileAdapter() {
        remoteFileAdapter = new RemoteFileAdapter(R.layout.wps_item_remote_file);

        rvFile.setLayoutManager(new LinearLayoutManager(this));
        rvFile.setAdapter(remoteFileAdapter);

        //点击打开wps
        remoteFileAdapter.setOnItemClickListener((adapter, view, position) -> {
            WpsFileModel wpsFileModel = remoteFileAdapter.getItem(position);
            // The editor gets the file id as a string and a type that FileUtil derives from the
            // download URL. Any exception while building these arguments or starting the editor is
            // caught and shown as a toast instead of crashing the list.
            try {
                EditActivity.editRemoteFile(this, wpsFileModel.getId().toString(), FileUtil.getServerArgumentFileType(wpsFileModel.getDownload_url()));
            } catch (Exception e) {
                e.printStackTrace();
                Toast.makeText(this, "文件名字异常", Toast.LENGTH_SHORT).show();
            }

        });

        //长按删除远程文件
        remoteFileAdapter.setOnItemLongClickListener((adapter, view, position) -> {
            //删除
            showDeleteDialog(position);
            // Returning true marks the long press as handled.
            return true;
        });

        //子view点击
        remoteFileAdapter.addChildClickViewIds(R.id.btn_download);
        remoteFileAdapter.setOnItemChildClickListener((adapter, view, position) -> {
            //判断是否允许导入
            if (WpsHelper.getBizCallBack() != null &&
                    !WpsHelper.getBizCallBack().canImportFile()) {
                return;
            }
            int id = view.getId();
            WpsFileModel wpsFileModel = remoteFileAdapter.getItem(position);
            //下载oss文件
            if (id == R.id.btn_download) {
                download(wpsFileModel.getDownload_url(), wpsFileModel.getName());
            }
        });
    }

    /******************************************远程文件**********************************************/

    //获取远程文件
    private void getRemoteFile() {
        RemoteResp.getPersonFile(new LoadDataListener<List<WpsFileModel>>() {
            @Override
            public void onStart() {
            }

            @Override
            public void onSuccess(List<WpsFileModel> wpsFileModels) {
                List<WpsFileModel> currentData = new ArrayList<>();

                // A null result leaves whatever the adapter already shows unchanged.
                if (wpsFileModels == null) {
                    return;
                }

                //倒序填充
                for (int i = 0; i < wpsFileModels.size(); i++) {
                    // Inserting each item at index 0 reverses the order, so a response of [A, B,
                    // C] is shown as C, B, A.
                    currentData.add(0, wpsFileModels.get(i));
                }

                // The new list replaces the adapter's data as a whole, so a reload does not append
                // duplicates.
                remoteFileAdapter.setNewInstance(currentData);
            }

            @Override
            public void onError(String msg) {
                Toast.makeText(FileListActivity.this, msg, Toast.LENGTH_SHORT).show();
            }
        });
    }

    //显示删除远程文件对话框
    private void showDeleteDialog(int pos) {
        // The dialog only carries the row position; deleteRemoteFile looks up the item when the
        // user confirms.
        new QMUIDialog.MessageDialogBuilder(this)
                .setTitle("提示")
                .setMessage("确定要删除文件吗？")
                .addAction("取消", (dialog, index) -> dialog.dismiss())
                .addAction("确定", (dialog, index) -> {
                    dialog.dismiss();

                    deleteRemoteFile(pos);

                }).show();
    }

    //删除远程文件
    private void deleteRemoteFile(final int position) {
        // The item is read once at confirmation and captured, so the later removal targets this
        // object.
        WpsFileModel file = remoteFileAdapter.getItem(position);
        String id = file.getId().toString();
        // Token, appid, env and platform come from the shared WpsClient config and are sent
        // together with the file id.
        Config appConfig = WpsClient.getAppConfig();
        WpsClient.getInstance()
                .wpsService()
                .delete(appConfig.getToken(), id, appConfig.getAppid(), appConfig.get_w_env()
                        , appConfig.get_w_platform())
                .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<Object>() {
                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    @Override
                    public void onNext(Object o) {
                        // The file itself is removed, not the row it had at confirm time, since
                        // the list may have changed while the request ran.
                        remoteFileAdapter.remove(file);
                    }

                    @Override
                    public void onError(Throwable e) {
                        // On failure the row stays in the list.
                        Toast.makeText(FileListActivity.this, "删除失败", Toast.LENGTH_SHORT).show();
                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }

    /******************************************下载文件**********************************************/

    //下载oss中的wps文件
    private void download(String downloadUrl, String fileName) {
        // The dialog is shown before the download starts, and each callback below hides it again.
        showLoadDialog();
        // FileUtil chooses the local target file from the file name and the download URL.
        File file = FileUtil.createFilePath(fileName, downloadUrl);
        OssManager.getInstance().downloadWps(file.getAbsolutePath(), downloadUrl, new OssDownloadListener() {
            @Override
            public void success(String filePath) {
                Log.i(TAG, "download success");
                // The media scan runs on the callback's own thread; only the toast and the dialog
                // are moved to the UI thread.
                FileUtil.scan(filePath, FileListActivity.this);

                runOnUiThread(() -> {
                    Toast.makeText(FileListActivity.this, "已经下载到本地", Toast.LENGTH_SHORT).show();
                    hideLoadDialog();
                });
            }

            @Override
            public void failure(Exception e) {
                Log.i(TAG, "download failure " + e.getMessage());
                runOnUiThread(() -> {
                    hideLoadDialog();
                    Toast.makeText(FileListActivity.this, "下载失败", Toast.LENGTH_SHORT).show();
                });
            }
        });
    }

    /******************************************loading**********************************************/

    private void initDialog() {
        loadingDialog = new QMUITipDialog.Builder(this)
                .setIconType(QMUITipDialog.Builder.ICON_TYPE_LOADING)
                .setTipWord("正在加载")
                .create();
    }

    /**
     * After this the field is null; a download callback that arrives later finds no dialog to hide.
     */
    private void destroyDialog() {
        // The dialog is cancelled and then released; hideLoadDialog checks for null, but
        // showLoadDialog does not.
        loadingDialog.cancel();
        loadingDialog = null;
    }

    private void showLoadDialog() {
        loadingDialog.show();
    }

    private void hideLoadDialog() {
        if (loadingDialog != null) {
            loadingDialog.dismiss();
        }
    }

}
