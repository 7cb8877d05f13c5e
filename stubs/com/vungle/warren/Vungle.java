// Stand-in for the Vungle SDK 6 (com.vungle.warren): only the members this project calls.
// The stand-in plays nothing: a loaded placement plays as start, then end (completed, no click
// unless a test's clickNextAd asked for one). A placement a test named in noFill never loads.
package com.vungle.warren;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.vungle.warren.error.VungleException;

import java.util.HashSet;
import java.util.Set;

public final class Vungle {

    // Error codes of this stand-in. The project reads only 9, and answers it with a new init.
    private static final int NO_SERVE = 1;
    private static final int MISSING_ARGUMENT = 6;
    private static final int NOT_INITIALIZED = 9;
    private static final int UNABLE_TO_PLAY = 10;
    private static final int PLACEMENT_NOT_FOUND = 13;

    private static boolean initialized;
    private static final Set<String> loaded = new HashSet<String>();
    private static final Set<String> noFillPlacements = new HashSet<String>();
    private static boolean clickNext;

    private Vungle() {
    }

    // Test hooks, which nothing in the SDK calls: a placement with no ad to serve, and a user's
    // click on the call-to-action of the next ad played.
    public static void noFill(String placementId) {
        noFillPlacements.add(placementId);
    }

    public static void clickNextAd() {
        clickNext = true;
    }

    public static void init(final String appId, Context context, final InitCallback callback) {
        post(new Runnable() {
            @Override
            public void run() {
                if (TextUtils.isEmpty(appId)) {
                    callback.onError(new VungleException(MISSING_ARGUMENT, "App id is empty"));
                    return;
                }
                initialized = true;
                callback.onSuccess();
            }
        });
    }

    public static boolean isInitialized() {
        return initialized;
    }

    public static boolean canPlayAd(String placementId) {
        return loaded.contains(placementId);
    }

    public static void loadAd(final String placementId, final LoadAdCallback callback) {
        post(new Runnable() {
            @Override
            public void run() {
                if (!initialized) {
                    callback.onError(placementId, new VungleException(NOT_INITIALIZED, "Vungle is not initialized"));
                } else if (TextUtils.isEmpty(placementId)) {
                    callback.onError(placementId, new VungleException(PLACEMENT_NOT_FOUND, "Placement id is empty"));
                } else if (noFillPlacements.contains(placementId)) {
                    callback.onError(placementId, new VungleException(NO_SERVE, "No ad to serve for " + placementId));
                } else {
                    loaded.add(placementId);
                    callback.onAdLoad(placementId);
                }
            }
        });
    }

    public static void playAd(final String placementId, AdConfig config, final PlayAdCallback callback) {
        if (!canPlayAd(placementId)) {
            post(new Runnable() {
                @Override
                public void run() {
                    callback.onError(placementId, new VungleException(UNABLE_TO_PLAY, "No ad loaded for " + placementId));
                }
            });
            return;
        }
        loaded.remove(placementId);
        final boolean clicked = clickNext;
        clickNext = false;
        post(new Runnable() {
            @Override
            public void run() {
                callback.onAdStart(placementId);
                callback.onAdEnd(placementId, true, clicked);
            }
        });
    }

    private static void post(Runnable r) {
        new Handler(Looper.getMainLooper()).post(r);
    }
}
