/*
 * Turns each WpsService call into callbacks on a LoadDataListener. Every method reads the app id,
 * and where needed the token, env and platform, from the config returned by
 * WpsClient.getAppConfig(). Each request subscribes on the io scheduler and observes on the
 * Android main thread, so the listener's success and error callbacks run on the UI thread. Null or
 * empty payloads are mostly reported through onError with a fixed message, and transport failures
 * pass the throwable's message. getAllKind, getTemplateByKind and getPersonFile call onStart
 * synchronously first; previewTemplate and editPublicTemplate do not.
 */
package com.dradara.excel_lib_rary.data;

import android.text.TextUtils;
import android.util.Log;

import com.dradara.excel_lib_rary.config.Config;
import com.dradara.excel_lib_rary.data.entity.Kind;
import com.dradara.excel_lib_rary.data.entity.Result;
import com.dradara.excel_lib_rary.data.entity.Template;
import com.dradara.excel_lib_rary.data.entity.WpsCommon;
import com.dradara.excel_lib_rary.data.entity.WpsFileModel;
import com.dradara.excel_lib_rary.data.net.WpsClient;
import com.dradara.excel_lib_rary.listener.LoadDataListener;
import com.dradara.excel_lib_rary.util.FileUtil;

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;
import io.reactivex.rxjava3.core.Observer;
import io.reactivex.rxjava3.disposables.Disposable;
import io.reactivex.rxjava3.schedulers.Schedulers;

import java.util.List;

public class RemoteResp {
    /**
     * 得到所有类型
     */
    public static void getAllKind(LoadDataListener<List<Kind>> loadDataListener) {
        // onStart fires on the caller's thread before the request is even created.
        loadDataListener.onStart();

        Config appConfig = WpsClient.getAppConfig();

        // Because map sits after observeOn, its logging and unwrapping run on the main thread, not
        // on the io thread.
        WpsClient.getInstance().wpsService()
                .getAllKinds(appConfig.getAppid())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .map(result -> {
                    Log.i("getAllKind", result.toString());
                    // RxJava 3 forbids null from map. A response whose data is null therefore
                    // reaches onError below with a NullPointerException message rather than the
                    // empty-data message.
                    return result.getData();
                }).subscribe(new Observer<List<Kind>>() {
            @Override
            public void onSubscribe(Disposable d) {
            }

            @Override
            public void onNext(List<Kind> kinds) {
                // A non-null but empty list is reported as an error, so onSuccess always receives
                // at least one kind.
                if (kinds != null && kinds.size() > 0) {
                    loadDataListener.onSuccess(kinds);
                } else {
                    loadDataListener.onError("数据为空");
                }
            }

            @Override
            public void onError(Throwable e) {
                e.printStackTrace();
                Log.e("getAllKind", "onError:" + e.getMessage());
                // Only the message text is forwarded. For an exception with no message, the
                // listener gets null.
                loadDataListener.onError(e.getMessage());
            }

            @Override
            public void onComplete() {

            }
        });


    }


    /**
     * 得到分类下的数据
     */
    public static void getTemplateByKind(String kindId, LoadDataListener<List<Template.SonFilesBean>> loadDataListener) {

        String app_id = WpsClient.getAppConfig().getAppid();
        loadDataListener.onStart();

        WpsClient.getInstance().wpsService()
                .getAllTemplateByKind(kindId, app_id)
                .map(result -> {
                    // This map is placed before subscribeOn, but subscribeOn applies upstream
                    // wherever it sits, so the per-item work runs on the io thread. Each template
                    // gets a freshly generated random view-count string, which TemplateAdapter
                    // displays, so the counts change on every load.
                    if (result != null && result.getData() != null && result.getData().getSon_files() != null && result.getData().getSon_files().size() > 0) {


                        for (Template.SonFilesBean sonFilesBean : result.getData().getSon_files()) {
                            sonFilesBean.setViewCountString(FileUtil.generateRandomViewCountString());
                            // Each entry must have a non-null file module model, because its
                            // fields are read without a check. Entries with an empty oss_file are
                            // only logged, never removed from the list.
                            if (TextUtils.isEmpty(sonFilesBean.getFilemodulemodel().getOss_file())) {
                                Log.e("getTemplateByKind", "id:" + sonFilesBean.getId());
                            }
                            if (!TextUtils.isEmpty(sonFilesBean.getFilemodulemodel().getCover())) {
                                Log.e("getTemplateByKind", "cover:" + sonFilesBean.getFilemodulemodel().getCover());
                            }

                        }

                    }

                    // The same result object is returned whether or not it was decorated, so
                    // onNext repeats the emptiness check.
                    return result;
                })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<Result<Template>>() {


                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    @Override
                    public void onNext(Result<Template> result) {
                        Log.i("getTemplateByKind", result.toString());
                        // Example: a response whose data is present but whose son_files has size 0
                        // goes to onError with the empty-data message.
                        if (result != null && result.getData() != null && result.getData().getSon_files() != null && result.getData().getSon_files().size() > 0) {
                            loadDataListener.onSuccess(result.getData().getSon_files());
                        } else {
                            loadDataListener.onError("数据为空");
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        loadDataListener.onError(e.getMessage());
                        Log.e("getTemplateByKind", e.getMessage());
                    }

                    @Override
                    public void onComplete() {

                    }
                });

    }


