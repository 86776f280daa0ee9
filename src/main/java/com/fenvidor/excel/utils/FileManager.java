/*
 * Lazily created singleton that makes the excel_download folder under external storage. It keeps
 * the folder's absolute path with a trailing separator, so callers can append a file name
 * directly.
 */
package com.fenvidor.excel.utils;

import android.content.Context;
import android.os.Environment;

import java.io.File;

/** The download folder excel_download on external storage, shared with the Excel library's FileUtil. */
public class FileManager {
    private static FileManager instance;
    private String wps_down_load_path;

    private FileManager(Context context) {
        initWpsInfo(context);
    }

    public static synchronized FileManager getInstance(Context context) {
        if (instance == null) {
            // Only the first call creates the instance; synchronized keeps concurrent first calls
            // from building two.
            instance = new FileManager(context);
        }
        return instance;
    }

    public void initWpsInfo(Context context) {
        File dir = new File(Environment.getExternalStorageDirectory(), "excel_download");
        dir.mkdirs();
        wps_down_load_path = dir.getAbsolutePath() + File.separator;
    }

    public String getWps_down_load_path() {
        return wps_down_load_path;
    }
}
