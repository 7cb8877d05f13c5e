/*
 * Tracks whether the user has paid. The state is held in isPay and stored as the string "true" or
 * "false" in pay_status_file. The constructor loads the stored value and queries the server in the
 * background when none exists. reportPayInfo posts a payment and marks it paid at once. Both
 * network calls run on their own threads and update isPay and preferences from there.
 */
package com.ad.goply.letag.ad.toolbiz;

import android.content.Context;
import android.content.SharedPreferences;

import com.ad.goply.letag.Logger;
import com.ad.goply.letag.ad.util.HttpClientUtil;
import com.ad.goply.letag.ad.util.OnlineBaseParam;
import com.norvilor.UrlConfig;

import org.json.JSONObject;

public class PayBiz {
    private static PayBiz instance=null;
    public boolean isPay = false;
    private Context mContext=null;
    private PayBiz(Context c){
        mContext=c;
        isPaySuccess();
    }

    public static PayBiz getInstance(Context context) {
        if (instance==null){
            instance=new PayBiz(context);
        }
        return instance;
    }


    public void reportPayInfo() {
        new Thread() {
            @Override
            public void run() {
                // Makes up to three posts and stops at the first reply with status 1. An empty or
                // non-JSON reply throws in the parser and counts as a failed try.
                for (int i = 0; i < 3; i++) {
                    JSONObject json = new JSONObject();
                    String finlJsonStr = OnlineBaseParam.getAllBaseParamJson(json, mContext);

                    String ret = HttpClientUtil.sendPost(UrlConfig.getInstance()
                                    .getURL_REPORT_PAY_RESULT(),
                            finlJsonStr);

                    try {
                        JSONObject jsonTmp = new JSONObject(ret);
                        if (jsonTmp.has("status") && jsonTmp.getInt("status") == 1) {
                            Logger.i("上报支付结果成功");
                            return;
                        }
                    } catch (Exception e) {
                        Logger.printStackTrace(e);
                    }
                }
            }
        }.start();

        // This runs right after the thread starts, not after the server confirms. The flag and
        // stored value therefore say paid even if all three tries fail.
        isPay = true;
        recordPayStatus("true");
    }


    public void reqPayInfo() {
        new Thread() {
            @Override
            public void run() {
                JSONObject json = new JSONObject();
                String finlJsonStr = OnlineBaseParam.getAllBaseParamJson(json, mContext);


                String ret = HttpClientUtil.sendPost(UrlConfig.getInstance()
                                .getURL_GET_PAY_RESULT(), finlJsonStr);

                Logger.i("reqPayInfo-->" + ret);

                try {
                    JSONObject jsonTmp = new JSONObject(ret);
                    // A reply without status leaves isPay and the stored value unchanged. The next
                    // isPaySuccess with nothing stored will ask again.
                    if (jsonTmp.has("status")) {
                        int status = jsonTmp.getInt("status");
                        if (status == 1) {
                            isPay = true;
                            recordPayStatus("true");
                        } else {
                            recordPayStatus("false");
                        }
                    }

                } catch (Exception e) {
                    Logger.printStackTrace(e);
                }
            }
        }.start();
    }


    private void recordPayStatus(String payOK) {
        SharedPreferences sp = mContext
                .getSharedPreferences(
                        "pay_status_file",
                        Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        editor.putString("pay_status_key", payOK);
        // commit writes synchronously and blocks the calling thread until the value is saved.
        editor.commit();
    }


    public void isPaySuccess(){
        SharedPreferences sp = mContext.getSharedPreferences("pay_status_file",
                Context.MODE_PRIVATE);
        String isPaySuccess = sp.getString("pay_status_key", "");
        // An empty string means nothing is stored. Only then, and only while isPay is false, is
        // the server queried.
        if ("true".equals(isPaySuccess)) {
            isPay=true;
        } else if ("false".equals(isPaySuccess)) {
            isPay=false;
        } else {
            if (!isPay) {
                reqPayInfo();
            }
        }
    }

}
