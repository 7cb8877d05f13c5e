package com.ad.goply.letag.ad;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.DialogInterface;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.util.List;
import java.util.concurrent.TimeUnit;

import server.SdkServer;
import testsupport.AdConfigs;
import testsupport.Answers;
import testsupport.GameHost;

/**
 * Rewarded videos from a config without interstitials, with ad_loading on and one admob video:
 * the loading dialog closed by hand, then a video request that nothing can serve.
 */
@RunWith(RobolectricTestRunner.class)
public class VideoWithoutInterstitialsTest {

    @Test
    public void theCallerHearsOnceOfAClosedLoadAndOfNoVideoLeft() throws Exception {
        JSONObject config = AdConfigs.bundled()
                .put("other_params", "ad_loading=on;ad_break=off;screen_width=1280;screen_height=720");
        JSONArray data = new JSONArray();
        for (String type : new String[] {"Video", "Banner", "Native"}) {
            data.put(AdConfigs.data(config, type));
        }
        config.put("data", data);
        AdConfigs.data(config, "Video").put("channels", new JSONArray().put(
                AdConfigs.data(config, "Video").getJSONArray("channels").getJSONObject(0).put("max_times", 1)));
        Activity game = GameHost.startGame();
        SdkServer server = AdConfigs.start(game, config, false, true);
        GameHost.run(3000);
        Answers answers = new Answers();

        // The one video plays; admob loads no next one, so the loading dialog stays until it can
        // be closed (20 s). Closed by hand, the load is reported failed once, not again at 30 s.
        OnlineSDKAdApi.Show(10, answers);
        GameHost.run(2500);
        assertEquals(List.of("OnSuccess 1"), answers.got);
        ShadowLooper.idleMainLooper(20, TimeUnit.SECONDS);
        ProgressDialog closable = (ProgressDialog) ShadowDialog.getLatestDialog();
        assertTrue(closable.isShowing());
        closable.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper(15, TimeUnit.SECONDS);
        GameHost.run(500);
        assertEquals(List.of("OnSuccess 1", "OnFail 1"), answers.got);

        // No video is left and there is no interstitial to stand in: the caller is told.
        OnlineSDKAdApi.Show(10, answers);
        GameHost.run(500);
        assertEquals(List.of("OnSuccess 1", "OnFail 1", "OnLimit 1"), answers.got);
        server.stop();
    }
}
