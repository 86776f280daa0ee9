/*
 * Static helpers: a shared host callback, and opening a template in EditActivity.
 */
package com.dradara.excel_lib_rary.util;

import android.content.Context;

import com.dradara.excel_lib_rary.ui.EditActivity;

public class WpsHelper {
    private static BizCallBack bizCallBack;

    public static BizCallBack getBizCallBack() {
        return bizCallBack;
    }

    public static void openTemplate(Context context, String id, String url) {
        // The type letter comes from the URL ending, so "x.xls" gives "s". An unsupported ending
        // throws IllegalArgumentException before previewTemplateFile is called.
        EditActivity.previewTemplateFile(context, id, FileUtil.getServerArgumentFileType(url));
    }

    /**
     * Lets the host app allow or refuse exporting and importing files.
     */
    public interface BizCallBack {
        boolean canImportFile();
    }
}
