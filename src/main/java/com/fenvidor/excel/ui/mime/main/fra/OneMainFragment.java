/*
 * Shows the signed-in user's spreadsheet files on a main tab. It reads them from the local DAO
 * first and asks the server only when the table is empty, then writes the server result back.
 * Tapping an item opens EditActivity. The create button runs a storage-permission request, an
 * event callback and a login check before launching EditActivity for a new file; that launch's
 * result fetches the new record, stores it and appends it. An item's more-menu shares the file,
 * downloading it first when there is no local copy, or deletes it on the server and then in the
 * database. Every path funnels into fileList and setData, which sorts, feeds the adapter and
 * toggles the empty warning.
 */
package com.fenvidor.excel.ui.mime.main.fra;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.PopupMenu;

import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultCallback;
import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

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
import com.viterbi.common.utils.PermissionManager;
import com.viterbi.common.utils.ToastUtils;
import com.lorvadex.module_user.activity.login.LoginActivity;
import com.lorvadex.module_user.entity.UserInfoEntity;
import com.lorvadex.module_user.utils.UserInfoUtils;
import com.fenvidor.excel.R;
import com.fenvidor.excel.databinding.FraMainOneBinding;
import com.fenvidor.excel.ui.adapter.FileItemAdapter;
import com.fenvidor.excel.ui.mime.main.MainActivity;
import com.fenvidor.excel.ui.mime.search.SearchActivity;
import com.fenvidor.excel.ui.mime.template.TemplateActivity;
import com.fenvidor.excel.utils.FileManager;
import com.fenvidor.excel.utils.ShareFileUtil;
import com.fenvidor.excel.utils.ShareType;
import com.fenvidor.excel.utils.VTBStringUtils;
import com.fenvidor.excel.widget.view.SpaceItemDecoration;

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;
import io.reactivex.rxjava3.core.Observable;
import io.reactivex.rxjava3.core.Observer;
import io.reactivex.rxjava3.disposables.CompositeDisposable;
import io.reactivex.rxjava3.disposables.Disposable;
import io.reactivex.rxjava3.functions.Consumer;
import io.reactivex.rxjava3.schedulers.Schedulers;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class OneMainFragment extends BaseFragment<FraMainOneBinding, BasePresenter> {

    /**
     * Draws fileList in one of two layouts, chosen by setType: 0 pairs with the linear layout and
     * 1 with the grid, as the iv_list toggle keeps them.
     */
    private FileItemAdapter fileAdapter;
    /**
     * 备份最新加载的文件数据
     */
    private List<WpsFileModel> fileList;

    /**
     * False means the vertical list layout and true the two-column grid; it starts false to match
     * the setType(0) and linear layout set in initView.
     */
    private boolean liebiaoB = false;
    private WpsService wpsService;
    private WpsFileModelDao wpsFileModelDao;
    /**
     * Filled by queryAll on the io thread inside loadWpsFile and read in onNext on the main
     * thread; it is a field because the inner consumer has to assign it.
     */
    private List<WpsFileModel> list;
    /**
     * Both layout managers are built once in initView and swapped on each toggle rather than
     * recreated.
     */
    private GridLayoutManager gridLayoutManager;
    private LinearLayoutManager linearLayoutManager;

    /**
     * The item whose more button was tapped last; the popup menu's share and delete actions act on
     * it, not on the menu's own item.
     */
    private WpsFileModel selectFileModel;

    private boolean isCreate = false;
    /**
     * Only the two list loads add to this; clearing it in onDestroyView stops their callbacks from
     * reaching a destroyed view binding.
     */
    private final CompositeDisposable disposables = new CompositeDisposable();

    public static OneMainFragment newInstance() {
        return new OneMainFragment();
    }

    @Override
    public int onSetLayoutId() {
        return R.layout.fra_main_one;
    }

    @Override
    public void initView() {
        // Created here, so initView must run before any callback that reaches setData or
        // updateWpsFile.
        fileList = new ArrayList<>();
        wpsService = WpsClient.getInstance().wpsService();
        wpsFileModelDao = WpsFileModelDatabase.getInstance(mContext).wpsFileModelDao();

        // Span count 2 gives the two-column grid used when liebiaoB is true.
        gridLayoutManager = new GridLayoutManager(getActivity(), 2);
        linearLayoutManager = new LinearLayoutManager(getActivity());
        linearLayoutManager.setOrientation(RecyclerView.VERTICAL);

        // Tapping a row goes through the event manager first, and the editor opens only from
        // eventFinish; the more button just records the item and opens the popup.
        fileAdapter = new FileItemAdapter(getActivity(), new FileItemAdapter.ItemOnSelectListener() {
            @Override
            public void onSelect(int position, WpsFileModel fileModel) {
                VTBEventMgr.getInstance().statEventCommon(getActivity(), new VTBEventMgr.EventCallback() {
                    @Override
                    public void eventFinish() {
                        editRemoteFile(fileModel);
                    }
                });
            }

            @Override
            public void onItemMoreClickListener(int position, WpsFileModel fileModel, View itemView) {
                selectFileModel = fileModel;
                showPopupMenu(itemView);
            }
        });

        // Type 0 is the list style, matching the linear layout installed two lines later.
        fileAdapter.setType(0);
        binding.recycler.setAdapter(fileAdapter);
        binding.recycler.setLayoutManager(linearLayoutManager);
        // The event manager fills these two containers in the layout with its banner and express
        // content.
        VTBEventMgr.getInstance().statEventBanner(getActivity(),binding.container);
        VTBEventMgr.getInstance().statEventExpress(getActivity(),binding.container5);
    }

    @Override
    public void bindEvent() {
        // Each of these four views routes to onClickCallback through this fragment.
        binding.ivSearch.setOnClickListener(this);
        binding.conMuban.setOnClickListener(this);
        binding.conCreate.setOnClickListener(this);
        binding.ivList.setOnClickListener(this);
    }

    @Override
    public void onClickCallback(View v) {
        int id = v.getId();
        if (id == R.id.con_create) {
            // Set before the permission and editor flow so onResume skips its reload; it is
            // cleared again when the flow ends without the editor, when the editor returns, or
            // when another button is used.
            isCreate = true;
            // "s" is the same type code that showList keeps, so a file created here qualifies for
            // the tab's list.
            start("s");
        } else if (id == R.id.con_muban) {
            VTBEventMgr.getInstance().statEventCommon(getActivity(), new VTBEventMgr.EventCallback() {
                @Override
                public void eventFinish() {
                    isCreate = false;
                    // The template screen receives the excel type name under the "type" key, the
                    // same key the search screen gets.
                    startTemplate(WpsFileModel.WpsFileType.excel.name());
                }
            });
        } else if (id == R.id.iv_list) {
            // Flipping the flag and then branching on it: the first tap switches to the grid, the
            // second tap back to the list, and so on.
            liebiaoB = !liebiaoB;
            if (liebiaoB) {
                binding.ivList.setImageResource(R.mipmap.ic_list_two);
                fileAdapter.setType(1);
                // only add the spacing once, otherwise it grows on every toggle
                if (binding.recycler.getItemDecorationCount() == 0) {
                    binding.recycler.addItemDecoration(new SpaceItemDecoration(12));
                }
                // The adapter is set to type 1 before the layout manager swap, and
                // notifyDataSetChanged rebinds rows in the new style.
                binding.recycler.setLayoutManager(gridLayoutManager);
                fileAdapter.notifyDataSetChanged();

            } else {
                binding.ivList.setImageResource(R.mipmap.ic_list_one);
                fileAdapter.setType(0);
                // The orientation is set again on the reused manager before it is attached.
                linearLayoutManager.setOrientation(RecyclerView.VERTICAL);
                binding.recycler.setLayoutManager(linearLayoutManager);
                fileAdapter.notifyDataSetChanged();
            }

        } else if (id == R.id.iv_search) {
            isCreate = false;
            Bundle bundle = new Bundle();
            bundle.putString("type", WpsFileModel.WpsFileType.excel.name());
            skipAct(SearchActivity.class,bundle);
        }
    }

    /**
     * On grant, the event callback runs, initWpsInfo is called, the write flag is raised, and the
     * login check follows. Any branch that does not launch the editor clears isCreate, so the next
     * onResume reloads.
     */
    private void start(String fileType) {
        PermissionManager.requestPermissions(this, new PermissionManager.PermissionListener() {
            @Override
            public void requestResult(boolean isAllows) {
                if (isAllows) {
                    VTBEventMgr.getInstance().statEventCommon(getActivity(), new VTBEventMgr.EventCallback() {
                        @Override
                        public void eventFinish() {
                            FileManager.getInstance(mContext).initWpsInfo(mContext);
                            // Raises the shared can-write flag after permission is granted; once
                            // it is true it is left as is.
                            if(!PermissionManager.getInstance().isCanWrite()){
                                PermissionManager.getInstance().setCanWrite(true);
                            }
                            // With no stored user, the user is sent to LoginActivity instead of
                            // the editor.
                            UserInfoEntity userInfoEntity = UserInfoUtils.getInstance().getUserInfoEntity();
                            if (userInfoEntity != null) {
                                createFile(userInfoEntity.getToken(), fileType);
                            } else {
                                isCreate = false;
                                Intent intent = new Intent(mContext, LoginActivity.class);
                                startActivity(intent);
                            }
                        }
                    });
                } else {
                    isCreate = false;
                }
            }
        }, Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE);
    }


    private void createFile(String token, String fileType) {
        // Puts the user's token into the shared app config before the editor is launched.
        WpsClient.getAppConfig().setToken(token);
        createWpsFile(fileType);
    }

    private void createWpsFile(String fileType) {
        //将文件发送 EditActivity 加载
        Intent intent = new Intent(mContext, EditActivity.class);
        intent.putExtra("fileType", fileType);
        // NEW_FILE mode plus the fileType extra asks EditActivity for a blank document of that
        // type; the outcome comes back to launcher.
        intent.putExtra("mode", EditActivity.NEW_FILE);
        launcher.launch(intent);

    }

    /**
     * Registered as a field initializer, so it exists at construction time; AndroidX requires
     * registerForActivityResult before the fragment is created.
     */
    private ActivityResultLauncher launcher = registerForActivityResult(new ActivityResultContracts.StartActivityForResult(), new ActivityResultCallback<ActivityResult>() {
        @Override
        public void onActivityResult(ActivityResult result) {
            // Cleared for every result, including cancel, so the next onResume loads the list
            // again.
            isCreate = false;
            if (result.getResultCode() == Activity.RESULT_OK) {
                if (result.getData() != null) {
                    // Code defaults to -1 when the extra is missing. 0 with a model fetches and
                    // adds that file. Any other value, including the default, wipes the stored
                    // user info: a result carrying no code leaves the user signed out.
                    int code = result.getData().getIntExtra("code", -1);
                    if (code == 0) {
                        WpsFileModel wpsFileModel = (WpsFileModel) result.getData().getSerializableExtra("wpsFileModel");
                        if (wpsFileModel != null) {
                            updateModelInfo(wpsFileModel);
                        }
                    } else {
                        UserInfoUtils.getInstance().setUserInfoEntity(null);
                    }
                }
            }
        }
    });

    /**
     * Appends to the in-memory list and re-sorts through setData; the database is written
     * separately by updateFileToDB.
     */
    public void updateWpsFile(WpsFileModel fileModel) {
        if (fileModel != null) {
            fileList.add(fileModel);
            setData(fileList);
        }
    }

    /**
     * Silently does nothing without a model or a signed-in user. Otherwise it asks the server for
     * the record by id and, on code 0, stores it and adds it to the list.
     */
    public void updateModelInfo(WpsFileModel wpsFileModel) {
        if (wpsFileModel == null) {
            return;
        }
        final UserInfoEntity userInfoEntity = UserInfoUtils.getInstance().getUserInfoEntity();
        if (userInfoEntity == null) {
            return;
        }
        wpsService.getNewFile(userInfoEntity.getToken(), wpsFileModel.getId(), WpsClient.getAppConfig().getAppid(), WpsClient.getAppConfig().get_w_env(), WpsClient.getAppConfig().get_w_platform()).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Observer<Result<WpsFileModel>>() {
            @Override
            public void onError(Throwable e) {
                ToastUtils.showShort(e.getMessage());
            }

            @Override
            public void onComplete() {

            }

            @Override
            public void onSubscribe(Disposable d) {

            }

            @Override
            public void onNext(Result<WpsFileModel> result) {
                if (result.getCode() == 0) {
                    WpsFileModel model = result.getData();
                    // fileType is derived from download_url because the server record is not
                    // relied on for it, and showList filters on this value.
                    model.setFileType(VTBStringUtils.getModelType(model.download_url));
                    // The insert runs on the io thread, while updateWpsFile updates the list right
                    // away without waiting for it.
                    updateFileToDB(model);
                    updateWpsFile(model);
                }
            }
        });
    }

    private void updateFileToDB(WpsFileModel model) {
        // A single dummy item carries the DAO call onto the io scheduler via subscribeOn; the
        // emitted value itself is ignored.
        Observable.just(1).doOnNext(new Consumer<Integer>() {
            @Override
            public void accept(Integer integer) throws Exception {
                wpsFileModelDao.insert(model);
            }
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Observer<Integer>() {
            @Override
            public void onError(Throwable e) {

            }

            @Override
            public void onComplete() {

            }

            @Override
            public void onSubscribe(Disposable d) {

            }

            @Override
            public void onNext(Integer integer) {

            }
        });
    }


    //当页面操作后 需要刷新时 重写该方法
    @Override
    public void onResume() {
        super.onResume();
        // While the create flow is open, coming back from the permission dialog or editor skips
        // the reload; the launcher callback adds the new file instead.
        if(!isCreate){
            loadWpsFile();
        }
        VTBEventMgr.getInstance().statEventTab(getActivity(), EventStatConstant.PAGE_TAB1);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Disposes the pending list loads so none of them calls setData or the dialogs after the
        // view is gone.
        disposables.clear();
    }

    /**
     * Signed out shows an empty list. Signed in reads the database, and a null or empty result
     * falls through to loadWpsFileFromServer.
     */
    public void loadWpsFile() {
        final UserInfoEntity userEntity = UserInfoUtils.getInstance().getUserInfoEntity();
        if (userEntity == null) {
            // An empty list still goes through showList, which clears fileList and makes the
            // warning text visible.
            showWpsFileInfo(new ArrayList<WpsFileModel>());
        } else {
            Observable.just(1).doOnNext(new Consumer<Integer>() {
                @Override
                public void accept(Integer integer) throws Exception {
                    list = wpsFileModelDao.queryAll();
                }
            }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Observer<Integer>() {
                @Override
                public void onError(Throwable e) {

                }

                @Override
                public void onComplete() {

                }

                @Override
                public void onSubscribe(Disposable d) {
                    disposables.add(d);
                }

                @Override
                public void onNext(Integer integer) {
                    // An empty table is treated as nothing cached yet, so the server is asked; a
                    // non-empty table is shown without contacting the server.
                    if (list != null && list.size() > 0) {
                        showWpsFileInfo(list);
                    } else {
                        loadWpsFileFromServer();
                    }
                }
            });

        }
    }


    /**
     * Uses the current user's token; within this class it is reached only from loadWpsFile's
     * signed-in branch.
     */
    private void loadWpsFileFromServer() {
        final UserInfoEntity userInfoEntity = UserInfoUtils.getInstance().getUserInfoEntity();
        wpsService.getUserFileList(userInfoEntity.getToken(), WpsClient.getAppConfig().getAppid(), WpsClient.getAppConfig().get_w_env(), WpsClient.getAppConfig().get_w_platform())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<Result<List<WpsFileModel>>>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        disposables.add(d);
                        // The loading dialog opens on subscribe and is closed in onNext or
                        // onError, whichever ends the request.
                        showLoadingDialog();

                    }

                    @Override
                    public void onNext(Result<List<WpsFileModel>> listResult) {
                        hideLoadingDialog();
                        if (listResult.getCode() == 0) {
                            // Every record gets its fileType set here, and showList then keeps
                            // only the "s" ones. All typed records are saved, not just the shown
                            // ones. Example: three records typed s, w, s show two rows and store
                            // three.
                            List<WpsFileModel> typedList = filterFileWithType(listResult.getData());
                            showWpsFileInfo(typedList);
                            // Saving after showing means the next loadWpsFile finds these rows in
                            // the database and skips the server.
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

    /**
     * 更具链接路径 过滤文件类型
     *
     * @param source
     * @return
     */
    private List<WpsFileModel> filterFileWithType(List<WpsFileModel> source) {
        // Despite the name nothing is dropped: each model is tagged in place with the type from
        // its download_url and copied into a new list. source must not be null.
        List<WpsFileModel> list = new ArrayList<>();
        for (WpsFileModel model : source) {
            model.setFileType(VTBStringUtils.getModelType(model.download_url));
            list.add(model);
        }
        return list;
    }

    /**
     * 保存文件至DB
     *
     * @param list
     */
    private void saveModelToDB(final List<WpsFileModel> list) {
        // Inserts the whole list in one DAO call on the io thread; the result is not observed.
        Observable.just(1).doOnNext(new Consumer<Integer>() {
            @Override
            public void accept(Integer integer) throws Exception {
                wpsFileModelDao.insert(list);
            }
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Observer<Integer>() {
            @Override
            public void onError(Throwable e) {

            }

            @Override
            public void onComplete() {

            }

            @Override
            public void onSubscribe(Disposable d) {

            }

            @Override
            public void onNext(Integer integer) {

            }
        });
    }

    public void showWpsFileInfo(List<WpsFileModel> list) {
        // Public entry that just forwards to showList.
        showList(list);
    }

    /**
     * Rebuilds fileList from scratch, keeping entries whose fileType is "s". Example: input types
     * s, w, null, s leave two entries; a null or empty input leaves fileList empty, and setData
     * then shows the warning.
     */
    private void showList(List<WpsFileModel> list) {
        fileList.clear();
        if (list != null && list.size() > 0) {
            for (int i = 0; i < list.size(); i++) {
                WpsFileModel fileModel = list.get(i);
                if ("s".equals(fileModel.getFileType())) {
                    fileList.add(fileModel);
                }
            }
        }
        setData(fileList);
    }

    /**
     * Opens TemplateActivity with the given type under the "type" key; isCreate is already cleared
     * by the caller.
     */
    private void startTemplate(String fileType) {
        Bundle bundle = new Bundle();
        bundle.putString("type", fileType);
            skipAct(TemplateActivity.class, bundle);
    }


    /**
     * Sets the token in the app config, then opens the file by id and type in EditActivity.
     * Without a stored user it opens LoginActivity instead.
     */
    private void editRemoteFile(WpsFileModel wpsFileModel) {
        UserInfoEntity userInfoEntity = UserInfoUtils.getInstance().getUserInfoEntity();
        if (userInfoEntity != null) {
            WpsClient.getAppConfig().setToken(userInfoEntity.getToken());
            EditActivity.editRemoteFile(getActivity(), wpsFileModel.getId(), wpsFileModel.getFileType());
        } else {
            Intent intent=new Intent(getContext(), LoginActivity.class);
            startActivity(intent);
        }
    }

    /**
     * The listener is attached after show, but the menu items cannot be tapped until the popup is
     * on screen, so clicks still reach it.
     */
    private void showPopupMenu(View view) {
        PopupMenu popupMenu = new PopupMenu(getActivity(), view);
        popupMenu.getMenuInflater().inflate(R.menu.wps_file_more, popupMenu.getMenu());
        popupMenu.show();
        popupMenu.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                // The two share items act on selectFileModel through sharedFileToOtherApp; the
                // delete item needs a non-null selection too. Every click returns true, marking it
                // handled.
                switch (item.getItemId()) {
                    case R.id.menu_shared_qq:
                        sharedFileToOtherApp(ShareType.SHARE_QQ);
                        break;
                    case R.id.menu_shared_wechat:
                        sharedFileToOtherApp(ShareType.SHARE_WECHAT);
                        break;
                    case R.id.menu_delete_excel_file:
                        if (selectFileModel != null) {
                            deleteFile(selectFileModel);
                        }
                        break;
                }
                return true;
            }
        });
    }


    public void sharedFileToOtherApp(ShareType shareType) {
        if (selectFileModel != null) {
            shareFileToOtherAPP(shareType, selectFileModel);
        }
    }

    /**
     * A null or empty local_file_path, or a path whose file no longer exists, triggers a download
     * first; an existing file is shared straight away.
     */
    private void shareFileToOtherAPP(final ShareType shareType, final WpsFileModel wpsFileModel) {
        String localFilePath = wpsFileModel.local_file_path;
        if (localFilePath == null || localFilePath.isEmpty()) {
            downloadFileToShare(shareType, wpsFileModel);
        } else {
            File file = new File(localFilePath);
            if (file.exists()) {
                shareFileToOtherApp(shareType, localFilePath);
            } else {
                //需要下载 再分享
                downloadFileToShare(shareType, wpsFileModel);
            }
        }
    }


    /**
     * Only SHARE_QQ and SHARE_WECHAT have a branch; any other ShareType value passes through the
     * switch with no effect.
     */
    public void shareFileToOtherApp(ShareType shareType, String localFilePath) {
        File file = new File(localFilePath);
        switch (shareType) {
            case SHARE_QQ:
                ShareFileUtil.getInstance(mContext).shareFileToQQ(file);
                break;
            case SHARE_WECHAT:
                //分享文件到微信好友列表
                ShareFileUtil.getInstance(mContext).shareWechatFriend(file, false);
                break;
        }
    }

    /**
     * Builds the target path as the download folder plus the model name, then lets getModeEndsWith
     * apply the ending for the type. "w" maps to word, "s" to excel, "p" to ppt, and any other
     * code falls back to word.
     */
    private void downloadFileToShare(final ShareType shareType, final WpsFileModel wpsFileModel) {
        String fileName = wpsFileModel.name;
        String path = FileManager.getInstance(mContext).getWps_down_load_path() + fileName;
        // Shown before the download starts and hidden in both the success and the failure
        // callback.
        showLoadingDialog();
        if ("w".equals(wpsFileModel.getFileType())) {
            path = VTBStringUtils.getModeEndsWith(WpsFileModel.WpsFileType.word.name(), path);
        } else if ("s".equals(wpsFileModel.getFileType())) {
            path = VTBStringUtils.getModeEndsWith(WpsFileModel.WpsFileType.excel.name(), path);
        } else if ("p".equals(wpsFileModel.getFileType())) {
            path = VTBStringUtils.getModeEndsWith(WpsFileModel.WpsFileType.ppt.name(), path);
        } else {
            path = VTBStringUtils.getModeEndsWith(WpsFileModel.WpsFileType.word.name(), path);
        }
        // Downloads download_url to the computed path; the listener reports the local path on
        // success or an exception on failure.
        OssManager.getInstance().downloadWps(path, wpsFileModel.download_url, new OssDownloadListener() {
            @Override
            public void success(final String localPath) {
                // Both listener callbacks switch to the UI thread before touching the dialog,
                // toasts or share intents.
                mContext.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        hideLoadingDialog();
                        // Shares the path the download reports, which need not equal the path
                        // computed above.
                        shareFileToOtherApp(shareType, localPath);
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
     * Returns without feedback when signed out. Otherwise it deletes the file by id on the server;
     * only a response code of 0 leads to the database and list removal.
     */
    void deleteFile(final WpsFileModel fileModel) {
        final UserInfoEntity userInfoEntity = UserInfoUtils.getInstance().getUserInfoEntity();
        if (userInfoEntity == null) {
            return;
        }
        wpsService.delete(userInfoEntity.getToken(), fileModel.getId(), WpsClient.getAppConfig().getAppid(), WpsClient.getAppConfig().get_w_env(), WpsClient.getAppConfig().get_w_platform())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<JsonObject>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        ToastUtils.showToastOnUiThread(mContext, "正在删除文件");
                        showLoadingDialog();
                    }

                    @Override
                    public void onNext(JsonObject jsonObject) {
                        hideLoadingDialog();
                        // Reads the numeric "code" member of the raw JSON response; 0 counts as a
                        // successful delete.
                        int code = jsonObject.get("code").getAsInt();
                        if (code == 0) {
                            deleteFileFromDB(fileModel);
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
     * Deletes the row on the io thread, then on the main thread drops it from the list and
     * refreshes the other tab.
     */
    private void deleteFileFromDB(final WpsFileModel model) {

        Observable.just(1).doOnNext(new Consumer<Integer>() {
            @Override
            public void accept(Integer integer) throws Exception {
                wpsFileModelDao.delete(model);
            }
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Observer<Integer>() {
            @Override
            public void onError(Throwable e) {

            }

            @Override
            public void onComplete() {
            }

            @Override
            public void onSubscribe(Disposable d) {

            }

            @Override
            public void onNext(Integer integer) {
                deleteFileFromDBSuccess(model);
            }
        });
    }

    public void deleteFileFromDBSuccess(WpsFileModel model) {
        // reThree on the hosting MainActivity is called after the list update; the cast throws if
        // this fragment is hosted by any other activity.
        addOrRemove(model, false);
        ((MainActivity) mContext).reThree();
    }


    /**
     * remove uses WpsFileModel.equals, so without an override only the same instance is dropped.
     * Both branches re-sort and redraw through setData.
     */
    private void addOrRemove(WpsFileModel model, boolean isAdd) {
        if (isAdd) {
            fileList.add(model);
        } else {
            fileList.remove(model);
        }
        setData(fileList);
    }

    /**
     * The warning text is hidden when the list has entries and shown when it is null or empty.
     */
    private void showWarn(List<WpsFileModel> list) {

        if (list != null && list.size() > 0) {
            if(binding.tvWarn!=null){
                binding.tvWarn.setVisibility(View.GONE);
            }

        }else{
            if(binding.tvWarn!=null){
                binding.tvWarn.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Sorts the given list in place, newest first: d2 is compared to d1, so a larger create_time
     * comes earlier. Every call here passes fileList itself, so the adapter receives that same
     * list object. create_time must be non-null for the comparison.
     */
    private void setData(List<WpsFileModel> fileList) {
        Collections.sort(fileList, new Comparator<WpsFileModel>() {
            @Override
            public int compare(WpsFileModel d1, WpsFileModel d2) {
                return d2.create_time.compareTo(d1.create_time);
            }
        });
        fileAdapter.setData(fileList);
        showWarn(fileList);

    }
}
