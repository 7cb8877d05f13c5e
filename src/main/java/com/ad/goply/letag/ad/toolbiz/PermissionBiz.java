/*
 * Checks and requests external-storage access through a lazily created singleton.
 * checkSelfPermission tests only the read permission, while requestPermissions asks for both read
 * and write. Below API 23 the check reports true and no request is made, since those levels grant
 * these permissions at install time.
 */
package com.ad.goply.letag.ad.toolbiz;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;

import com.ad.goply.letag.Logger;

public class PermissionBiz {

    public static final String SYSTEM_ALERT_WINDOW = "android.permission.SYSTEM_ALERT_WINDOW";
    public static final String READ_EXTERNAL_STORAGE = "android.permission.READ_EXTERNAL_STORAGE";
    public static final String WRITE_EXTERNAL_STORAGE = "android.permission.WRITE_EXTERNAL_STORAGE";
    public static final String[] STORAGE = new String[]{READ_EXTERNAL_STORAGE, WRITE_EXTERNAL_STORAGE};

    private static PermissionBiz instance = null;

    private PermissionBiz() {

    }

    public static PermissionBiz getInstance() {
        if (instance == null) {
            instance = new PermissionBiz();
        }
        return instance;
    }

    public boolean checkSelfPermission(Context context) {
        // Stays true when the API-level check is skipped or an exception is thrown, so failures
        // read as granted.
        boolean b = true;
        try {

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                if (ContextCompat.checkSelfPermission(context, READ_EXTERNAL_STORAGE) !=
                        PackageManager.PERMISSION_GRANTED) {
                    Logger.i("未获取到读取文件权限");
                    b = false;
                } else {
                    Logger.i("读取文件权限已获取");
                    b = true;
                }
            }
        } catch (Exception e) {
            Logger.printStackTrace(e);
        }

        return b;
    }


    public void requestPermissions(final Activity activity) {
        try {
            // Posted to the UI thread so that callers on worker threads can ask. The result
            // reaches the activity's onRequestPermissionsResult with request code 100.
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                        ActivityCompat.requestPermissions(activity, STORAGE, 100);
                    }
                }
            });
        } catch (Exception e) {
            Logger.printStackTrace(e);
        }
    }
}
