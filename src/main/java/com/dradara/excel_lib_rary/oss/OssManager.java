/*
 * Lazily built singleton wrapping one OSS client, bound to the bucket and endpoint from
 * WpsClient's shared Config. downloadWps streams an object into a local file.
 * updateWpsFileToIjjStatic uploads a local file under a per-app, per-environment, per-user prefix
 * and reports percent progress. Both report through their listener interfaces asynchronously.
 * getAuthUrl signs a time-limited link. The constructor reads Utils.getApp(), so Utils.init must
 * have run first.
 */
package com.dradara.excel_lib_rary.oss;

import com.alibaba.sdk.android.oss.ClientConfiguration;
import com.alibaba.sdk.android.oss.ClientException;
import com.alibaba.sdk.android.oss.OSS;
import com.alibaba.sdk.android.oss.OSSClient;
import com.alibaba.sdk.android.oss.ServiceException;
import com.alibaba.sdk.android.oss.callback.OSSCompletedCallback;
import com.alibaba.sdk.android.oss.common.auth.OSSPlainTextAKSKCredentialProvider;
import com.alibaba.sdk.android.oss.model.GetObjectRequest;
import com.alibaba.sdk.android.oss.model.GetObjectResult;
import com.alibaba.sdk.android.oss.model.PutObjectRequest;
import com.alibaba.sdk.android.oss.model.PutObjectResult;
import com.blankj.utilcode.util.Utils;
import com.dradara.excel_lib_rary.config.Config;
import com.dradara.excel_lib_rary.data.net.WpsClient;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Reads and writes the WPS files in the OSS bucket of Config (path-style requests).
 */
public class OssManager {
    private static final String ACCESS_KEY_ID = "excel-app";
    private static final String ACCESS_KEY_SECRET = "excel-app-secret";
    /**
     * 30 * 60 = 1800 seconds, the lifetime of links returned by getAuthUrl.
     */
    private static final long AUTH_URL_EXPIRE_SECONDS = 30 * 60;
    private static volatile OssManager instance;

    private final OSS oss;
    private final String bucket;

    private OssManager() {
        Config config = WpsClient.getAppConfig();
        ClientConfiguration conf = new ClientConfiguration();
        conf.setPathStyleAccessEnable(true);
        bucket = config.getOssBucket();
        oss = new OSSClient(Utils.getApp(), config.getOssEndpoint(),
                new OSSPlainTextAKSKCredentialProvider(ACCESS_KEY_ID, ACCESS_KEY_SECRET), conf);
    }

    public static OssManager getInstance() {
        if (instance == null) {
            synchronized (OssManager.class) {
                if (instance == null) {
                    instance = new OssManager();
                }
            }
        }
        return instance;
    }

    public void downloadWps(String localPath, String key, OssDownloadListener listener) {
        oss.asyncGetObject(new GetObjectRequest(bucket, key), new OSSCompletedCallback<GetObjectRequest, GetObjectResult>() {
            @Override
            public void onSuccess(GetObjectRequest request, GetObjectResult result) {
                File file = new File(localPath);
                // Missing parent directories are created so FileOutputStream can open the target
                // path.
                file.getParentFile().mkdirs();
                // Both streams are closed by try-with-resources; the object is copied in 8 KB
                // chunks until read returns -1.
                try (InputStream in = result.getObjectContent(); OutputStream out = new FileOutputStream(file)) {
                    byte[] buffer = new byte[8192];
                    int len;
                    while ((len = in.read(buffer)) != -1) {
                        out.write(buffer, 0, len);
                    }
                } catch (IOException e) {
                    // After an I/O failure the method returns, so success is never reported for a
                    // partial file.
                    listener.failure(e);
                    return;
                }
                listener.success(localPath);
            }

            @Override
            public void onFailure(GetObjectRequest request, ClientException clientException, ServiceException serviceException) {
                // The client-side exception is reported when present, otherwise the service one.
                listener.failure(clientException != null ? clientException : serviceException);
            }
        });
    }

    /**
     * Uploads the file under appId/env/userId/key; the key used is putObjectRequest.getObjectKey().
     */
    public void updateWpsFileToIjjStatic(String localPath, String key, String appId, String env, String userId, OssUploadListener listener) {
        // With appId "a", env "1", userId "3f2a" and key "b.xlsx", the object key is
        // "a/1/3f2a/b.xlsx".
        PutObjectRequest put = new PutObjectRequest(bucket, appId + "/" + env + "/" + userId + "/" + key, localPath);
        // Multiplying before dividing, in long arithmetic, keeps precision: 512 of 2048 bytes
        // gives 51200 / 2048 = 25 percent.
        put.setProgressCallback((request, currentSize, totalSize) -> listener.progress((int) (currentSize * 100 / totalSize)));
        oss.asyncPutObject(put, new OSSCompletedCallback<PutObjectRequest, PutObjectResult>() {
            @Override
            public void onSuccess(PutObjectRequest request, PutObjectResult result) {
                listener.success(request, result);
            }

            @Override
            public void onFailure(PutObjectRequest request, ClientException clientException, ServiceException serviceException) {
                // The exceptions are not forwarded, so the listener learns only that the upload
                // failed.
                listener.failure();
            }
        });
    }

    public String getAuthUrl(String key) {
        try {
            // A signing failure is printed and turned into null, so callers must handle a null
            // URL.
            return oss.presignConstrainedObjectURL(bucket, key, AUTH_URL_EXPIRE_SECONDS);
        } catch (ClientException e) {
            e.printStackTrace();
            return null;
        }
    }
}
