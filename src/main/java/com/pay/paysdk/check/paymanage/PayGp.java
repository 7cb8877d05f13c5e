/*
 * Connects the SDK's pay interface to in-app billing through IabHelper, consumes every owned
 * purchase it finds, and reports each outcome to the payment callback. initPay loads the key and
 * charge list, then builds the helper on the UI thread; a successful setup sets initStatus to 2,
 * registers for purchase-update broadcasts and queries the inventory. Pay maps a point id to a
 * product, stores the caller's payStr under that product id in the "pay_file" preferences, opens
 * PayUI and starts a 20-second loop that sends message 1 to mHandler. Every inventory query,
 * whether from setup, the handler or a broadcast, feeds mGotInventoryListener, which consumes each
 * purchase; mConsumeFinishedListener then reads back the stored payStr for the callback.
 */
package com.pay.paysdk.check.paymanage;

import android.app.Activity;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.ad.goply.letag.Logger;
import com.ad.goply.letag.ad.OnlineSDKAdApi;
import com.ad.goply.letag.ad.toolbiz.PayBiz;
import com.log.channel.facebook.FacebookLog;
import com.log.channel.flurry.FlurryLog;
import com.pay.paysdk.adapter.LtPayImp;
import com.pay.paysdk.log.LtLog;
import com.pay.paysdk.models.LtCD;
import com.pay.paysdk.util.LtGetAssetUtil;
import com.sdk.AdApi;
import com.ui.gputil.IabBroadcastReceiver;
import com.ui.gputil.IabHelper;
import com.ui.gputil.IabResult;
import com.ui.gputil.Inventory;
import com.ui.gputil.Purchase;
import com.ui.pay.PayUI;
import com.unity3d.player.UnityPlayer;

import java.util.ArrayList;
import java.util.List;

