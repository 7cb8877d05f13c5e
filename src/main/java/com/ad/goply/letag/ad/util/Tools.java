package com.ad.goply.letag.ad.util;

import android.content.Context;
import android.content.pm.PackageManager;

import java.security.MessageDigest;

public class Tools {

    /**
     * 资源名混淆: the stored name of an asset or resource is "c" + the first 16 hex digits of
     * the MD5 of its plain name. One way only.
     */
    public static String confuseWord(String word) {
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(word.getBytes("UTF-8"));
            StringBuilder sb = new StringBuilder("c");
            for (int i = 0; i < 8; i++) {
                sb.append(String.format("%02x", digest[i] & 0xff));
            }
            return sb.toString();
        } catch (Exception e) {
            return word;
        }
    }

    public static boolean isInstall(Context context, String packageName) {
        try {
            context.getPackageManager().getPackageInfo(packageName, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }
}
