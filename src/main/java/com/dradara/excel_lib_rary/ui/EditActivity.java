/*
 * Hosts a web-based spreadsheet editor in a WebView and gets an editor URL in one of four ways,
 * chosen by the launch intent's mode: creating a new file on the server, uploading a local file to
 * object storage and registering it, previewing an existing remote file, or previewing a public
 * template that can then be turned into an editable copy. Each path ends in startWebView, which
 * loads the URL and injects the login token into pages on the editor's host. The fields fileId and
 * fileModel are shared across these paths: they are filled by whichever request succeeds, then
 * read by export (downloadCurrentFile), template editing and the back-press result. Network calls
 * run through RxJava on the io scheduler, deliver on the main thread, and are tracked in one
 * CompositeDisposable that is cleared in onDestroy. The WebView's file-chooser requests are routed
 * to a system image picker, and the result comes back through onActivityResult.
 */
package com.dradara.excel_lib_rary.ui;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.ClipData;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.text.InputType;
import android.text.TextUtils;
import android.util.Log;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.alibaba.sdk.android.oss.model.PutObjectRequest;
import com.alibaba.sdk.android.oss.model.PutObjectResult;
import com.google.gson.JsonObject;
import com.dradara.excel_lib_rary.R;
import com.dradara.excel_lib_rary.config.Config;
import com.dradara.excel_lib_rary.data.RemoteResp;
import com.dradara.excel_lib_rary.data.entity.WpsCommon;
import com.dradara.excel_lib_rary.data.entity.WpsFileModel;
import com.dradara.excel_lib_rary.data.net.WpsClient;
import com.dradara.excel_lib_rary.listener.LoadDataListener;
import com.dradara.excel_lib_rary.oss.OssDownloadListener;
import com.dradara.excel_lib_rary.oss.OssManager;
import com.dradara.excel_lib_rary.oss.OssUploadListener;
import com.dradara.excel_lib_rary.util.FileUtil;
import com.dradara.excel_lib_rary.util.WpsHelper;
import com.qmuiteam.qmui.widget.dialog.QMUIDialog;
import com.qmuiteam.qmui.widget.dialog.QMUITipDialog;

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;
import io.reactivex.rxjava3.core.Observable;
import io.reactivex.rxjava3.core.Observer;
import io.reactivex.rxjava3.disposables.CompositeDisposable;
import io.reactivex.rxjava3.disposables.Disposable;
import io.reactivex.rxjava3.schedulers.Schedulers;

import java.io.File;
import java.util.List;
import java.util.UUID;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 操作excel
 */
public class EditActivity extends AppCompatActivity {

    private static final String TAG = "EditActivity";

    /**
     * 新建文件
     */
    public static final int NEW_FILE = 35;
    /***
     * 操作本地文件
     */
    public static final int EDIT_LOCAL_FILE = 36;

    /***
     * 操作远端文件
     */
    public static final int EDIT_REMOTE_FILE = 37;

    /***
     * 预览模板
     */
    public static final int PREVIEW_REMOTE_TEMPLATE = 38;

    /**
     * 文件类型
     */
    private String fileType;

    /**
     * 新建——NEW_FILE
     * 本地文件上传——EDIT_LOCAL_FILE
     * 远端文件预览——EDIT_REMOTE_FILE
     */
    private int mode = NEW_FILE;
    /**
     * 本地文件地址
     */
    private String filePath = "";

    /***
     * 文件id
     */
    private String fileId;

    /***
     * 模板 id
     */
    private String templateId = "";

    /**
     * Filled only from a "fileName" intent extra, which none of the four static launchers put, so
     * it is usually null. The upload success callback falls back to the local file's name when it
     * is null or empty.
     */
    private String fileName = "";


    /**
     * Built only by newFile and uploadInfoToServer, the first time either gets an id and preview
     * URL, and never replaced after that. onBackPressed returns it to the caller, so the
     * remote-file and template modes always report code -1.
     */
    private WpsFileModel fileModel;

