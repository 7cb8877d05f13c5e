/*
 * Holds one channel's settings, all read in the constructor. A missing key or a value of the wrong
 * type throws JSONException, so no partly filled object is ever returned.
 */
package com.ad.goply.letag.ad.models;

import com.ad.goply.letag.ad.channeltype.OnlineChannelType;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * One channel entry of a "data" item; the JSON form is described in OnlineShowData.Parse.
 */
public class OnlineAdInfo {
    private OnlineChannelType channel;
    private int maxTimes;
    private int orderOrRate;
    public int weight;

    public OnlineAdInfo(JSONObject json) throws JSONException {
        // The name text is mapped to a channel constant by ParesType.
        channel = OnlineChannelType.ParesType(json.getString("name"));
        maxTimes = json.getInt("max_times");
        orderOrRate = json.getInt("order_or_rate");
        weight = json.getInt("weight");
    }

    public OnlineChannelType GetChannel() {
        return channel;
    }

    public int getMaxTimes() {
        return maxTimes;
    }

    public int getOrderOrRate() {
        return orderOrRate;
    }
}
