/*
 * Gates debug output behind one static switch, openLog, which starts false and which initLog sets
 * from the device state. Every output method checks that switch before writing under the shared
 * tag, so initLog must run first for messages to appear. The switch is public, so other code can
 * also change it directly.
 */
package com.ad.goply.letag;

import android.content.Context;
import android.os.Environment;
import android.provider.Settings;
import android.util.Log;

import java.io.File;

/**
 * @description 日志
 */

public class Logger {
    private static final String TAG = "devuser";
    /**
     * Each output method reads this without synchronization; it stays false until initLog or
     * another caller sets it.
     */
    public static boolean openLog = false;

    /**
     * Turns logging on if either the marker file exists under external storage or the device's
     * Android ID is in the fixed list. It only sets openLog back to false when one of the checks
     * throws, so a later call clears an earlier true value only if the storage check fails.
     */
    public static void initLog(Context context) {
        // 下面情况打开log
        // 1.外部存储中的调试标记文件存在
        try {
            String path = ".aa/aa/aa/aaa.txt";
            path = Environment.getExternalStorageDirectory().getPath() + "/" + path;
            File file = new File(path);
            if (file.exists()) {
                openLog = true;
            }
        } catch (Exception e) {
            openLog = false;
        }
        // 2,指定设备
        if (!openLog) {
            try {
                // Settings.Secure.getString can return null when no ID is available; the call to
                // equals then throws, and the catch below leaves logging off.
                String androidId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
                if (androidId.equals("5f2cfe14c7161889") || androidId.equals("853c6c49e56aefbb")
                        || androidId.equals("3f716486a5095bf8") || androidId.equals("1dbf13b118d6069c")
                        || androidId.equals("7ec0ca2583f5451b") || androidId.equals("56ba96b1b278e6ad")
                        || androidId.equals("326c9e8d1503bf28") || androidId.equals("1fb1e79b68212ba2")
                        || androidId.equals("4d98a961e5b088cb") || androidId.equals("bbefbd32d8743f40")
                        || androidId.equals("655e42234ecf580e")) {
                    openLog = true;
                }
            } catch (Exception e) {
                openLog = false;
            }
        }
    }

    public static void i(String info) {
        if (openLog) {
            Log.e(TAG, info);
        }
    }

    public static void e(String info) {
        if (openLog) {
            Log.e(TAG, info);
        }
    }

    public static void w(String info) {
        if (openLog) {
            Log.e(TAG, info);
        }
    }

    public static void d(String info) {
        if (openLog) {
            Log.e(TAG, info);
        }
    }

    public static void v(String info) {
        if (openLog) {
            Log.e(TAG, info);
        }
    }

    /**
     * Ignores a null exception or one without a stack trace; otherwise, while logging is on, it
     * writes the message and then the full trace string under the shared tag.
     */
    public static void printStackTrace(Exception e) {
        if (e != null && e.getStackTrace() != null) {
            if (openLog) {
                if (e.getMessage() == null)
                    return;
                Log.e(TAG, e.getMessage());
                Log.e(TAG, Log.getStackTraceString(e));
            }
            e.printStackTrace();
        }
    }
}