    /**
     * 文件选择回调
     */
    private ValueCallback<Uri> uploadMessage;
    /**
     * Pending callback from onShowFileChooser. It must be answered exactly once, with URIs or
     * null, either in onActivityResultAboveL or in onResume, and is cleared after answering.
     * uploadMessage plays the same role for the single-Uri openFileChooser overloads.
     */
    private ValueCallback<Uri[]> uploadMessageAboveL;
    /**
     * Request code passed to startActivityForResult in openImageChooserActivity. onActivityResult
     * compares against it to pick out the picker's result.
     */
    private final static int FILE_CHOOSER_REQUEST_CODE = 10000;


    WebView webView;
    TextView mTvRight;
    ImageView ivBack;
    Config config = WpsClient.getAppConfig();
    QMUITipDialog loadingDialog;
    /**
     * Created on the main thread, so posted work runs there. It hides the loader from OSS listener
     * callbacks and dismisses tip dialogs after their delay.
     */
    private Handler handler = new Handler();
    /**
     * Every network subscription adds its Disposable here in onSubscribe. Disposing it in
     * onDestroy stops responses from reaching views and dialogs of a finished activity.
     */
    private final CompositeDisposable disposables = new CompositeDisposable();

    public static int EDIT_WPS_FILE_TYPE_REQUEST = 30001;
    public static int WPS_FILE_CREATE_REQUEST = 30000;



    /**
     * Starts the editor in NEW_FILE mode. fileType is sent to the server and also supplies the
     * extension appended to the name the user types.
     */
    public static void createFile(Context context, String fileType) {
        Intent intent = new Intent(context, EditActivity.class);
        intent.putExtra("fileType", fileType);
        intent.putExtra("mode", NEW_FILE);
        context.startActivity(intent);
    }

    /**
     * Starts the editor in EDIT_LOCAL_FILE mode. filePath must point to an existing file, or
     * uploadFileToOss returns without doing anything. These launchers use startActivity, so the
     * result set in onBackPressed reaches a caller only when it starts this activity for a result
     * itself.
     */
    public static void editLocalFile(Context context, String filePath, String fileType) {
        Intent intent = new Intent(context, EditActivity.class);
        intent.putExtra("filePath", filePath);
        intent.putExtra("mode", EDIT_LOCAL_FILE);
        intent.putExtra("fileType", fileType);
        context.startActivity(intent);
    }

    /**
     * Starts the editor in EDIT_REMOTE_FILE mode. fileId is sent to the preview endpoint and is
     * also what a later export downloads.
     */
    public static void editRemoteFile(Context context, String fileId, String fileType) {
        Intent intent = new Intent(context, EditActivity.class);
        intent.putExtra("fileId", fileId);
        intent.putExtra("mode", EDIT_REMOTE_FILE);
        intent.putExtra("fileType", fileType);
        context.startActivity(intent);
    }

    /**
     * Starts in PREVIEW_REMOTE_TEMPLATE mode. The top-right button then reads "编辑" and turns the
     * template into an editable copy through editTemplate.
     */
    public static void previewTemplateFile(Context context, String templateId, String fileType) {
        Intent intent = new Intent(context, EditActivity.class);
        intent.putExtra("templateId", templateId);
        intent.putExtra("mode", PREVIEW_REMOTE_TEMPLATE);
        intent.putExtra("fileType", fileType);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The order matters. Views are bound before initDialog and initTopBar, which use them.
        // Intent extras are read before setMode, so the button label matches the launched mode. A
        // mode value matching none of the branches below leaves the WebView blank.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.wps_activity_new_excel);
        webView = findViewById(R.id.web_view);
        mTvRight = findViewById(R.id.tv_right);
        ivBack = findViewById(R.id.iv_back);
        initDialog();
        initTopBar();
        getExcelIntentData();
        setMode(mode);
        Log.d(TAG, " onCreate file mode:" + mode + " filePath：" + filePath);


        if (mode == NEW_FILE) {
            inputFileNameDialog();
        } else if (mode == EDIT_LOCAL_FILE) {
            openFile();//上传文件
        } else if (mode == EDIT_REMOTE_FILE) {
            prepareRemoteFile();//操作远端文件
        } else if (mode == PREVIEW_REMOTE_TEMPLATE) {
            // The id returned for the template preview replaces fileId. editTemplate later sends
            // that id to create the editable copy. Failures are only logged, with no loader and no
            // message.
            RemoteResp.previewTemplate(templateId, fileType, new LoadDataListener<WpsCommon>() {
                @Override
                public void onSuccess(WpsCommon data) {
                    fileId = data.getId();
                    startWebView(data.getPreview_url());
                }

                @Override
                public void onError(String msg) {
                    Log.e(TAG, "previewTemplate:" + msg);
                }

                @Override
                public void onStart() {

                }
            });
        }

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Disposing first stops pending callbacks before the loading dialog is cancelled and its
        // field set to null.
        disposables.dispose();
        destroyDialog();
    }


