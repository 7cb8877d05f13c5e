package com.ad.goply.letag.ad.channeltype;

import static org.junit.Assert.assertEquals;

import android.app.Activity;

import com.ad.goply.letag.ad.OnlineSDKAdApi;
import com.ironsource.mediationsdk.IronSource;
import com.sdk.AdApi;
import com.vungle.warren.Vungle;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.util.List;
import java.util.concurrent.TimeUnit;

import server.SdkServer;
import testsupport.AdConfigs;
import testsupport.Answers;
import testsupport.GameHost;

/**
 * Vungle and ironSource as the only networks: interstitials through vungle; videos through vungle
 * (two shows) and then ironsource. One of vungle's interstitial placements has no ad to serve.
 */
@RunWith(RobolectricTestRunner.class)
public class VungleIronSourceTest {

    @Test
    public void vungleAndIronSourceReportEachSlotToTheGame() throws Exception {
        JSONObject config = AdConfigs.bundled();
        JSONArray control = config.getJSONArray("ad_control");
        control.put(3, control.getString(3).replace("ReferenceID=demo_vungle_interstitial",
                "ReferenceID=demo_vungle_interstitial,demo_vungle_nofill"));
        JSONArray ad = AdConfigs.data(config, "AD").getJSONArray("channels");
        AdConfigs.data(config, "AD").put("channels", new JSONArray().put(ad.get(3)));
        JSONArray video = AdConfigs.data(config, "Video").getJSONArray("channels");
        AdConfigs.data(config, "Video").put("channels", new JSONArray()
                .put(video.getJSONObject(3).put("max_times", 2)).put(video.get(4)));
        Vungle.noFill("demo_vungle_nofill");
        Activity game = GameHost.startGame();
        SdkServer server = AdConfigs.start(game, config, false, true);
        GameHost.run(3000);
        Answers answers = new Answers();

        OnlineSDKAdApi.Show(10, answers);
        GameHost.run(2300);
        // A minute on, vungle loads its no-fill interstitial placement again, and fails again.
        ShadowLooper.idleMainLooper(60, TimeUnit.SECONDS);
        GameHost.run(500);
        // The second video uses vungle's last one, so vungle loads no more videos.
        OnlineSDKAdApi.Show(10, answers);
        GameHost.run(2300);
        // The first interstitial is clicked; the second is the one vungle loaded after the first.
        Vungle.clickNextAd();
        AdApi.showFullAd(game, "1");
        GameHost.run(2300);
        AdApi.showFullAd(game, "1");
        GameHost.run(2300);
        OnlineSDKAdApi.Show(10, answers);
        GameHost.run(2300);
        IronSource.failNextShow();
        OnlineSDKAdApi.Show(10, answers);
        GameHost.run(2300);

        List<String> clicks = GameHost.startingWith(GameHost.logs("AppEventsLogger"), "click_log {ad_name=");
        List<Long> starts = List.of(GameHost.unityMessages().stream().filter(m -> m.contains("OnRewardedAdDisplayedEvent")).count());
        assertEquals(List.of(
                List.of("OnSuccess 1", "OnSuccess 1", "OnSuccess 1", "OnFail 1"),
                List.of("show_video_ad vungle 10", "show_video_ad vungle 10", "show_full_ad vungle 1",
                        "show_full_ad vungle 1", "show_video_ad ironsource 10"),
                List.of("click_log {ad_name=vungle, ad_type=full, position=1, type=click_full_ad}"),
                // Each start is forwarded twice (displayed, and started under the same name).
                List.of(6L)),
                List.of(answers.got, AdConfigs.shows(), clicks, starts));
        server.stop();
    }
}
