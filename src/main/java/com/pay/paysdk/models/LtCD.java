/*
 * Loads the charge settings from the asset named by Assets.Drawable.getPayValues on the first
 * getInstance call and keeps them for the life of the process. Later calls return the same object,
 * whatever context they pass.
 */
package com.pay.paysdk.models;

import android.content.Context;
import android.content.res.AssetManager;

import com.ad.goply.letag.Logger;
import com.ad.goply.letag.ad.Assets;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.util.ArrayList;

/**
 * 计费配置: read once from the pay config asset (JSON: Channel, gpKey, charges).
 */
public class LtCD {

    /**
     * One entry of the charges array. optString leaves a missing field as "".
     */
    public static class ChargeMsg {
        public String productId = "";
        public String point_id = "";
        public String price = "";
    }

    private static LtCD instance = null;
    private String pipetype = "";
    private String payKey = "";
    private ArrayList<ChargeMsg> msgList = new ArrayList<ChargeMsg>();

    /**
     * A read or parse failure is logged and leaves the fields as far as they were filled. For
     * example, a bad third charge entry keeps the first two entries plus the channel and key
     * already read. That half-filled object is still cached.
     */
    private LtCD(Context context) {
        // Outside the try: a null context throws to the caller and nothing is cached.
        AssetManager assets = context.getAssets();
        try {
            InputStream in = assets.open(Assets.Drawable.getPayValues());
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buf = new byte[1024];
            int n;
            while ((n = in.read(buf)) != -1) {
                out.write(buf, 0, n);
            }
            in.close();
            JSONObject json = new JSONObject(out.toString("UTF-8"));
            pipetype = json.optString("Channel");
            payKey = json.optString("gpKey");
            JSONArray charges = json.optJSONArray("charges");
            // A missing or non-array charges value makes optJSONArray return null, which leaves
            // the list empty.
            for (int i = 0; charges != null && i < charges.length(); i++) {
                JSONObject item = charges.getJSONObject(i);
                ChargeMsg msg = new ChargeMsg();
                msg.productId = item.optString("productId");
                msg.point_id = item.optString("point_id");
                msg.price = item.optString("price");
                msgList.add(msg);
            }
        } catch (Exception e) {
            Logger.printStackTrace(e);
        }
    }

    public static synchronized LtCD getInstance(Context context) {
        if (instance == null) {
            instance = new LtCD(context);
        }
        return instance;
    }

    public String getPipetype() {
        return pipetype;
    }

    public String getPayKey() {
        return payKey;
    }

    /**
     * Returns the cached list itself, so a caller that changes it changes what every later caller
     * sees.
     */
    public ArrayList<ChargeMsg> getMsgList() {
        return msgList;
    }
}