    @Override
    public void onBackPressed() {
        // A confirmed exit returns RESULT_OK with code 0 plus the file model when one was built.
        // Otherwise it returns code -1, which overwrites the 0 put just before.
        new QMUIDialog.MessageDialogBuilder(this)
                .setTitle("提示")
                .setMessage("确定要退出编辑吗？")
                .addAction("取消", (dialog, index) -> {
                    dialog.dismiss();
                })
                .addAction("确定", (dialog, index) -> {
                    dialog.dismiss();
                    Log.i("EditActivity","onBackPressed");
                    Intent intent = new Intent();
                    intent.putExtra("code", 0);
                    if (fileModel != null) {
                        intent.putExtra("wpsFileModel", fileModel);
                    } else {
                        intent.putExtra("code", -1);
                    }
                    setResult(RESULT_OK, intent);
                    finish();
                })
                .show();
    }

    /**
     * Stores the mode and relabels the top-right button. The click handler reads mode at click
     * time, so this call alone is enough to change what the button does.
     */
    private void setMode(int mode) {
        this.mode = mode;
        if (mode == PREVIEW_REMOTE_TEMPLATE) {
            mTvRight.setText("编辑");
        } else {
            mTvRight.setText("导出");
        }
    }

    //输入文件名
    private void inputFileNameDialog() {

        // The builder is captured by the confirm lambda so it can read the typed text. An empty
        // name keeps the dialog open and shows a toast. Cancelling finishes the activity, because
        // NEW_FILE mode has nothing to show without a name.
        QMUIDialog.EditTextDialogBuilder builder = new QMUIDialog.EditTextDialogBuilder(this);
        builder.setTitle("提示")
                .setPlaceholder("在此输入您的文件名")
                .setInputType(InputType.TYPE_CLASS_TEXT)
                .addAction("取消", (dialog, index) -> {
                    dialog.dismiss();
                    finish();
                })
                .addAction("确定", (dialog, index) -> {
                    CharSequence text = builder.getEditText().getText();
                    if (text != null && text.length() > 0) {
                        newFile(text.toString() + FileUtil.getFileExtName(fileType));
                        dialog.dismiss();

                    } else {
                        Toast.makeText(this, "请输入文件名", Toast.LENGTH_SHORT).show();
                    }
                })
                .setCancelable(false)
                .setCanceledOnTouchOutside(false)
                .show();
    }

