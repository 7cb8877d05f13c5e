/*
 * Static helpers with no state of their own: they read a bundled asset as text, check that
 * external storage is mounted, create a directory path and take a file name from a URL.
 */
package com.ad.goply.letag.ad.channeltype.adself.util;

import android.content.Context;
import android.os.Environment;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;

public class FileUtil {

    /**
     * The whole asset as UTF-8 text, or "" when it cannot be read.
     */
    public static String readAssetsTxt(Context context, String name) {
        try {
            InputStream in = context.getAssets().open(name);
            try {
                ByteArrayOutputStream out = new ByteArrayOutputStream();
                byte[] buffer = new byte[4096];
                int len;
                // read returns -1 only at end of stream, so the whole asset is buffered before it
                // is decoded.
                while ((len = in.read(buffer)) != -1) {
                    out.write(buffer, 0, len);
                }
                return out.toString("UTF-8");
            } finally {
                in.close();
            }
        } catch (Exception e) {
            e.printStackTrace();
            return "";
        }
    }

    public static boolean hasSdCard() {
        return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
    }

    /**
     * Creates the directory and any missing parents; an existing path is left as it is.
     */
    public static void sureDirExists(String dirPath) {
        File dir = new File(dirPath);
        if (!dir.exists()) {
            dir.mkdirs();
        }
    }

    /**
     * The last path segment of the URL, e.g. "a.png" for "http://host/img/a.png".
     */
    public static String getFileNameFromDownloadUrl(String url) {
        // A URL with no slash is returned whole, because lastIndexOf gives -1; a URL ending in a
        // slash gives an empty string.
        return url.substring(url.lastIndexOf('/') + 1);
    }
}
