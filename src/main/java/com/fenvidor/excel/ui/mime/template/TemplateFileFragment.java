/*
 * Shows a two-column grid of spreadsheet templates and handles three tap actions on each card:
 * preview, share and edit. Each action first asks for storage permission, prepares the download
 * path and the reader, and only runs once a VTBEventMgr event callback finishes. A template is
 * stored in the download directory under its name with a type-specific ending, and a missing file
 * is downloaded first. The eventType field tells the shared download callback whether to continue
 * into editing or previewing. Editing needs a logged-in user whose token is handed to WpsClient,
 * and the editor's result comes back through launcher to the hosting activity.
 */
package com.fenvidor.excel.ui.mime.template;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.MenuItem;
import android.view.View;
import android.widget.PopupMenu;

import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultCallback;
import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.dradara.excel_lib_rary.data.entity.WpsFileModel;
import com.dradara.excel_lib_rary.data.net.WpsClient;
import com.dradara.excel_lib_rary.ui.EditActivity;
import com.tencent.smtt.sdk.TbsReaderView;
import com.viterbi.basecore.VTBEventMgr;
import com.viterbi.common.base.BaseFragment;
import com.viterbi.common.base.BasePresenter;
import com.viterbi.common.baseUi.baseAdapter.BaseAdapterOnClick;
import com.viterbi.common.utils.LogUtil;
import com.viterbi.common.utils.PermissionManager;
import com.viterbi.common.utils.ToastUtils;
import com.viterbi.common.widget.view.ItemDecorationPading;
import com.lorvadex.module_user.activity.login.LoginActivity;
import com.lorvadex.module_user.entity.UserInfoEntity;
import com.lorvadex.module_user.utils.UserInfoUtils;
import com.fenvidor.excel.R;
import com.fenvidor.excel.common.App;
import com.fenvidor.excel.databinding.FraTemplateBinding;
import com.fenvidor.excel.entitys.TemplateFileModel;
import com.fenvidor.excel.ui.adapter.TemplateAdapter;
import com.fenvidor.excel.ui.mime.search.SearchActivity;
import com.fenvidor.excel.ui.mime.yulan.YulanActivity;
import com.fenvidor.excel.utils.FileManager;
import com.fenvidor.excel.utils.HttpRequestBase;
import com.fenvidor.excel.utils.ShareFileUtil;
import com.fenvidor.excel.utils.ShareType;
import com.fenvidor.excel.utils.VTBStringUtils;
import com.fenvidor.excel.widget.dialog.FileNameInputDialog;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class TemplateFileFragment extends BaseFragment<FraTemplateBinding, BasePresenter> implements BaseAdapterOnClick {

    /**
     * Created in initView; setData calls notifyDataSetChanged on it, so setData only works after
     * initView has run.
     */
    private TemplateAdapter adapter;
    /**
     * The same list object backs the adapter, so setData changes it in place rather than replacing
     * it, and the adapter sees the new rows.
     */
    private List<TemplateFileModel> listAda;
    /**
     * Passed to VTBStringUtils.getModeEndsWith to give local files their ending, and forwarded to
     * YulanActivity as its "type" extra.
     */
    private String type;

    /**
     * Android recreates fragments through this no-arg constructor after the process dies or the
     * configuration changes; the restored page starts with no templates.
     */
    public TemplateFileFragment() {
    }

    /**
     * Keeps the caller's list reference itself, so the caller and this fragment share one list,
     * and setData later clears and refills that shared list.
     */
    public TemplateFileFragment(String type, List<TemplateFileModel> templates) {
        super();
        this.type = type;
        this.listAda = templates;
    }

    /**
     * Arguments are held only in fields and not in a Bundle, so they last only as long as this
     * instance.
     */
    public static TemplateFileFragment newInstance(String type, List<TemplateFileModel> templates) {
        return new TemplateFileFragment(type, templates);
    }

    // 0: 编辑模板, 1: 预览模板
    private int eventType = 0;

    @Override
    public void initView() {
        // Null when the no-arg constructor was used; an empty list gives the adapter and setData
        // something to fill.
        if (listAda == null) {
            listAda = new ArrayList<>();
        }
        // Two columns, scrolling vertically, not reversed.
        GridLayoutManager gridLayoutManager = new GridLayoutManager(mContext, 2, RecyclerView.VERTICAL, false);
        binding.recycler.setLayoutManager(gridLayoutManager);
        binding.recycler.addItemDecoration(new ItemDecorationPading(10));
        // Passing this as the click handler sends every card tap to baseOnClick, with the tapped
        // TemplateFileModel as the object argument.
        adapter = new TemplateAdapter(mContext, listAda, R.layout.item_template, this);
        binding.recycler.setAdapter(adapter);
    }

    @Override
    public void bindEvent() {

    }

    @Override
    public int onSetLayoutId() {
        return R.layout.fra_template;
    }

    @Override
    public void onClickCallback(View v) {

    }

    /**
     * Picks the action by the id of the tapped child view; ids other than the three handled here
     * are ignored. If permission is refused, nothing happens and no message is shown.
     */
    @Override
    public void baseOnClick(View view, int position, Object object) {
        if (view.getId() == R.id.iv_image) {
            PermissionManager.requestPermissions(this, new PermissionManager.PermissionListener() {
                @Override
                public void requestResult(boolean isGranted) {
                    if (isGranted) {
                        // Sets up the download path that the preview, edit and share paths read
                        // through getWps_down_load_path.
                        FileManager.getInstance(mContext).initWpsInfo(mContext);
                        App.getApp().initTBS();
                        // Records that writing is allowed now that both storage permissions were
                        // granted.
                        if (!PermissionManager.getInstance().isCanWrite()) {
                            PermissionManager.getInstance().setCanWrite(true);
                        }
                        // The action runs only inside eventFinish, so nothing is downloaded or
                        // opened until the event step has completed.
                        VTBEventMgr.getInstance().statEventCommon(getActivity(), new VTBEventMgr.EventCallback() {
                            @Override
                            public void eventFinish() {
                                // Set right before previewing so that, if a download is needed,
                                // downloadFile's success callback goes on to preview instead of
                                // edit.
                                eventType = 1;
                                previewExcelTemplate((TemplateFileModel) object);
                            }
                        });
                    }
                }
            }, Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE);

        } else if (view.getId() == R.id.layout_share) {
            PermissionManager.requestPermissions(this, new PermissionManager.PermissionListener() {
                @Override
                public void requestResult(boolean isGranted) {
                    if (isGranted) {
                        FileManager.getInstance(mContext).initWpsInfo(mContext);
                        App.getApp().initTBS();
                        if (!PermissionManager.getInstance().isCanWrite()) {
                            PermissionManager.getInstance().setCanWrite(true);
                        }
                        VTBEventMgr.getInstance().statEventCommon(getActivity(), new VTBEventMgr.EventCallback() {
                            @Override
                            public void eventFinish() {
                                // Sharing leaves eventType alone because its download uses its own
                                // listener in shareFileToOtherAPP.
                                shareTemplateFile(view, (TemplateFileModel) object);
                            }
                        });
                    }
                }
            }, Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE);
        } else if (view.getId() == R.id.layout_edit) {
            PermissionManager.requestPermissions(this, new PermissionManager.PermissionListener() {
                @Override
                public void requestResult(boolean isGranted) {
                    if (isGranted) {
                        FileManager.getInstance(mContext).initWpsInfo(mContext);
                        App.getApp().initTBS();
                        if (!PermissionManager.getInstance().isCanWrite()) {
                            PermissionManager.getInstance().setCanWrite(true);
                        }
                        VTBEventMgr.getInstance().statEventCommon(getActivity(), new VTBEventMgr.EventCallback() {
                            @Override
                            public void eventFinish() {
                                // Set to 0 so a download started from here continues into
                                // editLocalTemplateFile.
                                eventType = 0;
                                showDialogForEdit((TemplateFileModel) object);
                            }
                        });
                    }
                }
            }, Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE);
        }
    }

    /**
     * Builds the local path as the download directory plus the template name, then adds the ending
     * for type. If the name contains something like "../" and the resolved path leaves the
     * download directory, the preview stops with a failure toast before any download or file
     * access.
     */
    private void previewExcelTemplate(TemplateFileModel model) {
        String downloadDir = FileManager.getInstance(getContext()).getWps_down_load_path();
        String savePath = downloadDir + model.getName();
        String destPath = VTBStringUtils.getModeEndsWith(type, savePath);
        if (!isInsideDir(downloadDir, destPath)) {
            ToastUtils.showLong("下载模板失败！");
            return;
        }
        File mFile = new File(destPath);
        // A file already on disk is reused; only a missing one is downloaded.
        if (!mFile.exists()) {
            downloadFile(destPath, model.getUrl());
        } else {
            previewExcelTemplateAfterDownload(destPath);
        }
    }

    /**
     * Opens the template read-only in YulanActivity when TbsReaderView reports it can open this
     * file type; otherwise it falls back to the edit flow, which needs a logged-in user.
     */
    private void previewExcelTemplateAfterDownload(String localFilePath) {
        Bundle mBundle = new Bundle();
        mBundle.putString("filePath", localFilePath);
        mBundle.putString("tempPath", getActivity().getExternalCacheDir().getPath());

        TbsReaderView mTbsReaderView = new TbsReaderView(getActivity(), new TbsReaderView.ReaderCallback() {
            @Override
            public void onCallBackAction(Integer integer, Object o, Object o1) {
            }
        });

        String fileType = getFileType(localFilePath);
        if (mTbsReaderView.preOpen(fileType, false)) {
            Intent mIntent = new Intent(getActivity(), YulanActivity.class);
            mIntent.putExtra("localPath", localFilePath);
            mIntent.putExtra("type", type);
            startActivity(mIntent);
        } else {
            //先登录
            UserInfoEntity userInfoEntity = UserInfoUtils.getInstance().getUserInfoEntity();
            // With no user, the login screen is opened and the preview ends; the user has to tap
            // again after logging in.
            if (UserInfoUtils.getInstance().getUserInfoEntity() == null) {
                startActivity(new Intent(getActivity(), LoginActivity.class));
                return;
            }
            // The token must be set before editLocalTemplateFile so that the edit screen can call
            // WpsClient.
            WpsClient.getAppConfig().setToken(userInfoEntity.getToken());
            // 设置 wps 的Token
            editLocalTemplateFile(localFilePath);


        }
    }

    /**
     * Compares canonical paths, so "..", "." and symbolic links are resolved first. The separator
     * is added to the base so that a base of "/data/down" does not accept "/data/download/x",
     * because "/data/download/x" does not start with "/data/down/".
     */
    private static boolean isInsideDir(String baseDir, String filePath) {
        try {
            // A null base becomes "", which resolves to the process's working directory.
            String base = new File(baseDir == null ? "" : baseDir).getCanonicalPath();
            String target = new File(filePath).getCanonicalPath();
            String prefix = base.endsWith(File.separator) ? base : base + File.separator;
            return target.startsWith(prefix);
        } catch (IOException e) {
            return false;
        }
    }

    /**
     * Returns the text after the last dot in the whole path, for example "/a/b/report.xlsx" gives
     * "xlsx"; an empty path or one with no dot gives "".
     */
    private String getFileType(String path) {
        String str = "";
        if (TextUtils.isEmpty(path)) {
            return str;
        }
        int dotIndex = path.lastIndexOf('.');
        if (dotIndex <= -1) {
            return str;
        }
        str = path.substring(dotIndex + 1);
        return str;
    }


    /**
     * Checks login before any download, so the WpsClient token is in place whether the file is
     * already on disk or still has to be fetched.
     */
    private void showDialogForEdit(TemplateFileModel model) {
        UserInfoEntity userInfoEntity = UserInfoUtils.getInstance().getUserInfoEntity();
        if (UserInfoUtils.getInstance().getUserInfoEntity() == null) {
            startActivity(new Intent(getActivity(), LoginActivity.class));
            return;
        }
        WpsClient.getAppConfig().setToken(userInfoEntity.getToken());
        // 设置 wps 的Token
        startEditTemplateFile(model);
    }

    /**
     * Uses the same path building and directory check as previewExcelTemplate. A missing file goes
     * through downloadFile, which relies on eventType being 0 to continue into
     * editLocalTemplateFile.
     */
    private void startEditTemplateFile(TemplateFileModel model) {
        String downloadDir = FileManager.getInstance(getContext()).getWps_down_load_path();
        String savePath = downloadDir + model.getName();
        String destPath = VTBStringUtils.getModeEndsWith(type, savePath);
        if (!isInsideDir(downloadDir, destPath)) {
            ToastUtils.showLong("下载模板失败！");
            return;
        }
        File mFile = new File(destPath);
        if (!mFile.exists()) {
            downloadFile(destPath, model.getUrl());
        } else {
            editLocalTemplateFile(destPath);
        }
    }

    /**
     * 编辑本地模板文件
     */
    void editLocalTemplateFile(String localFilePath) {
        // Asks the user for a file name first; cancelling does nothing. Confirming starts
        // EditActivity in EDIT_LOCAL_FILE mode through launcher, so its result comes back to this
        // fragment.
        new FileNameInputDialog(mContext, new FileNameInputDialog.Callback() {
            @Override
            public void onYes(String fileName) {
                Intent intent = new Intent(mContext, EditActivity.class);
                intent.putExtra("filePath", localFilePath);
                intent.putExtra("mode", EditActivity.EDIT_LOCAL_FILE);
                intent.putExtra("fileName", fileName);
                // The type passed to the editor is derived from the local path by
                // VTBStringUtils.getModelType, not from the type field.
                intent.putExtra("fileType", VTBStringUtils.getModelType(localFilePath));
                launcher.launch(intent);
            }

            @Override
            public void onNo() {

            }
        }).show();
    }

    /**
     * Registered in a field initializer, which runs while the fragment is being constructed,
     * because registerForActivityResult has to be called before the fragment is created.
     */
    private ActivityResultLauncher launcher = registerForActivityResult(
            new ActivityResultContracts.StartActivityForResult(), new ActivityResultCallback<ActivityResult>() {
                @Override
                public void onActivityResult(ActivityResult result) {
                    // A cancelled editor, or one that returns no data, leaves everything
                    // unchanged.
                    if (result.getResultCode() == Activity.RESULT_OK && result.getData() != null) {
                        int code = result.getData().getIntExtra("code", -1);
                        // Code 0 means the editor returned a file. Any other code, including -1
                        // when the extra is absent, clears the stored user, so the next edit or
                        // preview fallback sends the user to login.
                        if (code == 0) {
                            WpsFileModel fileModel = (WpsFileModel) result.getData().getSerializableExtra("wpsFileModel");
                            if (fileModel != null) {
                                // Hands the saved file to whichever known activity hosts this
                                // fragment; any other host ignores it.
                                if (mContext instanceof TemplateActivity) {
                                    ((TemplateActivity) mContext).updateModelInfo(fileModel);
                                } else if (mContext instanceof SearchActivity) {
                                    ((SearchActivity) mContext).updateModelInfo(fileModel);
                                }
                            }
                        } else {
                            UserInfoUtils.getInstance().setUserInfoEntity(null);
                        }
                    }
                }
            }

    );


    /**
     * Shows the loading dialog, downloads the template, and on success continues by the current
     * eventType: 0 opens the name dialog for editing, 1 previews.
     */
    void downloadFile(String localFilePath, String urlPath) {
        // The final path is also passed through getModeEndsWith with the current type, and the
        // continuation uses this path rather than the one reported by the download.
        String finalLocalFilePath = VTBStringUtils.getModeEndsWith(type, localFilePath);
        LogUtil.e(TemplateFileFragment.class.getSimpleName(), finalLocalFilePath);

        showLoadingDialog();
        HttpRequestBase.download(urlPath, finalLocalFilePath, new HttpRequestBase.DownloadListener() {
            @Override
            public void onDownloadSuccess(String path) {
                // Listener calls are moved to the UI thread before touching dialogs or starting
                // screens; if mContext is null at that point, the result is dropped.
                if (mContext != null) {
                    mContext.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // eventType holds the value set by the most recent tap's event
                            // callback.
                            if (eventType == 0) {
                                editLocalTemplateFile(finalLocalFilePath);
                            } else if (eventType == 1) {
                                previewExcelTemplateAfterDownload(finalLocalFilePath);
                            }
                            // The loading dialog is hidden only after the next dialog or screen
                            // has been started.
                            hideLoadingDialog();
                        }
                    });
                }
            }

            @Override
            public void onDownloadFailed() {
                if (mContext != null) {
                    mContext.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // A failed download shows the same toast as a path that failed the
                            // directory check, and nothing is opened.
                            ToastUtils.showLong("下载模板失败！");
                            hideLoadingDialog();
                        }
                    });
                }
            }

            @Override
            public void onDownloading(int progress) {
            }
        });
    }

    /**
     * Sharing goes straight to the popup menu of share targets anchored on the tapped view.
     */
    private void shareTemplateFile(View shareView, TemplateFileModel model) {
        showPopupMenu(shareView, model);
    }

    private void showPopupMenu(View shareView, TemplateFileModel model) {
        PopupMenu popupMenu = new PopupMenu(getActivity(), shareView);

        // 加载菜单文件到弹出菜单中
        popupMenu.getMenuInflater().inflate(R.menu.template_share_menu, popupMenu.getMenu());
        // The listener is attached after show(); a choice can only come from a later user tap, so
        // it is in place before any item is clicked.
        popupMenu.show();

        // 菜单的点击事件
        popupMenu.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                // Only the two share items are handled, and returning true marks every click as
                // consumed.
                switch (item.getItemId()) {
                    case R.id.menu_shared_wechat:
                        shareFileWithAd(ShareType.SHARE_WECHAT, model);
                        break;
                    case R.id.menu_shared_qq:
                        shareFileWithAd(ShareType.SHARE_QQ, model);
                        break;
                }
                return true;
            }
        });
    }

    /**
     * Only forwards, in order, to shareTemplateFileToOtherApp and then to shareFileToOtherAPP.
     */
    private void shareFileWithAd(ShareType shareType, TemplateFileModel model) {
        shareTemplateFileToOtherApp(shareType, model);
    }

    /**
     * Only forwards to shareFileToOtherAPP.
     */
    private void shareTemplateFileToOtherApp(ShareType shareType, TemplateFileModel model) {
        shareFileToOtherAPP(shareType, model);
    }

    /**
     * Checks the directory and whether a file exists using the template name without the type
     * ending. When that file is absent, it downloads to the path with the ending (checked against
     * the directory again) and shares the path the download reports. When the file is present, it
     * shares it directly.
     */
    void shareFileToOtherAPP(ShareType shareType, TemplateFileModel model) {
        String downloadDir = FileManager.getInstance(mContext).getWps_down_load_path();
        String savePath = downloadDir + model.getName();
        if (!isInsideDir(downloadDir, savePath)) {
            ToastUtils.showLong("下载模板失败！");
            return;
        }
        File mFile = new File(savePath);
        if (!mFile.exists()) {
            String destPath = VTBStringUtils.getModeEndsWith(type, savePath);
            if (!isInsideDir(downloadDir, destPath)) {
                ToastUtils.showLong("下载模板失败！");
                return;
            }
            showLoadingDialog();
            HttpRequestBase.download(model.getUrl(), destPath, new HttpRequestBase.DownloadListener() {
                @Override
                public void onDownloadSuccess(String path) {
                    if (mContext != null) {
                        mContext.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                // The loading dialog is closed before the share screen opens.
                                hideLoadingDialog();
                                shareToOtherApp(shareType, path);
                            }
                        });
                    }
                }

                @Override
                public void onDownloadFailed() {
                    if (mContext != null) {
                        mContext.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                hideLoadingDialog();
                                ToastUtils.showLong("下载模板失败！");
                            }
                        });
                    }
                }

                @Override
                public void onDownloading(int progress) {
                }
            });
        } else {
            // An existing file is shared at once, with no loading dialog.
            shareToOtherApp(shareType, savePath);
        }
    }

    /**
     * Only SHARE_WECHAT and SHARE_QQ send the file; any other ShareType does nothing.
     */
    private void shareToOtherApp(ShareType shareType, String path) {
        File mFile = new File(path);
        switch (shareType) {
            case SHARE_WECHAT:
                ShareFileUtil.getInstance(mContext).shareWechatFriend(mFile, false);
                break;
            case SHARE_QQ:
                ShareFileUtil.getInstance(mContext).shareFileToQQ(mFile);
                break;
        }
    }

    /**
     * Replaces the shared list's contents and refreshes the grid. The warning view is shown when
     * the new list is empty and hidden otherwise.
     */
    public void setData(List<TemplateFileModel> templates) {
        listAda.clear();
        listAda.addAll(templates);
        adapter.notifyDataSetChanged();
        if (templates != null && templates.size() > 0) {
            if (binding.tvWarn != null) {
                binding.tvWarn.setVisibility(View.GONE);
            }
        } else {
            if (binding.tvWarn != null) {
                binding.tvWarn.setVisibility(View.VISIBLE);
            }
        }

    }
}
