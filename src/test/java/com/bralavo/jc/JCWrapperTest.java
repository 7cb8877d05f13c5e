/*
 * Drives JCWrapper through JCSDKProxy inside a Robolectric activity. After init no reward video is
 * ready, and a show with nothing ready makes one ready once the main looper idles. A second show
 * uses that video and calls the callback once with true, and exitGame finishes the activity.
 */
package com.bralavo.jc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.jc.plugin.JCSDKProxy;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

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
        // No video ready: the wrapper requests one and shows an interstitial instead.
        JCWrapper.showRewardVideo(null);
        // The request is answered through the main looper, so readiness can be checked only after
        // idling it.
        ShadowLooper.idleMainLooper();
        assertTrue(JCWrapper.isRewardVideoReady());
        assertFalse(JCWrapper.isInterReady());

        final List<Boolean> rewards = new ArrayList<>();
        JCWrapper.showRewardVideo(new JCWrapperAction() {
            @Override
            public void callback(boolean isOk) {
                rewards.add(isOk);
            }
        });
        ShadowLooper.idleMainLooper();
        assertFalse(JCWrapper.isRewardVideoReady());
        assertEquals(Collections.singletonList(true), rewards);

        JCWrapper.exitGame();
        assertTrue(game.isFinishing());
    }
}
