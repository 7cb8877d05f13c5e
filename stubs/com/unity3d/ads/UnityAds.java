// Stand-in for the Unity Ads SDK 3 (com.unity3d.ads): only the members this project calls.
// There is no load call: once initialize with a non-empty game id has answered, every non-empty
// placement is ready, except while it is being shown.
package com.unity3d.ads;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

public final class UnityAds {

    public enum FinishState {
        ERROR, SKIPPED, COMPLETED
    }

    public enum UnityAdsError {
        NOT_INITIALIZED, INITIALIZE_FAILED, INVALID_ARGUMENT, VIDEO_PLAYER_ERROR, INIT_SANITY_CHECK_FAIL,
        AD_BLOCKER_DETECTED, FILE_IO_ERROR, DEVICE_ID_ERROR, SHOW_ERROR, INTERNAL_ERROR
    }

    private static IUnityAdsListener listener;
    private static boolean initialized;
    // Placements asked about so far, in order; the stand-in has no list of the game's placements.
    private static final Set<String> knownPlacements = new LinkedHashSet<String>();
    private static final Set<String> showing = new HashSet<String>();

    private UnityAds() {
    }

    /**
     * A non-empty game id initializes and then reports onUnityAdsReady for each placement asked
     * about so far, or once with "" when none was; an empty one reports INVALID_ARGUMENT.
     */
    public static void initialize(Activity activity, final String gameId, final IUnityAdsListener l) {
        listener = l;
        post(new Runnable() {
            @Override
            public void run() {
                if (TextUtils.isEmpty(gameId)) {
                    l.onUnityAdsError(UnityAdsError.INVALID_ARGUMENT, "Unity Ads game id is empty");
                    return;
                }
                initialized = true;
                List<String> placements = new ArrayList<String>(knownPlacements);
                if (placements.isEmpty()) {
                    placements.add("");
                }
                for (String placementId : placements) {
                    l.onUnityAdsReady(placementId);
                }
            }
        });
    }

    public static boolean isReady(String placementId) {
        if (TextUtils.isEmpty(placementId)) {
            return false;
        }
        knownPlacements.add(placementId);
        return initialized && !showing.contains(placementId);
    }

    /**
     * Shows a ready placement: start, finish COMPLETED, then the placement is ready again
     * (onUnityAdsReady). A placement that is not ready reports SHOW_ERROR.
     */
    public static void show(Activity activity, final String placementId) {
        final IUnityAdsListener l = listener;
        if (l == null) {
            return;
        }
        if (!isReady(placementId)) {
            post(new Runnable() {
                @Override
                public void run() {
                    l.onUnityAdsError(UnityAdsError.SHOW_ERROR, "Placement " + placementId + " is not ready");
                }
            });
            return;
        }
        showing.add(placementId);
        post(new Runnable() {
            @Override
            public void run() {
                l.onUnityAdsStart(placementId);
                l.onUnityAdsFinish(placementId, FinishState.COMPLETED);
                showing.remove(placementId);
                l.onUnityAdsReady(placementId);
            }
        });
    }

    private static void post(Runnable r) {
        new Handler(Looper.getMainLooper()).post(r);
    }
}
