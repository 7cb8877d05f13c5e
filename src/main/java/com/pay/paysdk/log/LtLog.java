/*
 * Keeps one lazily created instance behind a synchronized getter that ignores the context, and
 * sendLog only writes its four arguments to the local log.
 */
package com.pay.paysdk.log;

import android.content.Context;

import com.ad.goply.letag.Logger;

/**
 * 支付日志: type 1 = charge requested, 2 = charge succeeded.
 */
public class LtLog {

    private static LtLog instance = null;

    public static synchronized LtLog getInstance(Context context) {
        if (instance == null) {
            instance = new LtLog();
        }
        return instance;
    }

    public void sendLog(int type, int point, String price, int flag) {
        Logger.i("pay log type=" + type + " point=" + point + " price=" + price + " flag=" + flag);
    }
}
