package com.ad.goply.letag.ad.util;

import android.content.Context;
import android.os.Build;
import android.provider.Settings;

import com.ad.goply.letag.Logger;
import com.ad.goply.letag.ad.OnlineSDKAdApi;

import org.json.JSONException;
import org.json.JSONObject;

import java.net.URLEncoder;
import java.util.Iterator;

/**
 * The device and app parameters every request to the SDK's server carries.
 */
public class OnlineBaseParam {

    private static JSONObject baseParams(Context context) throws JSONException {
        JSONObject json = new JSONObject();
        json.put("package_name", context.getPackageName());
        json.put("android_id", Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID));
        json.put("ad_version", OnlineSDKAdApi.ad_version);
        json.put("ad_type", OnlineSDKAdApi.ad_type);
        json.put("sdk_version", Build.VERSION.SDK_INT);
        return json;
    }

    /**
     * The base parameters as a URL-encoded form body (k=v&k=v). The flag and the text are not
     * read: the one caller passes false and "".
     */
    public static String getBaseParamEncode(Context context, boolean flag, String text) {
        StringBuilder body = new StringBuilder();
        try {
            JSONObject json = baseParams(context);
            Iterator<String> keys = json.keys();
            while (keys.hasNext()) {
                String key = keys.next();
                if (body.length() > 0) {
                    body.append('&');
                }
                body.append(URLEncoder.encode(key, "UTF-8")).append('=')
                        .append(URLEncoder.encode(String.valueOf(json.get(key)), "UTF-8"));
            }
        } catch (Exception e) {
            Logger.printStackTrace(e);
        }
        return body.toString();
    }

    /**
     * JSON object text: the base parameters plus every key of extra (extra wins on a clash).
     */
    public static String getBaseParamJson(JSONObject extra, Context context) {
        JSONObject json = new JSONObject();
        try {
            json = baseParams(context);
            Iterator<String> keys = extra.keys();
            while (keys.hasNext()) {
                String key = keys.next();
                json.put(key, extra.get(key));
            }
        } catch (Exception e) {
            Logger.printStackTrace(e);
        }
        return json.toString();
    }

    public static String getAllBaseParamJson(JSONObject extra, Context context) {
        return getBaseParamJson(extra, context);
    }
}
