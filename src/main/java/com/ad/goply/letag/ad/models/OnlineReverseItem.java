package com.ad.goply.letag.ad.models;

import com.ad.goply.letag.ad.channeltype.OnlineChannelType;
import com.ad.goply.letag.ad.models.OnlineShowData.PushType;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * The rule of one game position, from a config "coverParam" item.
 */
public class OnlineReverseItem {
    /** position (as text) -> {channel name -> unit id}, for AD and Video positions. */
    public static HashMap<String, HashMap<String, String>> adhashMap = new HashMap<String, HashMap<String, String>>();
    public static HashMap<String, HashMap<String, String>> videohashMap = new HashMap<String, HashMap<String, String>>();

    public int position;
    public PushType mPushType;
    public int maxPlayTime;
    public int mPushRate;
    public OnlineChannelType signChannel;

    /*
     * One "coverParam" item, one rule for several positions:
     * {"positions":[1,2,3],       // game positions (negative AD = converted from video)
     *  "type":"AD",               // PushType name: AD, Video, Banner, Native
     *  "max_play_time":0,         // shows per day at each position, 0 = no limit
     *  "rate":1000,               // per-mille chance to show (AD only)
     *  "sign_channel":"",         // optional: channel name to use, "" = any
     *  "admob":"<unit id>",       // optional: ids for these positions (AD or Video)
     *  "facebook":"<placement id>"}
     */
    public static List<OnlineReverseItem> Parse(JSONObject json) throws JSONException {
        List<OnlineReverseItem> items = new ArrayList<OnlineReverseItem>();
        PushType type = PushType.valueOf(json.getString("type"));
        String sign = json.optString("sign_channel", "");
        HashMap<String, String> ids = new HashMap<String, String>();
        if (json.has("admob")) {
            ids.put("admob", json.getString("admob"));
        }
        if (json.has("facebook")) {
            ids.put("facebook", json.getString("facebook"));
        }
        JSONArray positions = json.getJSONArray("positions");
        for (int i = 0; i < positions.length(); i++) {
            OnlineReverseItem item = new OnlineReverseItem();
            item.position = positions.getInt(i);
            item.mPushType = type;
            item.maxPlayTime = json.getInt("max_play_time");
            item.mPushRate = json.getInt("rate");
            item.signChannel = "".equals(sign) ? OnlineChannelType.Null : OnlineChannelType.ParesType(sign);
            items.add(item);
            if (!ids.isEmpty()) {
                if (type == PushType.AD) {
                    adhashMap.put("" + item.position, ids);
                } else if (type == PushType.Video) {
                    videohashMap.put("" + item.position, ids);
                }
            }
        }
        return items;
    }
}
