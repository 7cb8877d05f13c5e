package com.ad.goply.letag.ad;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;

import com.sdk.AdApi;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

import server.SdkServer;
import testsupport.AdConfigs;
import testsupport.GameHost;

/**
 * A user the server has recorded as paid, with is_pay_free_ad 1: no interstitials or banners, but
 * videos, their channel chosen by pop type 切换.
 */
@RunWith(RobolectricTestRunner.class)
public class PaidUserTest {

    @Test
    public void paidUserGetsNoInterstitialOrBannerButVideosRotateByPopType() throws Exception {
        JSONObject config = AdConfigs.bundled();
        // 切换: the highest weight, then the highest order; each pick lowers its weight by one.
        AdConfigs.data(config, "Video").put("pop_type", 2).put("channels", new JSONArray()
                .put(new JSONObject("{\"name\":\"admob\",\"max_times\":5,\"order_or_rate\":30,\"weight\":1}"))
                .put(new JSONObject("{\"name\":\"unity\",\"max_times\":5,\"order_or_rate\":50,\"weight\":1}")));
        Activity game = GameHost.startGame();
        SdkServer server = AdConfigs.start(game, config, true, false);
        GameHost.run(3000);

        // Not even the rating screen, which an unpaid user who has not rated would get first.
        AdApi.showFullAd(game, "1");
        AdApi.showBanner(game, "20");
        GameHost.run(1000);
        assertNull(shadowOf(game).getNextStartedActivity());
        assertFalse(OnlineSDKAdApi.HasBannerShow());
        assertFalse(String.join("\n", GameHost.unityMessages()).contains("Interstitial"));

        for (int i = 0; i < 3; i++) {
            AdApi.showVideo(game, "10");
            GameHost.run(2500);
        }
        assertEquals(List.of("show_video_ad unity 10", "show_video_ad admob 10", "show_video_ad unity 10"), AdConfigs.shows());
        assertEquals(3, AdConfigs.rewards());
        server.stop();
    }
}
