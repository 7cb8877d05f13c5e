package com.ad.goply.letag.ad.models;

import com.ad.goply.letag.ad.channeltype.OnlineChannelManager;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;

/**
 * One entry of the config "data" array: the settings of one ad type.
 */
public class OnlineShowData {

    public enum PushType {
        AD(0),
        Video(1),
        Banner(2),
        Native(3),
        Null(-1);

        public final int value;

        PushType(int value) {
            this.value = value;
        }

        /**
         * Callers pass value + 1, so this returns the constant whose value is n - 1.
         */
        public static PushType Parse(int n) {
            for (PushType type : values()) {
                if (type.value == n - 1) {
                    return type;
                }
            }
            return Null;
        }
    }

    public enum PopType {
        概率,
        顺序,
        切换,
        优先
    }

    private PushType type = PushType.Null;
    private PopType popType = null;
    private ArrayList<OnlineAdInfo> adInfos = new ArrayList<OnlineAdInfo>();
    private ArrayList<Integer> closePositions = new ArrayList<Integer>();

    /*
     * One "data" entry:
     * {"type":"AD",               // PushType name: AD, Video, Banner, Native
     *  "pop_type":1,              // PopType index: 0 概率, 1 顺序, 2 切换, 3 优先
     *  "ad_cd":30,                // seconds, read by OnlineAdController
     *  "channels":[{"name":"admob","max_times":1000,"order_or_rate":50,"weight":1}, ...],
     *  "close_positions":[7]}     // optional: positions where this type is not shown
     * Each channel is also queued for init in OnlineChannelManager, in config order.
     */
    public void Parse(JSONObject json) throws JSONException {
        type = PushType.valueOf(json.getString("type"));
        popType = PopType.values()[json.getInt("pop_type")];
        JSONArray channels = json.getJSONArray("channels");
        for (int i = 0; i < channels.length(); i++) {
            OnlineAdInfo info = new OnlineAdInfo(channels.getJSONObject(i));
            adInfos.add(info);
            OnlineChannelManager.AddChannel(type, info.GetChannel());
        }
        JSONArray close = json.optJSONArray("close_positions");
        if (close != null) {
            for (int i = 0; i < close.length(); i++) {
                closePositions.add(close.getInt(i));
            }
        }
    }

    public PushType getType() {
        return type;
    }

    public PopType getPopType() {
        return popType;
    }

    public ArrayList<OnlineAdInfo> getAdInfos() {
        return adInfos;
    }

    public boolean CanShow(int position) {
        return !closePositions.contains(position);
    }
}
