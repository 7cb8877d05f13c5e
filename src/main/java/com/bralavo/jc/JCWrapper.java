/*
 * Static facade over JCSDKProxy for banners, interstitials, reward videos and exit, logging each
 * call. initSDK must run first because it creates the shared listener that showRewardVideo writes
 * into. Interstitials are shown by requesting one and letting the listener display it once it
 * loads.
 */
package com.bralavo.jc;

import android.util.Log;

import com.jc.plugin.JCSDKProxy;

public class JCWrapper {
    private static final String TAG = JCWrapper.class.getSimpleName();
    private static JCSDKListener sJCSDKListener;

    public static void requestInter() {
        Log.i(TAG, "requestInter: ");
        JCSDKProxy.requestInterAd();
    }

    public static void initSDK() {
        Log.i(TAG, "initSDK: ");
        sJCSDKListener = new JCSDKListener();
        JCSDKProxy.setListener(sJCSDKListener);
    }

    public static boolean isInterReady() {
        Log.i(TAG,"isInterReady: ");
        return JCSDKProxy.isInterAdReady();
    }
    /**
     * Only requests an ad; the listener's request-success callback does the actual show.
     */
    public static void showInter() {
        Log.i(TAG,"showInter: ");
        requestInter();
    }

    public static void showBanner() {
        Log.i(TAG,"showBanner: ");
        JCSDKProxy.showBanner();
    }

    public static void requestRewardVideo() {
        Log.i(TAG,"requestRewardVideo: ");
        JCSDKProxy.requestVideo();
    }

    public static boolean isRewardVideoReady() {
        Log.i(TAG,"isRewardVideoReady: ");
        return JCSDKProxy.isRewardVideoReady();
    }

    /**
     * The action is stored before the readiness check so a reward callback can reach it. When no
     * video is ready, a new video is requested and an interstitial is shown in its place.
     */
    public static void showRewardVideo(final JCWrapperAction action) {
        Log.i(TAG,"showRewardVideo: ");
        sJCSDKListener.action = action;
        if (isRewardVideoReady()) {
            JCSDKProxy.showRewardVideo();
        } else {
            requestRewardVideo();
            showInter();
        }
    }

    public static void exitGame() {
        Log.i(TAG,"exitGame: ");
        JCSDKProxy.exitGame();
    }
}
