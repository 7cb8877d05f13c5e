package com.ad.goply.letag.ad.util;

import org.json.JSONObject;

public class JsonUtils {

    public static int LGetInt(JSONObject json, String key, int def) {
        return GetInt(json, key, def);
    }

    /**
     * Numbers and numeric strings are read (getInt converts both); a missing key or any other
     * value gives def.
     */
    public static int GetInt(JSONObject json, String key, int def) {
        try {
            return json.getInt(key);
        } catch (Exception e) {
            return def;
        }
    }
}
