/*
 * Starts the game activity, runs the SDK's init on it, and lets it work for 3000 ms. It then
 * checks three things: a value from the bundled config, the order in which the networks log that
 * they have begun, and that a rewarded video is ready. Every assertion depends on init having
 * finished within that wait.
 */
package com.ad.goply.letag.ad;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.ad.goply.letag.ad.util.OnlineDataCenter;

import obey.quiet.ShowApi;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

import testsupport.GameHost;

@RunWith(RobolectricTestRunner.class)
public class StartTest {

    @Test
    public void initReadsTheBundledConfigAndInitialisesItsNetworksInOrder() throws Exception {
        Activity game = GameHost.startGame();
        ShowApi.init(game);
        GameHost.run(3000);

        assertEquals("ca-app-pub-3940256099942544/1033173712", OnlineDataCenter.GetStringFromConfig("admobAd", ""));
        List<String> begun = new ArrayList<>();
        // Only the "devuser" log is scanned, and only its "Begin : " lines name a network whose
        // init has started.
        for (String line : GameHost.logs("devuser")) {
            if (line.startsWith("Begin : ")) {
                // The prefix "Begin : " is 8 characters long, so substring(8) keeps just the
                // network name: "Begin : unity" becomes "unity".
                begun.add(line.substring(8));
            }
        }
        // The interstitial chain first, in config order, then the other types.
        assertEquals(List.of("admob", "facebook", "unity", "vungle", "ironsource"), begun.subList(0, 5));
        // This holds even if a network begins more than once, because duplicates after the first
        // five entries are not checked.
        assertTrue(begun.containsAll(List.of("admob", "facebook", "unity", "vungle", "ironsource")));
        // This is true only if some video network finished loading during the 3000 ms run.
        assertTrue(ShowApi.checkVideoIsReadyToPlay());
    }
}