    private void newFile(String newFileName) {
        showLoadDialog();
        Config appConfig = WpsClient.getAppConfig();
        Log.i(TAG, " newFile:" + newFileName);
        // Sends token, app id, environment, platform, file type and the full file name, for
        // example the typed name followed by the extension that FileUtil.getFileExtName returns
        // for fileType. The loader is hidden in onNext or onError.
        WpsClient.getInstance().wpsService().newFile(appConfig.getToken(), appConfig.getAppid(), appConfig.get_w_env(), fileType, appConfig.get_w_platform(), newFileName).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Observer<JsonObject>() {
            @Override
            public void onSubscribe(Disposable d) {
                disposables.add(d);
            }

            @Override
            public void onNext(JsonObject jsonObject) {
                hideLoadDialog();
                Log.i(TAG, "onNext:" + jsonObject.toString());
                try {
                    // The server signals success with code 0. Its numeric id is turned into a
                    // string, so 1024 becomes "1024". A missing field throws inside the try, and
                    // the catch shows "新建文件失败".
                    if (jsonObject.get("code").getAsInt() == 0) {
                        JsonObject data = jsonObject.getAsJsonObject("data");
                        String url = data.get("redirect_url").getAsString();
                        fileId = data.get("id").getAsInt() + "";
                        Log.i(TAG, "================" + jsonObject.toString());
                        if (fileModel == null) {
                            fileModel = new WpsFileModel();
                            fileModel.id = fileId;
                            fileModel.preview_url = url;
                        }
                        startWebView(url);
                    } else {
                        // For a non-zero code, the only way forward offered is leaving with code
                        // -1. Choosing "取消" leaves the user on an empty page.
                        new QMUIDialog.MessageDialogBuilder(EditActivity.this)
                                .setTitle("提示")
                                .setMessage("确定要退出编辑吗？")
                                .addAction("取消", (dialog, index) -> {
                                    dialog.dismiss();
                                })
                                .addAction("确定", (dialog, index) -> {
                                    dialog.dismiss();
                                    Intent intent = new Intent();
                                    intent.putExtra("code", -1);
                                    setResult(RESULT_OK, intent);
                                    finish();
                                })
                                .show();

                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    showTipDialog("新建文件失败", 2000);
                }
            }

            @Override
            public void onError(Throwable e) {
                e.printStackTrace();
                Log.i(TAG, "onError:" + e.toString());
                hideLoadDialog();
            }

            @Override
            public void onComplete() {
            }
        });
    }

    private void openFile() {
        uploadFileToOss();
    }

    /**
     * Asks the preview endpoint for the file identified by fileId and loads the returned
     * preview_url. The response is expected to hold a data object with that field.
     */
    private void prepareRemoteFile() {

        Config appConfig = WpsClient.getAppConfig();
        showLoadDialog();
        WpsClient.getInstance()
                .wpsService()
                .preview(appConfig.getToken(), fileId, appConfig.getAppid(), appConfig.get_w_env(), fileType, appConfig.get_w_platform())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<JsonObject>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        disposables.add(d);
                    }

                    @Override
                    public void onNext(JsonObject jsonObject) {
                        Log.i(TAG, "prepareRemoteFile jsonObject " + jsonObject.toString());
                        JsonObject data = jsonObject.get("data").getAsJsonObject();
                        String previewUrl = data.get("preview_url").getAsString();
                        startWebView(previewUrl);
                        hideLoadDialog();
                    }

                    @Override
                    public void onError(Throwable e) {
                        e.printStackTrace();
                        Log.e(TAG, "prepareRemoteFile onError" + e.getMessage());
                        hideLoadDialog();
                        // Any failure of this request, not only an expired login, shows the
                        // re-login message.
                        showTipDialog("登录信息过期，需要重新登录", 2000);
                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }

