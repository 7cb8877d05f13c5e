package com.log.channel.flurry;

import android.app.Activity;
import android.content.Context;

import com.ad.goply.letag.Logger;
import com.ad.goply.letag.ad.util.HttpClientUtil;
import com.ad.goply.letag.ad.util.OnlineBaseParam;
import com.flurry.android.FlurryAgent;
import com.norvilor.UrlConfig;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.HashMap;

/**
 * Game, ad and pay events to Flurry. Events go out only after flurrySwitch(true).
 */
public class FlurryLog {
    private static final String FLURRY_API_KEY = "FLURRY_API_KEY";
    private static volatile boolean isOpen = false;

    public static void flurryInit(Activity act) {
        new FlurryAgent.Builder().withLogEnabled(Logger.openLog).build(act, FLURRY_API_KEY);
    }

    public static void flurrySwitch(boolean open) {
        isOpen = open;
    }

    /**
     * Asks the server whether Flurry stays on for this user's country.
     * Reply: {"status":1} keeps it on; any other status turns it off.
     */
    public static void judgeMcc(final Context context) {
        new Thread() {
            @Override
            public void run() {
                try {
                    String reply = HttpClientUtil.sendPost(UrlConfig.getInstance().getURL_GET_IPMCC(),
                            OnlineBaseParam.getBaseParamJson(new JSONObject(), context));
                    if (new JSONObject(reply).getInt("status") != 1) {
                        flurrySwitch(false);
                        Logger.d("flurrySwitch  false");
                    }
                } catch (Exception e) {
                    Logger.printStackTrace(e);
                }
            }
        }.start();
    }

    public static void reflowUser() {
        send("reflow_user", new HashMap<String, String>());
    }

    public static void showAd(String channelName, String adType, int position, int level) {
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("channel_name", channelName);
        params.put("ad_type", adType);
        params.put("position", String.valueOf(position));
        params.put("level", String.valueOf(level));
        send("show_ad", params);
    }

    public static void clickAd(String adName, String adType, int position, int level) {
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("ad_name", adName);
        params.put("ad_type", adType);
        params.put("position", String.valueOf(position));
        params.put("level", String.valueOf(level));
        send("click_ad", params);
    }

    public static void failedAd(String adName, String adType) {
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("ad_name", adName);
        params.put("ad_type", adType);
        send("failed_ad", params);
    }

    public static void errorAd(String adType, String adName) {
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("ad_type", adType);
        params.put("ad_name", adName);
        send("error_ad", params);
    }

    public static void failedShowAd(int type, int position, JSONArray msg) {
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("type", String.valueOf(type));
        params.put("position", String.valueOf(position));
        params.put("msg", String.valueOf(msg));
        send("failed_show_ad", params);
    }

    public static void gotoGameLevels(String carinfo, int point, int extra, int level) {
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("carinfo", carinfo);
        params.put("point", String.valueOf(point));
        params.put("extra", String.valueOf(extra));
        params.put("level", String.valueOf(level));
        send("goto_game_levels", params);
    }

    public static void gotoGameLevels(String carid, int result, int level, int coinTimes, int videoTimes) {
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("carid", carid);
        params.put("result", String.valueOf(result));
        params.put("level", String.valueOf(level));
        params.put("coin_times", String.valueOf(coinTimes));
        params.put("video_times", String.valueOf(videoTimes));
        send("goto_game_levels", params);
    }

    public static void getGoods(String name, int amount, int position, int level) {
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("name", name);
        params.put("amount", String.valueOf(amount));
        params.put("position", String.valueOf(position));
        params.put("level", String.valueOf(level));
        send("get_goods", params);
    }

    public static void consumeGoods(String name, int amount, int position, int level) {
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("name", name);
        params.put("amount", String.valueOf(amount));
        params.put("position", String.valueOf(position));
        params.put("level", String.valueOf(level));
        send("consume_goods", params);
    }

    public static void buttonClick(String name, int position) {
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("name", name);
        params.put("position", String.valueOf(position));
        send("button_click", params);
    }

    public static void userCar(String carinfo, int userLevel) {
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("carinfo", carinfo);
        params.put("user_level", String.valueOf(userLevel));
        send("user_car", params);
    }

    public static void userControl(int level, String gravitePercent, String gesturePercent) {
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("level", String.valueOf(level));
        params.put("gravite_percent", gravitePercent);
        params.put("gesture_percent", gesturePercent);
        send("user_control", params);
    }

    public static void userCarInfos(String carinfo) {
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("carinfo", carinfo);
        send("user_car_infos", params);
    }

    public static void consume(String carId, int position, int level) {
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("car_id", carId);
        params.put("position", String.valueOf(position));
        params.put("level", String.valueOf(level));
        send("consume", params);
    }

    public static void doCharge(int point, String price, String position) {
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("point", String.valueOf(point));
        params.put("price", price);
        params.put("position", position);
        send("do_charge", params);
    }

    public static void chargeRep(String productId, int position, int level) {
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("product_id", productId);
        params.put("position", String.valueOf(position));
        params.put("level", String.valueOf(level));
        send("charge_rep", params);
    }

    private static void send(String eventId, HashMap<String, String> params) {
        Logger.i("Flurry " + eventId + " " + params);
        if (!isOpen) {
            return;
        }
        try {
            FlurryAgent.logEvent(eventId, params);
        } catch (Exception e) {
            Logger.printStackTrace(e);
        }
    }
}
