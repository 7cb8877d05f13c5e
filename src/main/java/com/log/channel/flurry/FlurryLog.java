/*
 * Wraps FlurryAgent. flurryInit builds the agent, judgeMcc may turn sending off after asking the
 * server, and each public event method packs its arguments into name/value pairs for send. send
 * always logs the event locally but hands it to Flurry only while isOpen is true. isOpen starts
 * false, so nothing reaches Flurry before flurrySwitch(true), and the server reply can turn it off
 * again later.
 */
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
    /**
     * volatile because judgeMcc's background thread writes it through flurrySwitch while event
     * methods read it on other threads.
     */
    private static volatile boolean isOpen = false;

    public static void flurryInit(Activity act) {
        // Initialising does not touch isOpen: the agent can be running while send still drops
        // every event.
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
        // Runs on a new thread because the POST blocks for up to its timeouts. Nothing waits for
        // it, so events sent before the reply arrives still go out while isOpen is true.
        new Thread() {
            @Override
            public void run() {
                try {
                    String reply = HttpClientUtil.sendPost(UrlConfig.getInstance().getURL_GET_IPMCC(),
                            OnlineBaseParam.getBaseParamJson(new JSONObject(), context));
                    // Only a reply that parses and carries a status other than 1 turns Flurry off.
                    // The "" from a failed request, unparseable text or a missing status throws
                    // into the catch and leaves the switch unchanged.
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
        send("reflow_user");
    }

    public static void showAd(String channelName, String adType, int position, int level) {
        send("show_ad", "channel_name", channelName, "ad_type", adType, "position", position, "level", level);
    }

    public static void clickAd(String adName, String adType, int position, int level) {
        send("click_ad", "ad_name", adName, "ad_type", adType, "position", position, "level", level);
    }

    public static void failedAd(String adName, String adType) {
        send("failed_ad", "ad_name", adName, "ad_type", adType);
    }

    public static void errorAd(String adType, String adName) {
        send("error_ad", "ad_type", adType, "ad_name", adName);
    }

    /**
     * msg is sent as its JSON text; a null array becomes the text "null".
     */
    public static void failedShowAd(int type, int position, JSONArray msg) {
        send("failed_show_ad", "type", type, "position", position, "msg", String.valueOf(msg));
    }

    public static void gotoGameLevels(String carinfo, int point, int extra, int level) {
        send("goto_game_levels", "carinfo", carinfo, "point", point, "extra", extra, "level", level);
    }

    /**
     * This overload uses the same event id as the one above with a different parameter set, so
     * both share one event name in Flurry.
     */
    public static void gotoGameLevels(String carid, int result, int level, int coinTimes, int videoTimes) {
        send("goto_game_levels", "carid", carid, "result", result, "level", level, "coin_times", coinTimes,
                "video_times", videoTimes);
    }

    public static void getGoods(String name, int amount, int position, int level) {
        send("get_goods", "name", name, "amount", amount, "position", position, "level", level);
    }

    public static void consumeGoods(String name, int amount, int position, int level) {
        send("consume_goods", "name", name, "amount", amount, "position", position, "level", level);
    }

    public static void buttonClick(String name, int position) {
        send("button_click", "name", name, "position", position);
    }

    public static void userCar(String carinfo, int userLevel) {
        send("user_car", "carinfo", carinfo, "user_level", userLevel);
    }

    public static void userControl(int level, String gravitePercent, String gesturePercent) {
        send("user_control", "level", level, "gravite_percent", gravitePercent,
                "gesture_percent", gesturePercent);
    }

    public static void userCarInfos(String carinfo) {
        send("user_car_infos", "carinfo", carinfo);
    }

    public static void consume(String carId, int position, int level) {
        send("consume", "car_id", carId, "position", position, "level", level);
    }

    public static void doCharge(int point, String price, String position) {
        send("do_charge", "point", point, "price", price, "position", position);
    }

    public static void chargeRep(String productId, int position, int level) {
        send("charge_rep", "product_id", productId, "position", position, "level", level);
    }

    /** Sends eventId with the parameters given as name, value pairs (values as text). */
    private static void send(String eventId, Object... namesAndValues) {
        HashMap<String, String> params = new HashMap<String, String>();
        // Arguments are read in pairs, name then value. An odd count throws
        // ArrayIndexOutOfBoundsException, and a name that is not a String throws
        // ClassCastException; either happens before anything is logged. A repeated name keeps its
        // last value.
        for (int i = 0; i < namesAndValues.length; i += 2) {
            Object value = namesAndValues[i + 1];
            // Values become text through toString, so position 3 arrives as "3". A null value is
            // kept as a null entry.
            params.put((String) namesAndValues[i], value == null ? null : value.toString());
        }
        // Logged even when sending is off, so the local log also shows events Flurry never
        // received.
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
