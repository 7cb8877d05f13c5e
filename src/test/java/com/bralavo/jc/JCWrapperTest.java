package com.bralavo.jc;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.jc.plugin.JCSDKProxy;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class JCWrapperTest {

    @Test
    public void wrapperCallsReachTheChannelSdk() {
        Activity game = Robolectric.buildActivity(Activity.class).setup().get();
        JCSDKProxy.init(game, null);
        JCWrapper.initSDK();

        assertFalse(JCWrapper.isRewardVideoReady());
        // No video ready: the wrapper requests one and an interstitial instead.
        JCWrapper.showRewardVideo(null);
        ShadowLooper.idleMainLooper();
        assertTrue(JCWrapper.isRewardVideoReady());
        assertTrue(JCWrapper.isInterReady());

        JCWrapper.showRewardVideo(null);
        ShadowLooper.idleMainLooper();
        assertFalse(JCWrapper.isRewardVideoReady());

        JCWrapper.exitGame();
        assertTrue(game.isFinishing());
    }
}
