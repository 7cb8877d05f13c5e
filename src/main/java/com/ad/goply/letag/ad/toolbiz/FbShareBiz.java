/*
 * Decides whether to open the share screen and logs each opening to the server. isSharedSucs reads
 * the last successful-share time from the "isSharedToday" preferences. showShareImg combines that
 * with the hasFB flag, a per-process open count checked against AdApi.shareCount, and a cooldown
 * based on the "sharetime" key. It then launches FbShareUI and queues a share log through
 * OnlineLogTimeBiz.
 */
package com.ad.goply.letag.ad.toolbiz;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import com.ad.goply.letag.Logger;
import com.ad.goply.letag.ad.OnlineSDKAdApi;
import com.ad.goply.letag.ad.channeltype.adfacebook.OnlineFacebookManager;
import com.ad.goply.letag.ad.timelog.OnlineLogTimeBiz;
import com.sdk.AdApi;
import com.ui.ad.FbShareUI;
import com.norvilor.UrlConfig;

import org.json.JSONException;
import org.json.JSONObject;

public class FbShareBiz {
    private static FbShareBiz instance = null;
    public static long times = 0L;
    /**
     * Counts share screens opened in this process. Nothing here writes it to preferences, so a new
     * process starts again at 0.
     */
    public static int shareIconCount = 0;

    private FbShareBiz() {

    }

    public static FbShareBiz getInstance() {
        if (instance == null) {
            instance = new FbShareBiz();
        }
        return instance;
    }

    public boolean isSharedSucs() {
        boolean b = false;
        SharedPreferences sp = OnlineSDKAdApi.GetContext().getSharedPreferences(
                "isSharedToday", Context.MODE_PRIVATE);
        times = sp.getLong("share_suctime", 0l);
        if (times == 0l) {
            b = false;
        } else {
            long currentTime = System.currentTimeMillis();
            // Hours are truncated, so a share recorded 23h59m ago still counts as a success and
            // blocks the prompt.
            long h = (currentTime - times) / (1000 * 60 * 60);
            if (h < 24) {
                b = true;
            } else {
                b = false;
            }
        }
        return b;
    }

    public boolean showShareImg() {
        boolean b = false;
        if (OnlineFacebookManager.getInstance().hasFB) {
            try {

                // Once a share has succeeded in the last 24 hours, this returns false before any
                // count or cooldown check.
                if (isSharedSucs()) {
                    return b;
                }

                // With shareCount 3, the screen opens at most three times per process.
                if (shareIconCount < AdApi.shareCount) {
                    SharedPreferences sp = OnlineSDKAdApi.GetContext().getSharedPreferences(
                            "isSharedToday", Context.MODE_PRIVATE);
                    // This class only reads the key. A 0 means no time was stored, so the cooldown
                    // is skipped and the else branch opens the screen at once.
                    long time = sp.getLong("sharetime", 0);
                    if (time != 0l) {
                        long curTime = System.currentTimeMillis();
                        // shareDelays is in seconds. With 60, the screen opens again only once at
                        // least a minute has passed since the stored time.
                        if (curTime - time >= AdApi.shareDelays * 1000L) {
                            Intent shareIt = new Intent(OnlineSDKAdApi.GetContext(),
                                    FbShareUI.class);
                            OnlineSDKAdApi.GetContext().startActivity(shareIt);
                            shareIconCount = shareIconCount + 1;

                            JSONObject json = new JSONObject();
                            try {
                                json.put("share_type", 0);
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                            Logger.i("上传分享信息，点击");
                            // Each opening is logged with share_type 0. A failed post stays queued
                            // in OnlineLogTimeBiz and is resent with the next log.
                            OnlineLogTimeBiz.getInstance(
                                    OnlineSDKAdApi.GetContext()).sendNewLogToSer(
                                    UrlConfig.getInstance().getURL_FB_SHARE_LOG(), json);
                            b = true;
                        } else {
                            Logger.i("上传分享冷却中" + AdApi.shareDelays);
                            b = false;
                        }
                    } else {
                        Intent shareIt = new Intent(OnlineSDKAdApi.GetContext(),
                                FbShareUI.class);
                        OnlineSDKAdApi.GetContext().startActivity(shareIt);
                        JSONObject json = new JSONObject();
                        try {
                            json.put("share_type", 0);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        Logger.i("上传分享信息：点击");
                        OnlineLogTimeBiz.getInstance(OnlineSDKAdApi.GetContext())
                                .sendNewLogToSer(
                                        UrlConfig.getInstance().getURL_FB_SHARE_LOG(), json);
                        shareIconCount = shareIconCount + 1;
                        b = true;
                    }

                }
            } catch (Exception e) {
                // Any exception, such as a failed activity start, is printed and leaves the result
                // as it was before the throw, false if startActivity failed.
                e.printStackTrace();
            }
        } else {
            b = false;
        }
        return b;
    }
}
