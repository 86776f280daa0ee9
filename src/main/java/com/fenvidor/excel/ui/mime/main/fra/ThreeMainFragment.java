/*
 * Shows the signed-in user's remote files whose type is "s", and lets the user open, share or
 * delete each one. The list can switch between a single column and a two-column grid. On every
 * resume the saved models are read from the local database on an IO thread, and the server file
 * list is fetched only when that read returns nothing. Server results get a type derived from
 * their download URL, are shown, and are then stored. showList rebuilds allList and excelList
 * together, and addOrRemove keeps them in step. Deletion runs on the server, then in the database,
 * then in the in-memory lists and the host activity.
 */
package com.fenvidor.excel.ui.mime.main.fra;

import android.content.Intent;
import android.view.MenuItem;
import android.view.View;
import android.widget.PopupMenu;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;

import com.google.gson.JsonObject;
import com.dradara.excel_lib_rary.Dao.WpsFileModelDao;
import com.dradara.excel_lib_rary.data.WpsService;
import com.dradara.excel_lib_rary.data.entity.Result;
import com.dradara.excel_lib_rary.data.entity.WpsFileModel;
import com.dradara.excel_lib_rary.data.net.WpsClient;
import com.dradara.excel_lib_rary.database.WpsFileModelDatabase;
import com.dradara.excel_lib_rary.oss.OssDownloadListener;
import com.dradara.excel_lib_rary.oss.OssManager;
import com.dradara.excel_lib_rary.ui.EditActivity;
import com.viterbi.basecore.EventStatConstant;
import com.viterbi.basecore.VTBEventMgr;
import com.viterbi.common.base.BaseFragment;
import com.viterbi.common.base.BasePresenter;
import com.viterbi.common.utils.ToastUtils;
import com.lorvadex.module_user.activity.login.LoginActivity;
import com.lorvadex.module_user.entity.UserInfoEntity;
import com.lorvadex.module_user.utils.UserInfoUtils;
import com.fenvidor.excel.R;
import com.fenvidor.excel.databinding.FraMainThreeBinding;
import com.fenvidor.excel.ui.adapter.FileItemAdapter;
import com.fenvidor.excel.ui.mime.main.MainActivity;
import com.fenvidor.excel.utils.FileManager;
import com.fenvidor.excel.utils.ShareFileUtil;
import com.fenvidor.excel.utils.ShareType;
import com.fenvidor.excel.utils.VTBStringUtils;
import com.fenvidor.excel.widget.view.SpaceItemDecoration;

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;
import io.reactivex.rxjava3.core.Observable;
import io.reactivex.rxjava3.core.Observer;
import io.reactivex.rxjava3.disposables.Disposable;
import io.reactivex.rxjava3.functions.Consumer;
import io.reactivex.rxjava3.schedulers.Schedulers;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class ThreeMainFragment extends BaseFragment<FraMainThreeBinding, BasePresenter> {
    public static ThreeMainFragment newInstance() {
        return new ThreeMainFragment();
    }

    /**
     * One adapter serves both layouts: type 0 renders list rows and type 1 renders grid cells, and
     * onClickCallback switches between them.
     */
    private FileItemAdapter fileAdapter;
    /**
     * Both layout managers are built once in initView and swapped into the same RecyclerView on
     * each toggle, not recreated.
     */
    private GridLayoutManager gridLayoutManager;
    private LinearLayoutManager linearLayoutManager;
    /**
     * wpsService and wpsFileModelDao must be set by initView before loadWpsFile, deleteFile or
     * saveModelToDB use them, or those calls throw NullPointerException.
     */
    private WpsService wpsService;
    private WpsFileModelDao wpsFileModelDao;
    /**
     * Written on an IO thread inside loadWpsFile and read afterwards in onNext on the main thread;
     * observeOn orders the read after the write.
     */
    private List<WpsFileModel> list;


    @Override
    public void initView() {
        wpsService = WpsClient.getInstance().wpsService();
        wpsFileModelDao = WpsFileModelDatabase.getInstance(mContext).wpsFileModelDao();

        // Two columns per row in grid mode.
        gridLayoutManager = new GridLayoutManager(getActivity(), 2);
        linearLayoutManager = new LinearLayoutManager(getActivity());
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);

        fileAdapter = new FileItemAdapter(getActivity(), new FileItemAdapter.ItemOnSelectListener() {

            @Override
            public void onSelect(int position, WpsFileModel fileModel) {
                // Opening waits for the event manager's callback: editRemoteFile runs only inside
                // eventFinish, not directly on tap.
                VTBEventMgr.getInstance().statEventCommon(getActivity(), new VTBEventMgr.EventCallback() {
                    @Override
                    public void eventFinish() {
                        editRemoteFile(fileModel);
                    }
                });
            }

            @Override
            public void onItemMoreClickListener(int position, WpsFileModel fileModel, View moreView) {
                // The popup handlers take no model argument and read selectFileModel instead, so
                // it must be stored before the menu is shown.
                selectFileModel = fileModel;
                showPopupMenu(moreView);
            }
        });
        // Starts in list mode, which matches liebiaoB being false.
        fileAdapter.setType(0);
        binding.recycler.setAdapter(fileAdapter);
        binding.recycler.setLayoutManager(linearLayoutManager);

        VTBEventMgr.getInstance().statEventBanner(getActivity(), binding.container);
    }

    /**
     * The file that the most recent more-button tap targeted; it stays set after the action, and
     * each later tap overwrites it.
     */
    private WpsFileModel selectFileModel;

    @Override
    public void bindEvent() {
        binding.ivList.setOnClickListener(this);
    }

    /**
     * false means linear layout with adapter type 0, true means two-column grid with type 1; every
     * tap on iv_list flips it.
     */
    private boolean liebiaoB = false;

    @Override
    public void onClickCallback(View view) {
        switch (view.getId()) {
            case R.id.iv_list:
                liebiaoB = !liebiaoB;
                if (liebiaoB) {
                    binding.ivList.setImageResource(R.mipmap.ic_list_two);
                    fileAdapter.setType(1);
                    // only add the spacing once, otherwise it grows on every toggle
                    if (binding.recycler.getItemDecorationCount() == 0) {
                        binding.recycler.addItemDecoration(new SpaceItemDecoration(12));
                    }
                    binding.recycler.setLayoutManager(gridLayoutManager);
                    // Forces already-bound rows to rebind so they pick up the layout for the new
                    // adapter type.
                    fileAdapter.notifyDataSetChanged();
                } else {
                    binding.ivList.setImageResource(R.mipmap.ic_list_one);
                    fileAdapter.setType(0);
                    linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
                    binding.recycler.setLayoutManager(linearLayoutManager);
                    fileAdapter.notifyDataSetChanged();
                }

                break;
        }
    }

    /**
     * Hands the list to the adapter and updates the empty-state text from the same list.
     */
    private void refresh(List<WpsFileModel> list) {
        fileAdapter.setData(list);
        showWarn(list);
    }

    @Override
    public int onSetLayoutId() {
        return R.layout.fra_main_three;
    }


    /**
     * A null or empty list shows tvWarn, and any list with at least one item hides it; for
     * example, size 0 gives VISIBLE and size 3 gives GONE.
     */
    private void showWarn(List<WpsFileModel> list) {
        if (list != null && list.size() > 0) {
            if (binding.tvWarn != null)
                binding.tvWarn.setVisibility(View.GONE);
        } else {
            if (binding.tvWarn != null)
                binding.tvWarn.setVisibility(View.VISIBLE);
        }
    }

    //编辑在线文件
    private void editRemoteFile(WpsFileModel fileModel) {

        //启动编辑Activity
        UserInfoEntity userInfoEntity = UserInfoUtils.getInstance().getUserInfoEntity();
        // The current user's token is copied into the shared app config before the editor starts,
        // so the editor's requests use it. With no user, only the login screen opens and the file
        // is not opened afterwards.
        if (userInfoEntity != null) {
            WpsClient.getAppConfig().setToken(userInfoEntity.getToken());
            EditActivity.editRemoteFile(getActivity(), fileModel.getId(), fileModel.getFileType());
        } else {
            startActivity(new Intent(getContext(), LoginActivity.class));
        }
    }

    private void showPopupMenu(View view) {
        // View当前PopupMenu的显示的View
        PopupMenu popupMenu = new PopupMenu(getActivity(), view);
        popupMenu.getMenuInflater().inflate(R.menu.wps_file_more, popupMenu.getMenu());
        popupMenu.show();
        // The listener is attached right after show(); clicks only arrive from later user input,
        // so none are lost.
        popupMenu.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {

                switch (item.getItemId()) {
                    case R.id.menu_shared_qq:
                        sharedFileToOtherApp(ShareType.SHARE_QQ);
                        break;
                    case R.id.menu_shared_wechat:
                        sharedFileToOtherApp(ShareType.SHARE_WECHAT);
                        break;
                    case R.id.menu_delete_excel_file:
                        // Delete is skipped when no file has been selected.
                        if (selectFileModel != null) {
                            deleteFile(selectFileModel);
                        }
                        break;
                }
                // Returns true for every item, including ids not listed, so the click is always
                // reported as handled.
                return true;
            }
        });
    }

    /**
     * Does nothing when no file has been selected through a more button.
     */
    public void sharedFileToOtherApp(ShareType shareType) {
        if (selectFileModel != null) {
            shareFileToOtherAPP(shareType, selectFileModel);
        }
    }

    private void shareFileToOtherAPP(ShareType shareType, WpsFileModel fileModel) {
        // Three cases: a null or empty path downloads first, a path whose file no longer exists on
        // disk also downloads, and only an existing file is shared straight away.
        String localFilePath = fileModel.local_file_path;//本地文件路径

        //如果本地文件不存在
        if (localFilePath == null || localFilePath.isEmpty()) {
            downloadFileToShare(shareType, fileModel);
        } else {
            //如果本地文件存在，但是文件已经被删除
            File file = new File(localFilePath);
            if (file.exists()) {
                shareFileToOtherApp(shareType, fileModel.local_file_path);
            } else {
                downloadFileToShare(shareType, fileModel);
            }
        }

    }

    //分享文件
    public void shareFileToOtherApp(ShareType shareType, String local_file_path) {
        // Any share type other than the two handled cases does nothing.
        File file = new File(local_file_path);
        switch (shareType) {
            case SHARE_WECHAT:
                ShareFileUtil.getInstance(mContext).shareWechatFriend(file, false);
                break;
            case SHARE_QQ:
                ShareFileUtil.getInstance(mContext).shareFileToQQ(file);
                break;
            default:
                break;
        }
    }


    //如果本地文件没有下载，则去自动下载文件
    private void downloadFileToShare(ShareType shareType, WpsFileModel fileModel) {
        // Plain string concatenation, so the download directory string must already end with a
        // path separator for the name to land inside it.
        String down_file_path = FileManager.getInstance(mContext).getWps_down_load_path() + fileModel.name;

        showLoadingDialog();

        // The path passed to the downloader is what getModeEndsWith returns for the excel type,
        // not down_file_path itself. The file shared afterwards is whatever path the success
        // callback reports.
        String modeEndsWith = VTBStringUtils.getModeEndsWith(WpsFileModel.WpsFileType.excel.name(), down_file_path);
        OssManager.getInstance().downloadWps(modeEndsWith, fileModel.download_url, new OssDownloadListener() {
            @Override
            public void success(String downloadFilePath) {
                /**
                 * 下载回调不在UI线程，需要切换到UI线程更新界面
                 */
                mContext.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // The loading dialog opened before the download is hidden on both success
                        // and failure, so it does not stay on screen.
                        hideLoadingDialog();
                        shareFileToOtherApp(shareType, downloadFilePath);
                    }
                });
            }

            @Override
            public void failure(Exception e) {
                mContext.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        hideLoadingDialog();
                        ToastUtils.showShort("加载文件失败");
                    }
                });
            }
        });
    }


    /**
     * Without a signed-in user this returns at once, with no request and no message.
     */
    void deleteFile(WpsFileModel file) {
        UserInfoEntity userInfoEntity = UserInfoUtils.getInstance().getUserInfoEntity();
        if (userInfoEntity == null) {
            return;
        }
        String userToken = userInfoEntity.getToken();
        String appId = WpsClient.getAppConfig().getAppid();
        wpsService.delete(userToken, file.getId(), appId, WpsClient.getAppConfig().get_w_env(), WpsClient.getAppConfig().get_w_platform())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<JsonObject>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        // onSubscribe runs on the subscribing thread before the request goes out,
                        // so the toast and dialog appear before the network call starts.
                        ToastUtils.showToastOnUiThread(mContext, "正在删除文件");
                        showLoadingDialog();
                    }

                    @Override
                    public void onNext(JsonObject jsonObject) {
                        hideLoadingDialog();

                        // A code of 0 counts as success; any other code leaves the database and
                        // the shown list unchanged.
                        int code = jsonObject.get("code").getAsInt();
                        if (code == 0) {
                            // The local record is removed only after the server confirms the
                            // delete.
                            deleteFileFromDB(file);
                        } else {
                            ToastUtils.showToastOnUiThread(mContext, "正在删除文件");
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        hideLoadingDialog();
                        ToastUtils.showToastOnUiThread(mContext, "正在删除文件");
                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }

    /**
     * 删除成功之后，需要修改本地数据库的状态
     *
     * @param file
     */
    private void deleteFileFromDB(WpsFileModel file) {
        // Observable.just(1) only carries the work: the value 1 is ignored, the DAO delete runs on
        // an IO thread, and the follow-up runs on the main thread.
        Observable
                .just(1)
                .doOnNext(new Consumer<Integer>() {
                    @Override
                    public void accept(Integer integer) throws Exception {
                        wpsFileModelDao.delete(file);

                    }
                })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<Integer>() {
                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    @Override
                    public void onNext(Integer integer) {
                        // Reached only when the DAO delete did not throw. A failure goes to the
                        // empty onError, so the lists and screen keep the file.
                        deleteFileFromDBSuccess(file);
                    }

                    @Override
                    public void onError(Throwable e) {

                    }

                    @Override
                    public void onComplete() {

                    }
                });


    }

    /**
     * Removes the model from the in-memory lists and then calls reOne on the host; mContext must
     * be a MainActivity or the cast throws ClassCastException.
     */
    public void deleteFileFromDBSuccess(WpsFileModel wpsFileModel) {
        addOrRemove(wpsFileModel, false);
        ((MainActivity) mContext).reOne();
    }


    private void addOrRemove(WpsFileModel bean, boolean isAdd) {
        // Only "s" entries live in excelList, so the visible list is refreshed only when such an
        // entry changes; allList is updated for every type.
        if ("s".equals(bean.getFileType())) {
            // List.remove matches through WpsFileModel.equals and drops only the first matching
            // element.
            if (isAdd) {
                excelList.add(bean);
            } else {
                excelList.remove(bean);
            }

            refresh(excelList);
        }
        if (isAdd) {
            allList.add(bean);
        } else {
            allList.remove(bean);
        }

    }

    /**
     * allList holds every loaded model of any type, while excelList holds only the "s" entries and
     * is the list the adapter shows.
     */
    private List<WpsFileModel> allList = new ArrayList<>();
    private List<WpsFileModel> excelList = new ArrayList<>();

    /**
     * Both lists are cleared first, so repeated loads do not pile up duplicates. For example,
     * three models typed "s", "x", "s" give allList size 3 and excelList size 2.
     */
    private void showList(List<WpsFileModel> value) {
        allList.clear();
        excelList.clear();
        if (value != null && value.size() > 0) {
            allList.addAll(value);

            for (int i = 0; i < value.size(); i++) {
                WpsFileModel bean = value.get(i);
                if ("s".equals(bean.getFileType())) {
                    excelList.add(bean);
                }
            }
        }

        refresh(excelList);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reloads every time the screen resumes, so returning from the editor or the login screen
        // refreshes the list.
        loadWpsFile();
        VTBEventMgr.getInstance().statEventTab(getActivity(), EventStatConstant.PAGE_TAB3);
    }

    /**
     * 先从本地数据库加载数据，本地没有数据时再从服务器加载
     */
    public void loadWpsFile() {
        UserInfoEntity userInfoEntity = UserInfoUtils.getInstance().getUserInfoEntity();
        // Signed-out users get an empty list, which shows the warning, and no database or network
        // access happens.
        if (userInfoEntity == null) {
            showWpsFileInfo(new ArrayList<>());
            return;
        }
        Observable
                .just(1)
                .doOnNext(new Consumer<Integer>() {
                    @Override
                    public void accept(Integer integer) throws Exception {
                        list = wpsFileModelDao.queryAll();
                    }
                })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<Integer>() {
                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    @Override
                    public void onNext(Integer integer) {

                        // Once the database holds any row, this screen shows stored data only and
                        // does not ask the server; the server is queried only for an empty result.
                        if (list != null && list.size() > 0) {
                            showWpsFileInfo(list);
                        } else {
                            loadWpsFileFromServer();
                        }
                    }

                    @Override
                    public void onError(Throwable e) {

                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }

    private void loadWpsFileFromServer() {
        UserInfoEntity userInfoEntity = UserInfoUtils.getInstance().getUserInfoEntity();
        // Reads the user again and expects one to exist, since loadWpsFile only continues past its
        // null check for a signed-in user.
        String token = userInfoEntity.getToken();
        String appId = WpsClient.getAppConfig().getAppid();
        //请求文件列表接口
        wpsService.getUserFileList(token, appId, WpsClient.getAppConfig().get_w_env(), WpsClient.getAppConfig().get_w_platform())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<Result<List<WpsFileModel>>>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        showLoadingDialog();
                    }

                    @Override
                    public void onNext(Result<List<WpsFileModel>> listResult) {

                        hideLoadingDialog();
                        // Code 0 means success; otherwise the server's message is toasted and the
                        // current list is left as it is.
                        if (listResult.getCode() == 0) {
                            List<WpsFileModel> typedList = filterFileWithType(listResult.getData());
                            showWpsFileInfo(typedList);
                            // The list is shown before it is saved; the save runs asynchronously
                            // afterwards and its errors are ignored.
                            saveModelToDB(typedList);
                        } else {
                            ToastUtils.showShort(listResult.getMessage());
                        }

                    }

                    @Override
                    public void onError(Throwable e) {
                        hideLoadingDialog();
                        ToastUtils.showShort(e.getMessage());
                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }

    private List<WpsFileModel> filterFileWithType(List<WpsFileModel> dataList) {
        List<WpsFileModel> typedList = new ArrayList<>();
        // Every model is kept. Each one gets its type set in place from its download_url, so the
        // result has the same size and order as dataList.
        for (WpsFileModel model : dataList) {
            model.setFileType(VTBStringUtils.getModelType(model.download_url));
            typedList.add(model);
        }
        return typedList;
    }

    private void saveModelToDB(List<WpsFileModel> modelList) {
        Observable
                .just(1)
                .doOnNext(new Consumer<Integer>() {
                    @Override
                    public void accept(Integer integer) throws Exception {
                        // Inserts the whole list on an IO thread; the observer's callbacks are
                        // empty, so a failed insert is silently dropped.
                        wpsFileModelDao.insert(modelList);
                    }
                })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<Integer>() {
                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    @Override
                    public void onNext(Integer integer) {

                    }

                    @Override
                    public void onError(Throwable e) {

                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }


    /**
     * 显示Wps文件信息
     *
     * @param list
     */
    public void showWpsFileInfo(List<WpsFileModel> list) {
        // Funnels both the database and the server paths into showList.
        showList(list);
    }

}
