/*
 * Hands a file to a named activity in another app. It first checks that the target package is
 * installed, then turns the file into a content uri through FileProvider and starts an ACTION_SEND
 * intent that grants read access to that uri. Callers reach it through one process-wide instance
 * built on the application context.
 */
package com.fenvidor.excel.utils;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;

import androidx.core.content.FileProvider;

import com.viterbi.common.utils.ToastUtils;

import java.io.File;

/** Sends a file to QQ or WeChat through an ACTION_SEND intent with a FileProvider uri. */
public class ShareFileUtil {
    /**
     * Must match a FileProvider authority declared for this app; otherwise getUriForFile throws
     * IllegalArgumentException, as it also does for a file outside the provider's configured
     * paths.
     */
    private static final String AUTHORITY = "com.fenvidor.excel.fileprovider";
    private static ShareFileUtil instance;
    private final Context context;

    private ShareFileUtil(Context context) {
        // The cached instance holds the application context rather than a screen, so starting an
        // activity from it needs FLAG_ACTIVITY_NEW_TASK, which share sets.
        this.context = context.getApplicationContext();
    }

    public static synchronized ShareFileUtil getInstance(Context context) {
        // Only the first caller's context is used; every later call returns the same instance.
        if (instance == null) {
            instance = new ShareFileUtil(context);
        }
        return instance;
    }

    public void shareFileToQQ(File file) {
        share(file, "com.tencent.mobileqq", "com.tencent.mobileqq.activity.JumpActivity", "QQ");
    }

    public void shareWechatFriend(File file, boolean isTimeLine) {
        share(file, "com.tencent.mm", isTimeLine ? "com.tencent.mm.ui.tools.ShareToTimeLineUI"
                : "com.tencent.mm.ui.tools.ShareImgUI", "微信");
    }

    private void share(File file, String pkg, String cls, String appName) {
        try {
            // Throws NameNotFoundException when the package is absent, which becomes a toast and
            // an early return instead of a failed startActivity.
            context.getPackageManager().getPackageInfo(pkg, 0);
        } catch (PackageManager.NameNotFoundException e) {
            ToastUtils.showShort("请先安装" + appName);
            return;
        }
        Uri uri = FileProvider.getUriForFile(context, AUTHORITY, file);
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setComponent(new ComponentName(pkg, cls));
        // A wildcard type lets the target accept any file kind.
        intent.setType("*/*");
        intent.putExtra(Intent.EXTRA_STREAM, uri);
        // The read grant lets the receiving app open the content uri.
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }
}
