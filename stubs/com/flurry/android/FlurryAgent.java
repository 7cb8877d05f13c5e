// Stand-in for the Flurry Analytics SDK (com.flurry.android): only the members this project calls.
// Events are not sent anywhere: once a session was started with Builder.build, each one is logged
// with tag "FlurryAgent" as "<event id> <parameters>"; events logged before that are dropped.
package com.flurry.android;

import android.content.Context;
import android.util.Log;

import java.util.Map;

public final class FlurryAgent {

    private static final String TAG = "FlurryAgent";

    private static String apiKey;

    private FlurryAgent() {
    }

    public static class Builder {

        public Builder() {
        }

        /** Accepted; the stand-in logs its events either way. */
        public Builder withLogEnabled(boolean logEnabled) {
            return this;
        }

        public void build(Context context, String key) {
            apiKey = key;
        }
    }

    public static void logEvent(String eventId, Map<String, String> parameters) {
        if (apiKey == null) {
            return;
        }
        Log.d(TAG, eventId + " " + parameters);
    }
}
