// Stand-in for the Facebook SDK (core and share): only the members this project calls.
// Events are not sent anywhere: each one is logged with tag "AppEventsLogger" as
// "<event name> {key=value, ...}", keys sorted.
package com.facebook.appevents;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;

import java.util.TreeSet;

public class AppEventsLogger {

    private static final String TAG = "AppEventsLogger";

    private AppEventsLogger() {
    }

    public static void activateApp(Context context) {
        Log.d(TAG, "activateApp " + context.getPackageName());
    }

    public static AppEventsLogger newLogger(Context context) {
        return new AppEventsLogger();
    }

    public void logEvent(String eventName) {
        Log.d(TAG, eventName);
    }

    public void logEvent(String eventName, Bundle parameters) {
        StringBuilder sb = new StringBuilder(eventName).append(" {");
        if (parameters != null) {
            String sep = "";
            for (String key : new TreeSet<String>(parameters.keySet())) {
                sb.append(sep).append(key).append('=').append(parameters.get(key));
                sep = ", ";
            }
        }
        Log.d(TAG, sb.append('}').toString());
    }
}
