package com.dradara.excel_lib_rary.util;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;

import java.io.File;
import java.util.Locale;
import java.util.Random;

public class FileUtil {
    private static final Random RANDOM = new Random();

    /**
     * "s", "w" or "p" for a spreadsheet, document or presentation ending; throws for any other.
     */
    public static String getServerArgumentFileType(String url) {
        // Matching ignores case, so "A.XLSX" gives "s".
        String ext = getExtName(url).toLowerCase(Locale.ROOT);
        if (ext.equals(".xlsx") || ext.equals(".xls")) {
            return "s";
        } else if (ext.equals(".docx") || ext.equals(".doc")) {
            return "w";
        } else if (ext.equals(".pptx") || ext.equals(".ppt")) {
            return "p";
        }
        throw new IllegalArgumentException("unknown file type: " + url);
    }

    public static String generateRandomViewCountString() {
        // nextInt(9000) + 1000 ranges from 1000 to 9999, so the count always has four digits.
        return (RANDOM.nextInt(9000) + 1000) + "人看过";
    }

    /**
     * A file in the public excel_download folder, named name with the ending of url.
     */
    public static File createFilePath(String name, String url) {
        File dir = new File(Environment.getExternalStorageDirectory(), "excel_download");
        dir.mkdirs();
        String ext = getExtName(name);
        // Example: name "report.doc" with url ".../a.xlsx" gives excel_download/report.xlsx. A
        // name with no ending keeps all its text.
        String base = name.substring(0, name.length() - ext.length());
        return new File(dir, base + getExtName(url));
    }

    public static void scan(String path, Context context) {
        context.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(new File(path))));
    }

    public static String getFileExtName(String fileType) {
        if ("s".equals(fileType)) {
            return ".xlsx";
        } else if ("w".equals(fileType)) {
            return ".docx";
        } else if ("p".equals(fileType)) {
            return ".pptx";
        }
        // An unknown or null type gives an empty ending.
        return "";
    }

    /**
     * The ending of fileName with its dot, or "" when the last name segment has none.
     */
    public static String getExtName(String fileName) {
        int dot = fileName.lastIndexOf('.');
        // A dot before the last '/' belongs to a folder name, so "a.b/c" has no ending.
        if (dot < 0 || dot < fileName.lastIndexOf('/')) {
            return "";
        }
        return fileName.substring(dot);
    }
}
