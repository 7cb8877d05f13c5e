package com.ad.goply.letag.ad.timelog;

import android.content.Context;

import com.ad.goply.letag.Logger;
import com.ad.goply.letag.ad.OnlineSDKAdApi;
import com.ad.goply.letag.ad.util.HttpClientUtil;
import com.ad.goply.letag.ad.util.OnlineBaseParam;

import org.json.JSONArray;
import org.json.JSONObject;

public class OnlineLogTimeBiz {
    public static OnlineLogTimeBiz instance=null;
    private Context mContext=null;
    private JSONArray queue = null;

    private OnlineLogTimeBiz(Context context) {
        mContext = context;
    }

    public static OnlineLogTimeBiz getInstance(Context context) {
        if (instance == null) {
            instance = new OnlineLogTimeBiz(context);
        }
        return instance;
    }

    /**
     * Adds the entry to the queue and posts everything queued so far as one JSON array. The entries
     * a post sent leave the queue only when its reply is exactly {"status":1}, so entries from
     * failed posts go out again with the next call.
     */
    public synchronized void sendNewLogToSer(final String url, JSONObject json) {
        try {
            String paramJson = OnlineBaseParam.getBaseParamJson(json, OnlineSDKAdApi.GetContext());
            final JSONObject base = new JSONObject(paramJson);
            if (queue == null) {
                queue = new JSONArray();
            }
            queue.put(base);
            // The array text is fixed here, so the thread posts this content even if later calls
            // add entries.
            final String msg = queue.toString();
            final int sent = queue.length();
            Logger.i("sendLogToSer " + paramJson);
            new Thread() {
                @Override
                public void run() {
                    String ret = HttpClientUtil.sendPost(url,
                            msg);
                    if ("{\"status\":1}".equals(ret)) {
                        Logger.i("上传新信息成功" + msg);
                        // Entries added while this post was in flight stay queued.
                        synchronized (OnlineLogTimeBiz.this) {
                            for (int i = 0; i < sent; i++) {
                                queue.remove(0);
                            }
                        }
                    } else {
                        Logger.i("上传新信息失败" + msg);
                    }
                }
            }.start();

        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
