/*
 * Holds process-wide ad state in public static fields. It stores integers in a private preferences
 * file through the activity that OnlineSDKAdApi.GetContext returns.
 */
package com.ad.goply.letag.ad.util;

import android.content.Context;

import com.ad.goply.letag.ad.OnlineSDKAdApi;

import java.util.HashMap;

/**
 * Shared ad state: the play flag, the server settings (ad_control and other_params) and the
 * per-position show counts.
 */
public class OnlineDataCenter {
    private static final String SP_FILE = "online_data_center";

    public static boolean isPlaying = false;
    public static int forceConfigId = -1;
    public static HashMap<String, String> serverControl = new HashMap<String, String>();

    /**
     * A key that is absent gives def, as does one mapped to null.
     */
    public static String GetStringFromConfig(String key, String def) {
        String value = serverControl.get(key);
        return value == null ? def : value;
    }

    /**
     * Both preference methods need GetContext to return an activity; otherwise they throw to the
     * caller. apply() writes to disk later, but a GetIntFromSp in the same process already sees
     * the new value.
     */
    public static int GetIntFromSp(String key, int def) {
        return OnlineSDKAdApi.GetContext().getSharedPreferences(SP_FILE, Context.MODE_PRIVATE)
                .getInt(key, def);
    }

    public static void SetIntToSp(String key, int value) {
        OnlineSDKAdApi.GetContext().getSharedPreferences(SP_FILE, Context.MODE_PRIVATE)
                .edit().putInt(key, value).apply();
    }
}
