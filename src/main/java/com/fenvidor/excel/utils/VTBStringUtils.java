/*
 * Static string helpers that keep no state. They build query urls, map a document's file ending to
 * a one-letter type code, map a type name to an ending, and print byte sizes.
 */
package com.fenvidor.excel.utils;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.Locale;
import java.util.Map;

public class VTBStringUtils {

    public static String getUrl(String url, Map<String, String> params) {
        StringBuilder sb = new StringBuilder(url);
        // Uses '&' when the url already has a query, so params extend it: getUrl("a?x=1", {k:"v
        // w"}) gives a?x=1&k=v+w.
        char sep = url.contains("?") ? '&' : '?';
        try {
            for (Map.Entry<String, String> e : params.entrySet()) {
                // Keys and values are form-encoded in UTF-8, so a space becomes '+'.
                sb.append(sep).append(URLEncoder.encode(e.getKey(), "UTF-8"))
                        .append('=').append(URLEncoder.encode(e.getValue(), "UTF-8"));
                // Every pair after the first is joined with '&'.
                sep = '&';
            }
        } catch (UnsupportedEncodingException e) {
            // UTF-8 support is required of every Java runtime, so this branch is not expected to
            // run.
            throw new IllegalStateException(e);
        }
        return sb.toString();
    }

    /** "w", "s" or "p" from the ending of a file url or path; "" for any other ending. */
    public static String getModelType(String url) {
        // Matching ignores case and treats null as no ending, so "A.XLSX" gives "s" and null gives
        // "".
        String u = url == null ? "" : url.toLowerCase(Locale.ROOT);
        if (u.endsWith(".doc") || u.endsWith(".docx")) {
            return "w";
        } else if (u.endsWith(".xls") || u.endsWith(".xlsx")) {
            return "s";
        } else if (u.endsWith(".ppt") || u.endsWith(".pptx")) {
            return "p";
        }
        return "";
    }

    /** The path with the ending of the WpsFileType name (word, excel, ppt), unchanged when it has it. */
    public static String getModeEndsWith(String typeName, String path) {
        String ext;
        if ("word".equals(typeName)) {
            ext = ".docx";
        } else if ("excel".equals(typeName)) {
            ext = ".xlsx";
        } else if ("ppt".equals(typeName)) {
            ext = ".pptx";
        } else {
            return path;
        }
        // Checks the ending without regard to case but keeps the caller's text: ("excel",
        // "a.XLSX") stays as it is, while ("excel", "a.xls") becomes a.xls.xlsx.
        return path.toLowerCase(Locale.ROOT).endsWith(ext) ? path : path + ext;
    }

    /** Name of the template catalogue for a WpsFileType name. */
    public static String getFileNameWithType(String type) {
        if ("word".equals(type)) {
            return "word";
        } else if ("ppt".equals(type)) {
            return "ppt";
        }
        // Any other type, null included, falls back to "excel".
        return "excel";
    }

    /**
     * Uses 1024-based units with one decimal, so 1023 gives 1023B and 1536 gives 1.5KB.
     * 1024*1024*1024 still fits in an int, so comparing it with the long size does not overflow.
     */
    public static String generatorFileSizeStrValue(long size) {
        if (size < 1024) {
            return size + "B";
        } else if (size < 1024 * 1024) {
            return String.format(Locale.US, "%.1fKB", size / 1024f);
        } else if (size < 1024 * 1024 * 1024) {
            return String.format(Locale.US, "%.1fMB", size / (1024f * 1024));
        }
        return String.format(Locale.US, "%.1fGB", size / (1024f * 1024 * 1024));
    }
}
