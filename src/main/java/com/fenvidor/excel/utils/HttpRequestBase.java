/*
 * Downloads a url into a local file through one shared OkHttpClient and reports progress, failure
 * or success through DownloadListener. download builds the request and enqueues it, and the
 * callback streams the body to disk. Every listener call therefore arrives asynchronously, except
 * the failure for a url that cannot be parsed, which is reported before download returns.
 */
package com.fenvidor.excel.utils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

public class HttpRequestBase {
    private static final OkHttpClient client = new OkHttpClient();

    /** GETs url into the file at path on OkHttp's worker thread; the listener is called on that thread. */
    public static void download(String url, final String path, final DownloadListener listener) {
        Request request;
        try {
            request = new Request.Builder().url(url).build();
        } catch (IllegalArgumentException | NullPointerException e) {
            listener.onDownloadFailed();
            return;
        }
        client.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                listener.onDownloadFailed();
            }

            @Override
            public void onResponse(Call call, Response response) {
                File file = new File(path);
                // try-with-resources closes the body on every path, including the early failure
                // return.
                try (ResponseBody body = response.body()) {
                    if (!response.isSuccessful() || body == null) {
                        listener.onDownloadFailed();
                        return;
                    }
                    File parent = file.getParentFile();
                    if (parent != null) {
                        parent.mkdirs();
                    }
                    long total = body.contentLength();
                    long sum = 0;
                    byte[] buf = new byte[8192];
                    try (InputStream in = body.byteStream(); OutputStream out = new FileOutputStream(file)) {
                        int len;
                        while ((len = in.read(buf)) != -1) {
                            out.write(buf, 0, len);
                            sum += len;
                            // Progress is reported only when the length is known, since
                            // contentLength is -1 otherwise. For example, 4096 bytes read of 8192
                            // gives 50.
                            if (total > 0) {
                                listener.onDownloading((int) (sum * 100 / total));
                            }
                        }
                    }
                } catch (IOException e) {
                    // On a read or write error the partly written file is deleted before the
                    // failure is reported.
                    file.delete();
                    listener.onDownloadFailed();
                    return;
                }
                // Reached only after both streams closed without an IOException.
                listener.onDownloadSuccess(path);
            }
        });
    }

    public interface DownloadListener {
        void onDownloadSuccess(String path);

        void onDownloadFailed();

        void onDownloading(int progress);
    }
}