    /**
     * Returns silently, with no loader or message, when the path is null, empty or missing on
     * disk. The object key is 32 hex characters (a random UUID with its dashes removed) followed
     * by the extension FileUtil.getExtName takes from the file name.
     */
    private void uploadFileToOss() {
        Config appConfig = WpsClient.getAppConfig();

        if (TextUtils.isEmpty(filePath)) return;
        File file = new File(filePath);
        if (!file.exists()) return;
        String extName = FileUtil.getExtName(file.getName());
        String objectKey = UUID.randomUUID().toString().replace("-", "") + extName;
        showLoadDialog();
        OssManager.getInstance().updateWpsFileToIjjStatic(file.getAbsolutePath(), objectKey, appConfig.getAppid(), appConfig.getEnvString(), appConfig.getUserId(), new OssUploadListener() {
            // This listener's calling thread isn't fixed by this class, so loader changes are
            // posted to the main-thread handler. uploadInfoToServer can be called directly from
            // here because its Rx chain moves work to io and results to the main thread itself.
            @Override
            public void progress(int progress) {
                Log.i(TAG, "OssUploadProgress:" + progress);
            }

            @Override
            public void success(PutObjectRequest putObjectRequest, PutObjectResult putObjectResult) {
                Log.i(TAG, "OssUploadSuccess:" + putObjectRequest.toString());
                // The storage object key, not a full URL, is what gets sent to the server as
                // download_url.
                String objectKey = putObjectRequest.getObjectKey();
                String name = fileName;
                if (name == null || name.length() <= 0) {
                    name = file.getName();
                }
                //拿到文件上传链接之后请求后台服务，获得相关数据
                uploadInfoToServer(objectKey, name);
                // The loader is hidden as soon as registration starts, not when its response
                // arrives.
                handler.post(() -> hideLoadDialog());
            }

            @Override
            public void success(List<String> pathList) {
                Log.i(TAG, "OssUploadPathList:" + pathList.size());
            }

            @Override
            public void failure() {
                Log.e(TAG, "OssUploadFailure:");
                handler.post(() -> hideLoadDialog());
            }
        });
    }

    /**
     * Registers the uploaded object with the server by sending a JSON body. If building the JSON
     * fails, dataString stays empty and an empty body is still posted.
     */
    private void uploadInfoToServer(String downloadUrl, String name) {
        Log.d(TAG, "uploadInfoToServer downloadUrl:" + downloadUrl + " name:" + name);
        Config appConfig = WpsClient.getAppConfig();
        String dataString = "";
        try {
            JSONObject object = new JSONObject();
            object.put("download_url", downloadUrl);
            object.put("name", name);
            object.put("_w_app_id", appConfig.getAppid());
            object.put("_w_env", appConfig.get_w_env());
            object.put("_w_platform", appConfig.get_w_platform());
            object.put("file_type", fileType);
            dataString = object.toString();
            Log.d(TAG, dataString);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        MediaType type = MediaType.parse("application/json");
        RequestBody body = RequestBody.create(type, dataString);
        WpsClient.getInstance().wpsService().upload(appConfig.getToken(), body).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Observer<JsonObject>() {
            @Override
            public void onSubscribe(Disposable d) {
                disposables.add(d);
            }

            @Override
            public void onNext(JsonObject jsonObject) {
                Log.i(TAG, "uploadInfoToServer onNext" + jsonObject.toString());
                try {
                    // Here the id is read as a string, while newFile reads it as an int. Missing
                    // fields throw inside the try and show "编辑本地文件失败".
                    String previewUrl = jsonObject.get("data").getAsJsonObject().get("preview_url").getAsString();
                    fileId = jsonObject.get("data").getAsJsonObject().get("id").getAsString();

                    if (fileModel == null) {
                        fileModel = new WpsFileModel();
                        fileModel.id = fileId;
                        fileModel.preview_url = previewUrl;
                    }
                    startWebView(previewUrl);
                } catch (Exception e) {
                    e.printStackTrace();
                    showTipDialog("编辑本地文件失败", 3000);
                }
            }

            @Override
            public void onError(Throwable e) {
                e.printStackTrace();
                Log.e(TAG, "onError" + e.toString());
                showTipDialog("编辑本地文件失败", 3000);
            }

            @Override
            public void onComplete() {
            }
        });
    }

    /**
     * Absent extras come back as null and overwrite the "" field initializers. The only exception
     * is mode, which defaults to NEW_FILE. TextUtils.isEmpty checks elsewhere therefore handle
     * null as well as empty.
     */
    private void getExcelIntentData() {
        fileType = getIntent().getStringExtra("fileType");
        mode = getIntent().getIntExtra("mode", NEW_FILE);
        filePath = getIntent().getStringExtra("filePath");
        fileId = getIntent().getStringExtra("fileId");
        templateId = getIntent().getStringExtra("templateId");
        fileName = getIntent().getStringExtra("fileName");
    }