    /**
     * Does not call onStart. The arguments follow the service's parameter order: token, app id,
     * env, platform, module id, file type.
     */
    public static void previewTemplate(String module_id, String file_type, LoadDataListener<WpsCommon> loadDataListener) {
        Config appConfig = WpsClient.getAppConfig();

        WpsClient.getInstance().wpsService()
                .previewTemplate(appConfig.getToken(), appConfig.getAppid(), appConfig.get_w_env(), appConfig.get_w_platform(), module_id, file_type)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<Result<WpsCommon>>() {

                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    @Override
                    public void onNext(Result<WpsCommon> wpsCommonResult) {
                        // Only a null data field counts as failure here. The result code is not
                        // checked, unlike in editPublicTemplate.
                        if (wpsCommonResult.getData() == null) {
                            loadDataListener.onError("空数据");
                        } else {
                            loadDataListener.onSuccess(wpsCommonResult.getData());
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        loadDataListener.onError(e.getMessage());
                    }

                    @Override
                    public void onComplete() {

                    }
                });

    }

    /**
     * Also skips onStart. module_id travels as the x-weboffice-file-id header rather than as a
     * query parameter, because editPublicModule declares it that way.
     */
    public static void editPublicTemplate(String module_id, String file_type, LoadDataListener<WpsCommon> loadDataListener) {
        Config appConfig = WpsClient.getAppConfig();

        WpsClient.getInstance().wpsService()
                .editPublicModule(appConfig.getToken(), module_id, appConfig.getAppid(), appConfig.get_w_env(), appConfig.get_w_platform(), file_type)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<Result<WpsCommon>>() {

                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    @Override
                    public void onNext(Result<WpsCommon> wpsCommonResult) {
                        // A response that carries data but has a nonzero code still fails. The
                        // listener then gets the server's message text instead of one of the fixed
                        // strings used elsewhere.
                        if (wpsCommonResult.getData() == null || wpsCommonResult.getCode() != 0) {
                            loadDataListener.onError(wpsCommonResult.getMessage());
                        } else {
                            loadDataListener.onSuccess(wpsCommonResult.getData());
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        loadDataListener.onError(e.getMessage());
                    }

                    @Override
                    public void onComplete() {

                    }
                });

    }


    public static void getPersonFile(LoadDataListener<List<WpsFileModel>> loadDataListener) {
        Config appConfig = WpsClient.getAppConfig();
        loadDataListener.onStart();

        WpsClient.getInstance().wpsService()
                .getUserFileList(appConfig.getToken(), appConfig.getAppid(), appConfig.get_w_env(),
                        appConfig.get_w_platform())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<Result<List<WpsFileModel>>>() {
                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    @Override
                    public void onNext(Result<List<WpsFileModel>> listResult) {
                        Log.i("getPersonFile", "getPersonFile:" + listResult);
                        if (listResult == null) {
                            loadDataListener.onError("null");
                        }
                        // No emptiness check is made on the payload: a null or empty file list in
                        // data is handed to onSuccess unchanged.
                        loadDataListener.onSuccess(listResult.getData());
                    }

                    @Override
                    public void onError(Throwable e) {
                        loadDataListener.onError(e.getMessage());
                        Log.e("getPersonFile", "getPersonFile:" + e.getMessage());
                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }
}
