/*
 * Lazy singleton with one static helper that turns Flurry logging on when OnlineSDKAdApi.ad_type
 * equals "03".
 */
package com.pay.paysdk.biz;

import com.ad.goply.letag.ad.OnlineSDKAdApi;
import com.log.channel.flurry.FlurryLog;

public class PayManage {

    private static PayManage instance = null;
    private PayManage() {
    }

    public static PayManage getInstance() {
        if (instance == null) {
            instance = new PayManage();
        }
        return instance;
    }

    public static void isOnFlurry() {

        // Any other value, including null, leaves the Flurry switch untouched.
        if ("03".equals(OnlineSDKAdApi.ad_type)) {
            FlurryLog.flurrySwitch(true);
        }
    }


}