    /**
     * Configures the WebView and loads the URL. editTemplate calls this again on the same WebView,
     * which re-applies the settings and replaces both clients, so the token host follows the
     * newest URL.
     */
    @SuppressLint({"SetJavaScriptEnabled", "JavascriptInterface"})
    private void startWebView(String url) {
        WebSettings settings = webView.getSettings();
        settings.setDomStorageEnabled(true);
        //启动数据库存储
        settings.setDatabaseEnabled(true);
        //开启JavaScript支持
        settings.setJavaScriptEnabled(true);
        //允许加载网络图片
        settings.setBlockNetworkImage(false);
        settings.setJavaScriptCanOpenWindowsAutomatically(true);
        //支持文件访问
        settings.setAllowFileAccess(true);
        //添加支持缩放
        settings.setSupportZoom(true);
        //支持手势缩放
        settings.setBuiltInZoomControls(true);
        settings.setUseWideViewPort(true);
        settings.setSupportMultipleWindows(true);

        //设置编码格式
        settings.setDefaultTextEncodingName("utf-8");
        settings.setAppCacheEnabled(true);
        settings.setDomStorageEnabled(true);
        settings.setAppCacheMaxSize(Long.MAX_VALUE);
        // LOAD_NO_CACHE makes every load fetch from the network, even though app cache and DOM
        // storage are enabled above.
        settings.setCacheMode(WebSettings.LOAD_NO_CACHE);

        //向页面注入 WPS_GetToken 以提供登录 token，只给编辑器所在的主机
        Config config = WpsClient.getAppConfig();
        // Host of the editor URL, fixed when this method is called. Pages on any other host
        // reached later get no token script.
        String editorHost = Uri.parse(url).getHost();
        webView.setWebViewClient(new WebViewClient() {

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
                Log.d(TAG, "=============== onPageStarted");
                if (!isOnHost(editorHost, url)) return;
                // Defines a page function that returns the login token. It is injected at page
                // start and on every progress change, so it exists whenever during loading the
                // editor page calls it.
                String tokenScript = String.format("javascript:function WPS_GetToken(){return {token : '%s'} }", config.getToken());
                view.loadUrl(tokenScript);
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
            }

            @Override
            public void onLoadResource(WebView view, String url) {
                super.onLoadResource(view, url);
            }
        });
        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                super.onProgressChanged(view, newProgress);
                // Uses view.getUrl(), the WebView's current page, rather than the URL originally
                // loaded.
                if (!isOnHost(editorHost, view.getUrl())) return;
                String tokenScript = String.format("javascript:function WPS_GetToken(){return {token : '%s'} }", config.getToken());
                Log.i(TAG, "onProgressChanged:" + newProgress);
                view.loadUrl(tokenScript);
            }

            // These openFileChooser overloads are not part of the public WebChromeClient API.
            // Older WebView versions look them up by name. Each stores the single-Uri callback and
            // opens the image picker.
            public void openFileChooser(ValueCallback<Uri> valueCallback) {
                uploadMessage = valueCallback;
                openImageChooserActivity();
            }

            public void openFileChooser(ValueCallback valueCallback, String acceptType) {
                uploadMessage = valueCallback;
                openImageChooserActivity();
            }

            public void openFileChooser(ValueCallback<Uri> valueCallback, String acceptType, String capture) {
                uploadMessage = valueCallback;
                openImageChooserActivity();
            }

            @Override
            public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> filePathCallback, WebChromeClient.FileChooserParams fileChooserParams) {
                uploadMessageAboveL = filePathCallback;
                openImageChooserActivity();
                return true;
            }
        });
        webView.loadUrl(url);

    }

    /**
     * When returning from the picker, onActivityResult runs before onResume, so a chosen file has
     * already been delivered and both callbacks cleared. Any callback still pending here is
     * answered with null, which tells the WebView the choice was cancelled and lets it open a
     * chooser again.
     */
    @Override
    protected void onResume() {
        super.onResume();

        if (uploadMessage != null) {
            uploadMessage.onReceiveValue(null);
            uploadMessage = null;
        }

        if (uploadMessageAboveL != null) {
            uploadMessageAboveL.onReceiveValue(null);
            uploadMessageAboveL = null;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (requestCode == FILE_CHOOSER_REQUEST_CODE) {
            if (null == uploadMessage && null == uploadMessageAboveL) return;

            // Null when the picker was cancelled or returned no intent. Only the single-Uri
            // callback uses this value.
            Uri result = data == null || resultCode != RESULT_OK ? null : data.getData();

            if (uploadMessageAboveL != null) {
                onActivityResultAboveL(requestCode, resultCode, data);
            } else if (uploadMessage != null) {
                uploadMessage.onReceiveValue(result);
                uploadMessage = null;
            }
        }
    }

    /**
     * Builds the URI array for the newer callback. Multiple selections arrive in ClipData, one URI
     * per item. If the intent also carries a data string, that single URI replaces the array.
     * Picking three images with only ClipData gives three URIs, and a cancel gives null.
     */
    private void onActivityResultAboveL(int requestCode, int resultCode, Intent intent) {

        if (requestCode != FILE_CHOOSER_REQUEST_CODE || uploadMessageAboveL == null) return;

        Uri[] results = null;
        if (resultCode == Activity.RESULT_OK) {
            if (intent != null) {

                String dataString = intent.getDataString();
                ClipData clipData = intent.getClipData();

                if (clipData != null) {
                    results = new Uri[clipData.getItemCount()];
                    for (int i = 0; i < clipData.getItemCount(); i++) {
                        ClipData.Item item = clipData.getItemAt(i);
                        results[i] = item.getUri();
                    }
                }

                if (dataString != null)
                    results = new Uri[]{Uri.parse(dataString)};
            }
        }

        uploadMessageAboveL.onReceiveValue(results);
        uploadMessageAboveL = null;
    }


    /**
     * Export path: asks the server for the current file's download URL and name, downloads it into
     * a local file through OssManager, runs a media scan, and emits the File. The emitter never
     * completes, so only onNext or onError reach the observer.
     */
    private void downloadCurrentFile() {
        Config appConfig = WpsClient.getAppConfig();

        if (TextUtils.isEmpty(fileId)) {
            showTipDialog("获取文件id异常，保存失败", 2000);
            return;
        }
        showLoadDialog();
        WpsClient.getInstance().wpsService().getNewFile(appConfig.getToken(), fileId, appConfig.getAppid(), appConfig.get_w_env(), appConfig.get_w_platform()).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).map(result -> result.getData()).flatMap(remoteFile -> Observable.create(emitter -> {
            // The local target path comes from the remote name and download URL, as worked out by
            // FileUtil.createFilePath.
            File file = FileUtil.createFilePath(remoteFile.getName(), remoteFile.getDownload_url());
            OssManager.getInstance().downloadWps(file.getAbsolutePath(), remoteFile.getDownload_url(), new OssDownloadListener() {
                @Override
                public void success(String localPath) {
                    FileUtil.scan(localPath, EditActivity.this);
                    emitter.onNext(file);
                }

                @Override
                public void failure(Exception e) {
                    emitter.onError(new Exception("上传异常" + e.getMessage()));
                }
            });

        })).observeOn(AndroidSchedulers.mainThread()).subscribe(new Observer<Object>() {
            @Override
            public void onSubscribe(Disposable d) {
                disposables.add(d);
            }

            @Override
            public void onNext(Object o) {
                hideLoadDialog();
                // Two tip dialogs are created one after the other, and each is dismissed on its
                // own after 2000 ms.
                showTipDialog("导出本地成功", 2000);
                showTipDialog("路径：文件管理->excel_download", 2000);
            }

            @Override
            public void onError(Throwable e) {
                showTipDialog("导出本地失败", 2000);
                Log.d(TAG, "downloadCurrentFile onError:" + e.getMessage());
                hideLoadDialog();
            }

            @Override
            public void onComplete() {

            }
        });
    }

    /**
     * One loading dialog is built once and shown or hidden repeatedly by every request. It must
     * exist before any request starts.
     */
    private void initDialog() {
        loadingDialog = new QMUITipDialog.Builder(this).setIconType(QMUITipDialog.Builder.ICON_TYPE_LOADING).setTipWord("正在加载").create();
    }

    /**
     * After this, hideLoadDialog does nothing, because it checks for null.
     */
    private void destroyDialog() {
        loadingDialog.cancel();
        loadingDialog = null;
    }

    private void showLoadDialog() {
        loadingDialog.show();
    }

    /**
     * Builds a new dialog on each call and dismisses it after delay milliseconds through the
     * main-thread handler.
     */
    private void showTipDialog(String tipWord, long delay) {

        QMUITipDialog messageDialog = new QMUITipDialog.Builder(this)
                .setTipWord(tipWord)
                .create();
        messageDialog.show();
        handler.postDelayed(() -> {
            messageDialog.dismiss();
        }, delay);

    }

    private void hideLoadDialog() {
        if (loadingDialog != null) {
            loadingDialog.dismiss();
        }
    }

    private void initTopBar() {

        // The action depends on mode at click time. Template preview edits, and every other mode
        // exports.
        mTvRight.setOnClickListener(v -> {
            if(mode == PREVIEW_REMOTE_TEMPLATE) {
                editTemplate();
            } else {
                exportFile();
            }

        });

        ivBack.setOnClickListener(v -> {
            onBackPressed();
        });

    }

    private void editTemplate() {
        // Sends the template's fileId and receives an editable copy. The copy's id becomes fileId,
        // so a later export downloads the copy. Switching to EDIT_REMOTE_FILE relabels the button
        // to export. Errors are ignored.
        RemoteResp.editPublicTemplate(fileId, fileType, new LoadDataListener<WpsCommon>() {
            @Override
            public void onSuccess(WpsCommon data) {
                fileId = data.getId();
                startWebView(data.getPreview_url());
                setMode(EDIT_REMOTE_FILE);
            }

            @Override
            public void onError(String msg) {

            }

            @Override
            public void onStart() {

            }
        });
    }

    private void exportFile() {
        //判断是否可以导出文件
        if (WpsHelper.getBizCallBack() != null) {
            if (!WpsHelper.getBizCallBack().canImportFile()) {
                return;
            }
        }

        showDownloadTipDialog();

    }



    /**
     * The export downloads the copy stored on the server, so the dialog asks the user to save a
     * version in the editor first. Confirming starts downloadCurrentFile.
     */
    private void showDownloadTipDialog() {
        new QMUIDialog.MessageDialogBuilder(this)
                .setTitle("提示")
                .setMessage("为确保您保存为最新版本，请先点击页面右上角“设置”按钮中的“保存版本”，再进行导出")
                .addAction("取消", (dialog, index) -> {
                    dialog.dismiss();
                })
                .addAction("确定", (dialog, index) -> {
                    dialog.dismiss();
                    downloadCurrentFile();

                })
                .show();
    }

    /**
     * Compares only hosts, so any path on the editor host matches. A null page URL never matches.
     */
    private static boolean isOnHost(String host, String pageUrl) {
        return pageUrl != null && TextUtils.equals(host, Uri.parse(pageUrl).getHost());
    }

    private void openImageChooserActivity() {
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
        intent.addCategory(Intent.CATEGORY_OPENABLE);
        intent.setType("image/*");
        startActivityForResult(Intent.createChooser(intent, "Image Chooser"), FILE_CHOOSER_REQUEST_CODE);
    }

}
