/*
 * Reads the product and charge details from the starting intent, launches a purchase through the
 * helper stored by setCallBack, and finishes when the flow ends. A failed purchase, or a missing
 * helper, is reported to the stored callback with code 2 plus the point and payStr from the
 * intent.
 */
package com.ui.pay;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.ad.goply.letag.Logger;
import com.pay.paysdk.LtPayCb;
import com.ui.gputil.IabHelper;
import com.ui.gputil.IabResult;
import com.ui.gputil.Purchase;

/**
 * 支付界面: runs the billing helper's purchase flow for the item PayGp passes, then closes.
 * A success is delivered by PayGp's inventory query and consume, so only failures are reported here.
 */
public class PayUI extends Activity {

    /**
     * Static so they can be handed over before this activity starts. They stay set until replaced,
     * and without a prior setCallBack the purchase fails at once.
     */
    private static IabHelper mHelper = null;
    private static LtPayCb mCallBack = null;

    public static void setCallBack(IabHelper helper, LtPayCb cb) {
        mHelper = helper;
        mCallBack = cb;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        // point defaults to 0 and payStr to null when the extras are absent. Both are passed back
        // unchanged on failure.
        final int point = intent.getIntExtra("point", 0);
        final String payStr = intent.getStringExtra("payStr");
        String productId = intent.getStringExtra("productId");
        String itemType = intent.getStringExtra("ItemType");
        Logger.d("PayUI " + itemType + " " + productId + " point=" + point + " price=" + intent.getStringExtra("price")
                + " position=" + intent.getStringExtra("payPosition"));
        if (mHelper == null) {
            payFailed(point, payStr);
            return;
        }
        mHelper.launchPurchaseFlow(productId, itemType, new IabHelper.OnIabPurchaseFinishedListener() {
            public void onIabPurchaseFinished(IabResult result, Purchase info) {
                Logger.d("PayUI purchase finished: " + result + " " + info);
                if (result.isFailure()) {
                    payFailed(point, payStr);
                } else {
                    finish();
                }
            }
        });
    }

    private void payFailed(int point, String payStr) {
        if (mCallBack != null) {
            // The result array is point as text followed by payStr: point 3 with payStr "gold"
            // gives ["3", "gold"]. finish runs even when no callback is set.
            mCallBack.LtPayResult(2, new String[]{String.valueOf(point), payStr});
        }
        finish();
    }
}
