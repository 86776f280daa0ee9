/*
 * Shows a vertical list of WPS file records and lets the user open, share or delete each one.
 * Tapping a row opens it for remote editing once a logged-in user's token is set, and otherwise
 * opens the login screen. The row's more button stores the record in selectFileModel and shows a
 * popup whose actions read that field. Sharing uses the record's local file if it exists, or
 * downloads it first and then shares the downloaded path. Deleting calls the remote service, then
 * on success removes the database row on an io thread, then removes the record from fileList and
 * re-renders through setData. initView must run first, since it creates the list, service, DAO and
 * adapter that every other path uses.
 */
package com.fenvidor.excel.ui.mime.search;

import android.content.Intent;
import android.view.MenuItem;
import android.view.View;
import android.widget.PopupMenu;

import androidx.recyclerview.widget.LinearLayoutManager;

import com.google.gson.JsonObject;
import com.dradara.excel_lib_rary.Dao.WpsFileModelDao;
import com.dradara.excel_lib_rary.data.WpsService;
import com.dradara.excel_lib_rary.data.entity.WpsFileModel;
import com.dradara.excel_lib_rary.data.net.WpsClient;
import com.dradara.excel_lib_rary.database.WpsFileModelDatabase;
import com.dradara.excel_lib_rary.oss.OssDownloadListener;
import com.dradara.excel_lib_rary.oss.OssManager;
import com.dradara.excel_lib_rary.ui.EditActivity;
import com.viterbi.common.base.BaseFragment;
import com.viterbi.common.base.BasePresenter;
import com.viterbi.common.utils.ToastUtils;
import com.lorvadex.module_user.activity.login.LoginActivity;
import com.lorvadex.module_user.entity.UserInfoEntity;
import com.lorvadex.module_user.utils.UserInfoUtils;
import com.fenvidor.excel.R;
import com.fenvidor.excel.databinding.FraSearchFileBinding;
import com.fenvidor.excel.ui.adapter.FileItemAdapter;
import com.fenvidor.excel.utils.FileManager;
import com.fenvidor.excel.utils.ShareFileUtil;
import com.fenvidor.excel.utils.ShareType;
import com.fenvidor.excel.utils.VTBStringUtils;

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;
import io.reactivex.rxjava3.annotations.NonNull;
import io.reactivex.rxjava3.core.Observable;
import io.reactivex.rxjava3.core.Observer;
import io.reactivex.rxjava3.disposables.Disposable;
import io.reactivex.rxjava3.functions.Consumer;
import io.reactivex.rxjava3.schedulers.Schedulers;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class FileFragment extends BaseFragment<FraSearchFileBinding, BasePresenter> {
    /**
     * 空实例
     */
    public static FileFragment newInstance() {
        return new FileFragment();
    }

    private LinearLayoutManager linearLayoutManager;
    private FileItemAdapter fileAdapter;
    /**
     * Backing list for the adapter; setData replaces it with the caller's list, so later adds and
     * removes change that same list object.
     */
    private List<WpsFileModel> fileList;
    private WpsService wpsService;
    private WpsFileModelDao wpsFileModelDao;

    @Override
    public void initView() {
        // Starts empty so addOrRemove can work even before any setData call.
        fileList = new ArrayList<>();
        wpsService = WpsClient.getInstance().wpsService();
        wpsFileModelDao = WpsFileModelDatabase.getInstance(mContext).wpsFileModelDao();
        linearLayoutManager = new LinearLayoutManager(getActivity());
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        fileAdapter = new FileItemAdapter(getActivity(), new FileItemAdapter.ItemOnSelectListener() {
            @Override
            public void onSelect(int position, WpsFileModel wpsFileModel) {
                editRemoteFile(wpsFileModel);
            }

            @Override
            public void onItemMoreClickListener(int position, WpsFileModel wpsFileModel, View view) {
                // The popup actions read this field, not the row position, so it must be set
                // before the menu opens; it keeps the last row whose more button was pressed.
                selectFileModel = wpsFileModel;
                showPopupMenu(view);
            }
        });
        fileAdapter.setType(0);
        binding.recycler.setAdapter(fileAdapter);
        binding.recycler.setLayoutManager(linearLayoutManager);
    }

    private void editRemoteFile(WpsFileModel wpsFileModel) {
        // With no user info the editor is not opened; the login screen starts instead, and this
        // method does not retry the edit afterwards.
        UserInfoEntity userInfoEntity = UserInfoUtils.getInstance().getUserInfoEntity();
        if (userInfoEntity != null) {
            // The token is copied into the shared app config just before the editor starts.
            WpsClient.getAppConfig().setToken(userInfoEntity.getToken());
            EditActivity.editRemoteFile(getActivity(), wpsFileModel.getId(), wpsFileModel.getFileType());
        } else {
            Intent intent = new Intent(getContext(), LoginActivity.class);
            startActivity(intent);
        }
    }

    private void showPopupMenu(View view) {
        PopupMenu popupMenu = new PopupMenu(getActivity(), view);
        popupMenu.getMenuInflater().inflate(R.menu.wps_file_more, popupMenu.getMenu());
        popupMenu.show();
        // The listener is attached after show(), which still works because a click is delivered
        // later on the same main thread.
        popupMenu.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                switch (item.getItemId()) {
                    case R.id.menu_delete_excel_file:
                        if (selectFileModel != null)
                            deleteFile(selectFileModel);
                        break;
                    case R.id.menu_shared_qq:
                        sharedFileToOtherApp(ShareType.SHARE_QQ);
                        break;
                    case R.id.menu_shared_wechat:
                        sharedFileToOtherApp(ShareType.SHARE_WECHAT);
                        break;
                }
                // Returns true for every item id, including ones this switch does not match.
                return true;
            }
        });
    }

    private WpsFileModel selectFileModel;

    public void sharedFileToOtherApp(ShareType shareType) {
        if (selectFileModel != null) {
            shareFileToOtherAPP(shareType, selectFileModel);
        }
    }

    private void shareFileToOtherAPP(ShareType shareType, WpsFileModel wpsFileModel) {
        // The local copy is used only when the path is non-null, non-empty and the file exists; a
        // stored path whose file was removed goes to the download branch.
        if (wpsFileModel.local_file_path != null && !wpsFileModel.local_file_path.isEmpty()) {
            File localFile = new File(wpsFileModel.local_file_path);
            if (localFile.exists()) {
                shareFileToOtherApp(shareType, wpsFileModel.local_file_path);
            } else {
                downloadFileToShare(shareType, wpsFileModel);
            }
        } else {
            downloadFileToShare(shareType, wpsFileModel);
        }
    }


    public void shareFileToOtherApp(ShareType shareType, String fileFullPath) {
        File file = new File(fileFullPath);
        // Only the WeChat and QQ cases share; any other ShareType value does nothing.
        switch (shareType) {
            case SHARE_WECHAT:
                ShareFileUtil.getInstance(mContext).shareWechatFriend(file, false);
                break;
            case SHARE_QQ:

                ShareFileUtil.getInstance(mContext).shareFileToQQ(file);
                break;
        }

    }

    private void downloadFileToShare(final ShareType shareType, final WpsFileModel wpsFileModel) {

        // The record name is appended directly to the download directory path.
        String path = FileManager.getInstance(this.mContext).getWps_down_load_path() + wpsFileModel.name;
        // Shown before the download starts; both listener callbacks hide it again.
        showLoadingDialog();
        String modeFilePath;
        String fileType = wpsFileModel.getFileType();
        // The type code picks the suffix passed to getModeEndsWith: "w" word, "s" excel, "p" ppt.
        // Any other code, null included (since "w".equals(null) is false), falls back to word.
        if ("w".equals(fileType)) {
            modeFilePath = VTBStringUtils.getModeEndsWith(WpsFileModel.WpsFileType.word.name(), path);
        } else if ("s".equals(fileType)) {
            modeFilePath = VTBStringUtils.getModeEndsWith(WpsFileModel.WpsFileType.excel.name(), path);
        } else if ("p".equals(fileType)) {
            modeFilePath = VTBStringUtils.getModeEndsWith(WpsFileModel.WpsFileType.ppt.name(), path);
        } else {
            modeFilePath = VTBStringUtils.getModeEndsWith(WpsFileModel.WpsFileType.word.name(), path);
        }
        OssManager.getInstance().downloadWps(modeFilePath, wpsFileModel.download_url, new OssDownloadListener() {
            @Override
            public void success(final String fullDownloadPath) {
                // Listener callbacks are posted to the UI thread because they touch the dialog and
                // toasts; mContext must be an Activity for runOnUiThread.
                FileFragment.this.mContext.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        hideLoadingDialog();
                        // Shares the path the listener reports, not modeFilePath.
                        shareFileToOtherApp(shareType, fullDownloadPath);
                    }
                });

            }

            @Override
            public void failure(Exception e) {
                FileFragment.this.mContext.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        hideLoadingDialog();
                        ToastUtils.showShort("加载文件失败");
                    }
                });
            }

        });
    }

    @Override
    public void bindEvent() {

    }


    void deleteFile(WpsFileModel file) {
        UserInfoEntity userInfoEntity = UserInfoUtils.getInstance().getUserInfoEntity();
        // With no logged-in user the delete is dropped silently, with no message.
        if (userInfoEntity == null)
            return;
        // The request carries the user token, the record id and the app config's appid, env and
        // platform; the network call runs on io and results arrive on the main thread.
        wpsService.delete(userInfoEntity.getToken(), file.getId(), WpsClient.getAppConfig().getAppid(), WpsClient.getAppConfig().get_w_env(), WpsClient.getAppConfig().get_w_platform())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<JsonObject>() {
                    @Override
                    public void onSubscribe(@NonNull Disposable d) {
                        // Runs before the request is sent, so the toast and dialog appear at once.
                        ToastUtils.showToastOnUiThread(FileFragment.this.mContext, "正在删除文件");
                        showLoadingDialog();
                    }

                    @Override
                    public void onNext(@NonNull JsonObject o) {
                        hideLoadingDialog();
                        // Only a response code of 0 counts as success; any other code leaves both
                        // the database row and the list unchanged.
                        int code = o.get("code").getAsInt();
                        if (code == 0) {
                            deleteFileFromDB(file);
                        } else {
                            ToastUtils.showToastOnUiThread(FileFragment.this.mContext, "正在删除文件");
                        }
                    }

                    @Override
                    public void onError(@NonNull Throwable e) {
                        hideLoadingDialog();
                        ToastUtils.showToastOnUiThread(FileFragment.this.mContext, "正在删除文件");
                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }

    private void deleteFileFromDB(WpsFileModel fileModel) {
        // Observable.just(1) only supplies one item so that the DAO delete in doOnNext runs on the
        // io scheduler; the value 1 itself is never used.
        Observable.just(1).doOnNext(new Consumer<Integer>() {
            @Override
            public void accept(Integer integer) throws Exception {
                wpsFileModelDao.delete(fileModel);
            }
        }).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<Integer>() {
                    @Override
                    public void onSubscribe(@NonNull Disposable d) {

                    }

                    @Override
                    public void onNext(@NonNull Integer integer) {
                        // Runs on the main thread after the DAO delete returns, so fileList and
                        // the adapter are only changed there. If the delete throws, onError
                        // ignores it and the row stays in the list.
                        deleteFileFromDBSuccess(fileModel);
                    }

                    @Override
                    public void onError(@NonNull Throwable e) {

                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }

    public void deleteFileFromDBSuccess(WpsFileModel fileModel) {
        addOrRemove(fileModel, false);
    }

    @Override
    public void onClickCallback(View v) {

    }

    @Override
    public int onSetLayoutId() {
        return R.layout.fra_search_file;
    }

    /**
     * Removal relies on WpsFileModel equality. If no element matches, the list is unchanged but is
     * still re-sorted and re-rendered.
     */
    private void addOrRemove(WpsFileModel data, boolean add) {
        if (add) {
            fileList.add(data);
        } else {
            fileList.remove(data);
        }
        setData(fileList);
    }


    private void showWarn(List<WpsFileModel> data) {
        // A null or empty list shows the warning view; any non-empty list hides it.
        if (data != null && data.size() > 0) {
            if (binding.tvWarn != null) {
                binding.tvWarn.setVisibility(View.GONE);
            }
        } else {
            if (binding.tvWarn != null) {
                binding.tvWarn.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Sorts the passed list in place, newest first by create_time, then hands the same list to the
     * adapter. A null create_time on the left-hand item of a comparison throws. Because addOrRemove
     * passes fileList itself, fileList stays in this sorted order after every add or remove.
     */
    public void setData(List<WpsFileModel> files) {
        // Stores the caller's list itself rather than a copy.
        fileList = files;
        Collections.sort(files, new Comparator<WpsFileModel>() {
            @Override
            public int compare(WpsFileModel o1, WpsFileModel o2) {
                // Arguments are reversed: if a.create_time compares greater than b.create_time,
                // compare(a, b) is negative, so a sorts before b.
                return o2.create_time.compareTo(o1.create_time);
            }
        });
        fileAdapter.setData(files);
        showWarn(files);
    }
}