public class PayGp extends LtPayImp implements IabBroadcastReceiver.IabBroadcastListener {
    /**
     * Static, so the polling loop in query starts at most once per process, even across PayGp
     * instances; nothing in this class resets it.
     */
    public static boolean isQuery = false;
    /**
     * Same value as the message code that mHandler acts on.
     */
    private static final int REFRESH_PAY = 1;
    public static final String TAG = "PaymentGpPay";
    private String base64EncodedPublicKey;
    private Activity mAct = null;
    /**
     * Runs after each consume. It finds the purchase's sku in itemList to get point_id as u_type
     * and the price; with no match u_type stays 0 and price stays empty. The callback gets code 1
     * on success and 2 on failure, with the payStr that Pay stored for this product, or "" when
     * none was stored.
     */
    IabHelper.OnConsumeFinishedListener mConsumeFinishedListener = new IabHelper.OnConsumeFinishedListener() {
        public void onConsumeFinished(Purchase purchase, IabResult result) {
            Log.i(PayGp.TAG, "Consumption finished. Purchase: " + purchase + ", result: " + result);
            if (PayGp.this.mHelper != null) {
                try {
                    String pId = purchase.getSku();
                    int u_type = 0;
                    String price = "";
                    // Pay writes this entry under the product id before launching PayUI, which is
                    // how the caller's payStr comes back with the result.
                    String product_spf = PayGp.this.mAct.getSharedPreferences("pay_file", 0).getString(pId, "");
                    for (int i = 0; i < PayGp.this.itemList.size(); i++) {
                        if (pId.equals(((LtCD.ChargeMsg) PayGp.this.itemList.get(i)).productId)) {
                            // A non-numeric point_id throws here, the outer catch takes it and no
                            // callback is sent for this purchase.
                            u_type = Integer.parseInt(((LtCD.ChargeMsg) PayGp.this.itemList.get(i)).point_id);
                            price = ((LtCD.ChargeMsg) PayGp.this.itemList.get(i)).price;
                            break;
                        }
                    }
                    if (result.isSuccess()) {
                        try {
                            // Reporting has its own try so a failure in a logging channel still
                            // lets the success callback below run.
                            LtLog.getInstance(PayGp.this.mAct).sendLog(2, u_type, price, 1);
                            FacebookLog.chargeSuccess(u_type, price, "0");
                            PayBiz.getInstance(PayGp.this.mAct).reportPayInfo();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        if (AdApi.getPaymentCb() != null) {
                            if ("".equals(product_spf)) {
                                AdApi.getPaymentCb().LtPayResult(1, new String[]{String.valueOf(u_type), ""});
                            } else {
                                AdApi.getPaymentCb().LtPayResult(1, new String[]{String.valueOf(u_type), product_spf});
                            }
                        }
                    } else if (AdApi.getPaymentCb() != null) {
                        if ("".equals(product_spf)) {
                            AdApi.getPaymentCb().LtPayResult(2, new String[]{String.valueOf(u_type), ""});
                        } else {
                            AdApi.getPaymentCb().LtPayResult(2, new String[]{String.valueOf(u_type), product_spf});
                        }
                    }
                } catch (Exception e2) {
                    e2.printStackTrace();
                }
            }
        }
    };
    /**
     * 0 while setup is pending, 1 after a failed setup, 2 once setup succeeded; Pay opens PayUI
     * only at 2.
     */
    private int initStatus = 0;
    /**
     * Set by Pay and cleared by a helper thread two seconds later; while true, new requests get
     * code 2.
     */
    private boolean isPay = false;
    private ArrayList<LtCD.ChargeMsg> itemList = null;
    /**
     * Built with the no-argument Handler constructor, so it runs on the looper of the thread that
     * created this object. Message 1 starts an asynchronous inventory query, which keeps the
     * polling thread from calling the helper directly; exceptions and Errors from the query are
     * swallowed, so a busy helper just skips that round.
     */
    Handler mHandler = new Handler() {
        public void handleMessage(Message message) {
            switch (message.what) {
                case 1:
                    try {
                        if (PayGp.this.mHelper != null) {
                            PayGp.this.mHelper.queryInventoryAsync(PayGp.this.mGotInventoryListener);
                            return;
                        }
                        return;
                    } catch (Exception e) {
                        e.printStackTrace();
                        return;
                    } catch (Error e2) {
                        return;
                    }
                default:
                    return;
            }
        }
    };
    private IabHelper mHelper;
    /**
     * A failed query is only logged. On success every owned purchase is handed to consumeAsync
     * from a new thread, which posts each consume to the UI thread.
     */
    IabHelper.QueryInventoryFinishedListener mGotInventoryListener = new IabHelper.QueryInventoryFinishedListener() {
        public void onQueryInventoryFinished(IabResult result, Inventory inventory) {
            if (PayGp.this.mHelper != null) {
                if (result.isFailure()) {
                    Log.i(PayGp.TAG, "Failed to query inventory: " + result);
                    return;
                }
                Log.i(PayGp.TAG, "Query inventory was successful.");
                List<Purchase> purchases = inventory.getAllPurchases();
                Log.d(PayGp.TAG, "mpurchases: " + purchases.toString());
                if (purchases != null && !purchases.isEmpty()) {
                    final List<Purchase> list = purchases;
                    new Thread(new Runnable() {
                        public void run() {
                            try {
                                for (Purchase purchase : list) {
                                    PayGp.this.consumeAsync(purchase);
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    }).start();
                }
            }
        }
    };

    /**
     * Returns true at once; the real result arrives later through initStatus. With logging on, a
     * key shorter than 392 characters shows a toast.
     */
    public boolean initPay(final Activity activity) {
        Log.i(TAG, "initPay");
        this.mAct = activity;
        this.base64EncodedPublicKey = LtCD.getInstance(activity).getPayKey();
        Logger.i("gpKey长度:" + this.base64EncodedPublicKey.length());
        if (this.base64EncodedPublicKey.length() < 392 && Logger.openLog) {
            OnlineSDKAdApi.toast("gpKey存在问题");
        }
        this.itemList = LtCD.getInstance(activity).getMsgList();
        // Helper creation and setup run on the UI thread. An empty key shows an alert and leaves
        // mHelper null, so every later Pay call answers with code 2.
        this.mAct.runOnUiThread(new Runnable() {
            public void run() {
                if (PayGp.this.base64EncodedPublicKey == null || "".equals(PayGp.this.base64EncodedPublicKey)) {
                    LtGetAssetUtil.getInstance().showAlertDialog(activity, "请检查配置文件的gpKey值");
                    return;
                }
                PayGp.this.mHelper = new IabHelper(PayGp.this.mAct, PayGp.this.base64EncodedPublicKey);
                PayGp.this.mHelper.enableDebugLogging(true, PayGp.TAG);
                PayGp.this.mHelper.startSetup(new IabHelper.OnIabSetupFinishedListener() {
                    public void onIabSetupFinished(IabResult result) {
                        if (!result.isSuccess()) {
                            Log.i(PayGp.TAG, "initPay failed");
                            PayGp.this.initStatus = 1;
                        } else if (PayGp.this.mHelper != null) {
                            Log.i(PayGp.TAG, "initPay success");
                            PayGp.this.initStatus = 2;
                            // The receiver is registered only after setup succeeds; its broadcasts
                            // arrive in receivedBroadcast.
                            IabBroadcastReceiver mBroadcastReceiver = new IabBroadcastReceiver(PayGp.this);
                            PayGp.this.mAct.registerReceiver(mBroadcastReceiver, new IntentFilter("com.android.vending.billing.PURCHASES_UPDATED"));
                            try {
                                // This first query consumes purchases still owned from earlier
                                // sessions, reporting each one through the consume listener.
                                PayGp.this.mHelper.queryInventoryAsync(PayGp.this.mGotInventoryListener);
                            } catch (Exception e) {
                                e.printStackTrace();
                            } catch (Error e2) {
                            }
                        }
                    }
                });
            }
        });
        return true;
    }

    /**
     * Posts the consume to the UI thread because the inventory listener calls this from a worker
     * thread.
     */
    private void consumeAsync(final Purchase purchase) {
        this.mAct.runOnUiThread(new Runnable() {
            public void run() {
                try {
                    PayGp.this.mHelper.consumeAsync(purchase, PayGp.this.mConsumeFinishedListener);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * objects[0] is the point id and objects[1] the payStr; the last element is isSub, except when
     * ad_type is "03", where isSub is second to last and payPosition is last. Example: with "03",
     * {5, "order7", true, "shop"} gives point 5, payStr "order7", isSub true and payPosition
     * "shop"; otherwise {5, "order7", false} gives isSub false and payPosition "". An unmatched
     * point leaves productId and price empty.
     */
    public void Pay(Activity activity, Object... objects) {
        String productId = "";
        String price = "";
        String payStr = "";
        String payPosition = "";
        boolean isSub = false;
        if (objects != null) {
            // This parse is outside the try, so a non-numeric point id throws to the caller
            // without a callback.
            int point = Integer.parseInt(String.valueOf(objects[0]));
            try {
                int i = 0;
                while (i < this.itemList.size()) {
                    if (point == Integer.parseInt(((LtCD.ChargeMsg) this.itemList.get(i)).point_id)) {
                        productId = ((LtCD.ChargeMsg) this.itemList.get(i)).productId;
                        price = ((LtCD.ChargeMsg) this.itemList.get(i)).price;
                        break;
                    }
                    i++;
                }
                payStr = String.valueOf(objects[1]);
                if ("03".equals(OnlineSDKAdApi.ad_type)) {
                    isSub = ((Boolean) objects[objects.length - 2]).booleanValue();
                    payPosition = String.valueOf(objects[objects.length - 1]);
                } else {
                    isSub = ((Boolean) objects[objects.length - 1]).booleanValue();
                }
                // A request within two seconds of the last accepted one is rejected with code 2,
                // echoing point and payStr.
                if (this.isPay) {
                    if (AdApi.getPaymentCb() != null) {
                        AdApi.getPaymentCb().LtPayResult(2, new String[]{String.valueOf(point), payStr});
                        return;
                    }
                    return;
                }
                // Blocks repeated pay requests for two seconds
                this.isPay = true;
                new Thread() {
                    public void run() {
                        try {
                            sleep(2000);
                            PayGp.this.isPay = false;
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }.start();
                LtLog.getInstance(activity).sendLog(1, point, price, 0);
                if (AdApi.payLevel == -1) {
                    FlurryLog.doCharge(point, price, AdApi.payPosition);
                } else {
                    Log.i(TAG, "Flurry支付请求");
                    FlurryLog.chargeRep(AdApi.payProductId, AdApi.Payposition, AdApi.payLevel);
                    FacebookLog.charge("charge_rep", AdApi.payProductId, AdApi.Payposition, AdApi.payLevel);
                }
                FacebookLog.doCharge(point, price, "0");
                Log.d(TAG, "初始化" + productId + " " + payStr + " " + isSub);
                SharedPreferences spf = activity.getSharedPreferences("pay_file", 0);
                String product_spf = spf.getString(productId, "");
                // The payStr is saved when none is stored or it differs, and an empty payStr is
                // never written, so an older stored value survives it. The consume listener reads
                // this entry back by product id.
                if ("".equals(product_spf) || !payStr.equals(product_spf)) {
                    if (!"".equals(payStr)) {
                        SharedPreferences.Editor editor = spf.edit();
                        editor.putString(productId, payStr);
                        editor.commit();
                    }
                }
                // With no helper or an unfinished or failed setup, the request fails at once with
                // code 2.
                if (this.mHelper == null || this.initStatus != 2) {
                    if (AdApi.getPaymentCb() != null) {
                        AdApi.getPaymentCb().LtPayResult(2, new String[]{String.valueOf(point), payStr});
                    }
                } else {
                    // PayUI receives the helper and callback statically before it is launched;
                    // query starts the polling loop on the first accepted payment.
                    PayUI.setCallBack(this.mHelper, AdApi.getPaymentCb());
                    query();
                    Intent intent = new Intent(activity, PayUI.class);
                    // Selects the subscription or one-time item type passed to PayUI.
                    if (isSub) {
                        intent.putExtra("ItemType", "subs");
                    } else {
                        intent.putExtra("ItemType", "inapp");
                    }
                    intent.putExtra("point", point);
                    intent.putExtra("productId", productId);
                    intent.putExtra("payStr", payStr);
                    intent.putExtra("price", price);
                    intent.putExtra("payPosition", payPosition);
                    activity.startActivity(intent);
                }
            } catch (Exception e) {
                e.printStackTrace();
                if (AdApi.getPaymentCb() != null) {
                    AdApi.getPaymentCb().LtPayResult(2, new String[]{String.valueOf(point), payStr});
                }
            }
        }
    }

    /**
     * Runs a blocking inventory query with details for one id on the UI thread and sends the
     * purchase state to the Unity object "SubscribeManager" through OnGetSubscribeState. The state
     * is -1 when no purchase exists for the id; nothing is sent when mHelper is null or the query
     * throws.
     */
    public void checkOffer(final String payId) {
        this.mAct.runOnUiThread(new Runnable() {
            public void run() {
                int state = -1;
                try {
                    if (PayGp.this.mHelper != null) {
                        List<String> idList = new ArrayList<>();
                        idList.add(payId);
                        Inventory mInventory = PayGp.this.mHelper.queryInventory(true, null, idList);
                        Purchase purchase = mInventory.getPurchase(payId);
                        if (purchase != null) {
                            state = purchase.getPurchaseState();
                        } else {
                            Logger.i(payId + "purchase null");
                        }
                        Logger.i(payId + "-->" + state);
                        UnityPlayer.UnitySendMessage("SubscribeManager", "OnGetSubscribeState", String.valueOf(state));
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    // Starts a single background loop that re-queries the inventory every 20 seconds
    private synchronized void query() {
        // The synchronized method and the check-and-set of isQuery together allow only one polling
        // thread. It loops for the life of the process, sending message 1 every 20 seconds even if
        // a sleep is interrupted.
        if (!isQuery) {
            isQuery = true;
            new Thread() {
                public void run() {
                    while (true) {
                        try {
                            sleep(20000);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        PayGp.this.mHandler.sendEmptyMessage(1);
                    }
                }
            }.start();
        }
    }

    /**
     * Called by IabBroadcastReceiver when purchases change, so new purchases get consumed without
     * waiting for the next poll. If another asynchronous operation is running, the exception is
     * caught and the next poll or broadcast does the query.
     */
    public void receivedBroadcast() {
        try {
            if (this.mHelper != null) {
                this.mHelper.queryInventoryAsync(this.mGotInventoryListener);
            }
        } catch (IabHelper.IabAsyncInProgressException e) {
            e.printStackTrace();
        } catch (Error e2) {
        }
    }
}
