// Stand-in for the ironSource mediation SDK (com.ironsource.mediationsdk): only the members this project calls.
// Rewarded video becomes available after init with a non-empty key and again after each show;
// an interstitial is ready after loadInterstitial once its unit was initialized with a non-empty key.
// A rewarded show fails when no video is available, or when a test's failNextShow asked for it.
package com.ironsource.mediationsdk;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.ironsource.mediationsdk.logger.IronSourceError;
import com.ironsource.mediationsdk.model.Placement;
import com.ironsource.mediationsdk.sdk.InterstitialListener;
import com.ironsource.mediationsdk.sdk.RewardedVideoListener;

import java.util.Arrays;
import java.util.EnumSet;
import java.util.List;
import java.util.Set;

public final class IronSource {

    public enum AD_UNIT {
        REWARDED_VIDEO, INTERSTITIAL
    }

    // Error codes of this stand-in; the project only prints the error.
    private static final int LOAD_FAILED = 508;
    private static final int SHOW_FAILED = 509;

    private static String appKey;
    private static final Set<AD_UNIT> units = EnumSet.noneOf(AD_UNIT.class);
    private static RewardedVideoListener rewardedVideoListener;
    private static InterstitialListener interstitialListener;
    private static boolean rewardedVideoAvailable;
    private static boolean interstitialReady;
    private static boolean failNextShow;

    private IronSource() {
    }

    public static void init(Activity activity, String key, AD_UNIT... adUnits) {
        appKey = key;
        List<AD_UNIT> initUnits = Arrays.asList(adUnits);
        units.addAll(initUnits);
        if (!TextUtils.isEmpty(key) && initUnits.contains(AD_UNIT.REWARDED_VIDEO)) {
            post(new Runnable() {
                @Override
                public void run() {
                    setRewardedVideoAvailable(true);
                }
            });
        }
    }

    // Test hook, which nothing in the SDK calls: the next rewarded show fails (e.g. its ad expired).
    public static void failNextShow() {
        failNextShow = true;
    }

    public static void setRewardedVideoListener(RewardedVideoListener listener) {
        rewardedVideoListener = listener;
    }

    public static void setInterstitialListener(InterstitialListener listener) {
        interstitialListener = listener;
    }

    public static boolean isRewardedVideoAvailable() {
        return rewardedVideoAvailable;
    }

    /** Unavailable, opened, started, ended, rewarded, closed; then the next video is available. */
    public static void showRewardedVideo() {
        final RewardedVideoListener l = rewardedVideoListener;
        if (!rewardedVideoAvailable || failNextShow) {
            failNextShow = false;
            post(new Runnable() {
                @Override
                public void run() {
                    l.onRewardedVideoAdShowFailed(new IronSourceError(SHOW_FAILED, "No rewarded video available"));
                }
            });
            return;
        }
        rewardedVideoAvailable = false;
        post(new Runnable() {
            @Override
            public void run() {
                l.onRewardedVideoAvailabilityChanged(false);
                l.onRewardedVideoAdOpened();
                l.onRewardedVideoAdStarted();
                l.onRewardedVideoAdEnded();
                l.onRewardedVideoAdRewarded(new Placement());
                l.onRewardedVideoAdClosed();
                setRewardedVideoAvailable(true);
            }
        });
    }

    public static void loadInterstitial() {
        final InterstitialListener l = interstitialListener;
        post(new Runnable() {
            @Override
            public void run() {
                if (TextUtils.isEmpty(appKey) || !units.contains(AD_UNIT.INTERSTITIAL)) {
                    l.onInterstitialAdLoadFailed(new IronSourceError(LOAD_FAILED, "Interstitial is not initialized with an app key"));
                    return;
                }
                interstitialReady = true;
                l.onInterstitialAdReady();
            }
        });
    }

    public static boolean isInterstitialReady() {
        return interstitialReady;
    }

    /** Opened, show succeeded, closed. */
    public static void showInterstitial() {
        final InterstitialListener l = interstitialListener;
        if (!interstitialReady) {
            post(new Runnable() {
                @Override
                public void run() {
                    l.onInterstitialAdShowFailed(new IronSourceError(SHOW_FAILED, "No interstitial ready"));
                }
            });
            return;
        }
        interstitialReady = false;
        post(new Runnable() {
            @Override
            public void run() {
                l.onInterstitialAdOpened();
                l.onInterstitialAdShowSucceeded();
                l.onInterstitialAdClosed();
            }
        });
    }

    private static void setRewardedVideoAvailable(boolean available) {
        rewardedVideoAvailable = available;
        if (rewardedVideoListener != null) {
            rewardedVideoListener.onRewardedVideoAvailabilityChanged(available);
        }
    }

    private static void post(Runnable r) {
        new Handler(Looper.getMainLooper()).post(r);
    }
}
