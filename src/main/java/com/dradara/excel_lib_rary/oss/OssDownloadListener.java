/*
 * Outcome of a download: the local file path on success, or the exception.
 */
package com.dradara.excel_lib_rary.oss;

public interface OssDownloadListener {
    void success(String localPath);

    void failure(Exception e);
}
