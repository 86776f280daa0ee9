/*
 * Upload callbacks: percent progress, success for one put or for a list of paths, and failure.
 */
package com.dradara.excel_lib_rary.oss;

import com.alibaba.sdk.android.oss.model.PutObjectRequest;
import com.alibaba.sdk.android.oss.model.PutObjectResult;

import java.util.List;

public interface OssUploadListener {
    void progress(int progress);

    void success(PutObjectRequest putObjectRequest, PutObjectResult putObjectResult);

    void success(List<String> pathList);

    void failure();
}
