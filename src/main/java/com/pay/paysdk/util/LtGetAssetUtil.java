/*
 * Provides a lazily created instance that shows a plain message dialog and a static check for a
 * connected network.
 */
package com.pay.paysdk.util;

import android.app.AlertDialog;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public class LtGetAssetUtil {

    private static LtGetAssetUtil instance = null;

    public static synchronized LtGetAssetUtil getInstance() {
        if (instance == null) {
            instance = new LtGetAssetUtil();
        }
        return instance;
    }

    /**
     * True when the active network is connected.
     */
    public static boolean IsHaveInternets(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // A missing ConnectivityManager and no active network both count as offline, giving false
        // rather than an exception.
        NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    public void showAlertDialog(Context context, String msg) {
        // The ok button has no listener, so it only closes the dialog. The context must be able to
        // show windows, such as an activity.
        new AlertDialog.Builder(context)
                .setMessage(msg)
                .setPositiveButton("ok", null)
                .show();
    }
}
