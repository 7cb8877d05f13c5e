/*
 * Singleton that picks a payment back end from the configured channel and relays results to Unity.
 * initCharge reads the channel from LtCD and, for "GP", creates and initializes a PayGp in
 * ltPayImp; the doCharge overloads and checkOffer delegate to it. When no back end is set or Pay
 * throws, doCharge reports code 2 to the supplied callback at once. unityCb formats a result
 * string and sends it through UnityPlayer.UnitySendMessage.
 */
package com.pay.paysdk.biz;

import android.app.Activity;
import android.util.Log;

import com.pay.paysdk.LtPayCb;
import com.pay.paysdk.adapter.LtPayImp;
import com.pay.paysdk.check.paymanage.PayGp;
import com.pay.paysdk.models.LtCD;
import com.pay.paysdk.util.LtGetAssetUtil;
import com.sdk.AdApi;
import com.unity3d.player.UnityPlayer;

public class LtPayBiz {
    /**
     * Name of the Unity GameObject that receives results; when it is null or empty, unityCb sends
     * nothing.
     */
    public static String HANDLE_NAME = "PayCallback";

    static public LtPayCb unityCb = new LtPayCb() {

        public void LtPayResult(int result, String[] data) {
            Log.e("PaymentGpPay", " unity payresult");

            String _result = result + "";

            // The format depends on AdApi.chargeProduceId. When the id is empty, data items are
            // appended with commas: result 0 with {"5","x"} gives "0,5,x". Otherwise the id
            // follows an underscore, such as "0_abc", and data is ignored.
            if ("".equals(AdApi.chargeProduceId)) {
                if (data != null && data.length > 0) {
                    for (int i = 0; i < data.length; i++) {
                        _result = _result + "," + data[i];
                    }
                }
            } else {
                _result = _result + "_" + AdApi.chargeProduceId;

            }
            Log.i("PaymentGpPay", "result is " + _result);

            if (HANDLE_NAME != null && !HANDLE_NAME.equals("")) {
                UnityPlayer.UnitySendMessage(HANDLE_NAME, "handleResult", _result);
                // The same string also goes to a GameObject named JavaInterface, so both receivers
                // get each result.
                UnityPlayer.UnitySendMessage("JavaInterface", "handleResult", _result);
            }
        }
    };
    public static String HANDLE_NAMES;

    /**
     * Builds the same comma-separated string as unityCb's empty-id case and logs it, but makes no
     * Unity call.
     */
    static public LtPayCb unityCbs = new LtPayCb() {

        public void LtPayResult(int result, String[] data) {
            Log.e("PaymentGpPay", " unity payresult");

            String _result = result + "";

            if (data != null && data.length > 0) {
                for (int i = 0; i < data.length; i++) {
                    _result = _result + "," + data[i];
                }
            }
            Log.i("PaymentGpPay", "result is " + _result);

            if (HANDLE_NAME != null && !HANDLE_NAME.equals("")) {
            }
        }
    };
    private static LtPayBiz instace = null;
    private static LtPayBiz instance = null;
    private LtPayImp ltPayImp = null;
    private LtPayImp ltPayImps = null;

    private LtPayBiz() {
    }

    private LtPayBiz(String test) {
    }

    /**
     * Creates the single instance on the first call and returns that same object afterwards, so
     * the ltPayImp set by initCharge is shared by all callers.
     */
    public static LtPayBiz getInstance() {
        if (instance == null) {
            instance = new LtPayBiz();
        }

        return instance;
    }

    public void initCharge(Activity activity) {
        Log.d("PaymentGpPay", "\u6e38\u620f\u754c\u9762\u521d\u59cb\u5316\u8ba1\u8d39");

        try {
            String CurrentChannel = "";
            CurrentChannel = LtCD.getInstance(activity).getPipetype();
            // A null or empty channel shows an alert dialog instead of selecting a back end.
            if (CurrentChannel != null && !"".equals(CurrentChannel)) {
                if (CurrentChannel.equals("GP")) {
                    ltPayImp = new PayGp();
                }
                // Channels other than "GP" create nothing, so ltPayImp keeps any earlier value or
                // stays null; while it is null, doCharge reports code 2.
                if (ltPayImp != null) {
                    ltPayImp.initPay(activity);
                }
            } else {
                LtGetAssetUtil.getInstance().showAlertDialog(activity, "\u8bf7\u786e\u8ba4\u914d\u7f6e\u6587\u4ef6Channel\u503c");
            }

        } catch (Exception e) {
            // Exceptions from LtCD or initPay are only printed, so initialization never throws to
            // the caller.
            e.printStackTrace();
        }

    }

    public void doCharge(Activity activity, LtPayCb mResultCb, int LtLocalId, boolean autoSub) {
        try {
            if (ltPayImp != null) {
                // The varargs go to the back end in the order id, AdApi.PayStr, autoSub. mResultCb
                // is not called on this path.
                ltPayImp.Pay(activity, LtLocalId, AdApi.PayStr, autoSub);
                return;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // 未初始化或调用出错时直接回调失败
        mResultCb.LtPayResult(2, new String[]{String.valueOf(LtLocalId), AdApi.PayStr});

    }

    /**
     * Same as the four-argument version, but passes type as a fifth Pay argument.
     */
    public void doCharge(Activity activity, LtPayCb mResultCb, int LtLocalId, boolean autoSub, String type) {
        try {
            if (ltPayImp != null) {
                ltPayImp.Pay(activity, LtLocalId, AdApi.PayStr, autoSub, type);
                return;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        mResultCb.LtPayResult(2, new String[]{String.valueOf(LtLocalId), AdApi.PayStr});

    }

    /**
     * The string argument is forwarded as the token; nothing happens until initCharge has set a
     * back end.
     */
    public void checkOffer(String mResultCb) {
        try {
            if (ltPayImp != null) {
                ltPayImp.checkOffer(mResultCb);
            }

        } catch (Exception e) {
            e.printStackTrace();
        }

    }


    /**
     * Runs the same channel selection as initCharge(Activity).
     */
    public void initCharge(Activity activity, int mode) {
        Log.d("PaymentGpPay", "\u6e38\u620f\u754c\u9762\u521d\u59cb\u5316\u8ba1\u8d39");
        try {
            String CurrentChannel = "";
            CurrentChannel = LtCD.getInstance(activity).getPipetype();
            if (CurrentChannel != null && !"".equals(CurrentChannel)) {
                if (CurrentChannel.equals("GP")) {
                    ltPayImp = new PayGp();
                }
                if (ltPayImp != null) {
                    ltPayImp.initPay(activity);

                }
            } else {
                LtGetAssetUtil.getInstance().showAlertDialog(activity, "\u8bf7\u786e\u8ba4\u914d\u7f6e\u6587\u4ef6Channel\u503c");
            }

        } catch (Exception e) {
            e.printStackTrace();
        }

    }


    /**
     * Follows the same path as the four-argument doCharge; tag is not passed to the back end.
     */
    public void doCharge(Activity activity, LtPayCb mResultCb, int LtLocalId, boolean autoSub, boolean tag) {
        try {
            if (ltPayImp != null) {
                ltPayImp.Pay(activity, LtLocalId, AdApi.PayStr, autoSub);
                return;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        mResultCb.LtPayResult(2, new String[]{String.valueOf(LtLocalId), AdApi.PayStr});

    }


}
