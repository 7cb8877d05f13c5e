package com.ad.goply.letag.ad.channeltype;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.widget.TextView;

import com.ad.goply.letag.ad.OnlineSDKAdApi;
import com.google.android.gms.ads.doubleclick.PublisherAdView;
import com.google.android.gms.ads.formats.UnifiedNativeAdView;
import com.sdk.AdApi;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import server.SdkServer;
import testsupport.AdConfigs;
import testsupport.GameHost;

/**
 * Interstitials and rewarded videos through each network. Interstitials and videos list every
 * network, each allowed one show, so that pop type 顺序 (highest order first) hands the shows to
 * admob, facebook, unity, vungle and ironsource in turn; ironsource alone gets a second
 * interstitial, which only its reload after the first show makes ready (a reload gated on another
 * network's entry would not come, since that network has used its show by then). Banner and native
 * ad through AdMob.
 */
@RunWith(RobolectricTestRunner.class)
public class EachNetworkTest {
    private static final List<String> NETWORKS = List.of("admob", "facebook", "unity", "vungle", "ironsource");

    @Test
    public void eachNetworkPlaysInterstitialsAndRewardedVideosToTheGame() throws Exception {
        Activity game = GameHost.startGame();
        GameHost.installFacebookApp(game);

        JSONObject config = AdConfigs.bundled();
        oneShowEach(AdConfigs.data(config, "AD")).getJSONObject(4).put("max_times", 2);
        // ironsource and unity do not report their videos loaded, which holds up the init of the
        // networks after them until a 30 s time-out: they come last.
        JSONArray video = oneShowEach(AdConfigs.data(config, "Video"));
        JSONObject unity = video.getJSONObject(2);
        video.remove(2);
        video.put(unity);
        SdkServer server = AdConfigs.start(game, config, false, true);
        GameHost.run(3000);

        List<String> expected = new ArrayList<>();
        for (String network : NETWORKS) {
            AdApi.showFullAd(game, "1");
            GameHost.run(2300);
            expected.add("show_full_ad " + network + " 1");
        }
        AdApi.showFullAd(game, "2");
        GameHost.run(2300);
        expected.add("show_full_ad ironsource 2");
        assertEquals(expected, AdConfigs.shows());
        assertEquals(0, AdConfigs.rewards());

        expected.clear();
        for (String network : NETWORKS) {
            AdApi.showVideo(game, "10");
            GameHost.run(2300);
            expected.add("show_video_ad " + network + " 10");
        }
        List<String> videoShows = new ArrayList<>(AdConfigs.shows());
        videoShows.removeIf(s -> !s.startsWith("show_video_ad"));
        assertEquals(expected, videoShows);
        assertEquals(5, AdConfigs.rewards());

        List<String> events = new ArrayList<>();
        events.addAll(Collections.nCopies(6, "OnInterstitialDisplayedEvent,OnInterstitialHiddenEvent"));
        events.addAll(Collections.nCopies(5, "OnRewardedAdDisplayedEvent,OnRewardedAdReceivedRewardEvent,OnRewardedAdHiddenEvent"));
        assertEquals(String.join(",", events), String.join(",", AdConfigs.playEvents()));

        // Banner: AdMob's view is in the window from the start; showBanner loads and shows it.
        assertFalse(OnlineSDKAdApi.HasBannerShow());
        AdApi.showBanner(game, "20");
        GameHost.run(500);
        List<PublisherAdView> banners = AdConfigs.inWindow(game, PublisherAdView.class);
        assertEquals(1, banners.size());
        assertTrue(banners.get(0).isShown());
        assertTrue(OnlineSDKAdApi.HasBannerShow());
        AdApi.closeBannerAd(game);
        GameHost.run(300);
        assertFalse(banners.get(0).isShown());
        assertFalse(OnlineSDKAdApi.HasBannerShow());

        assertTrue(AdConfigs.inWindow(game, UnifiedNativeAdView.class).isEmpty());
        AdApi.showNativeAd(game, "30", 10, 10, 600, 400);
        GameHost.run(500);
        List<UnifiedNativeAdView> natives = AdConfigs.inWindow(game, UnifiedNativeAdView.class);
        assertEquals(1, natives.size());
        assertTrue(natives.get(0).isShown());
        // The stand-in's native ad has the unit id it was loaded with as its body.
        assertEquals("ca-app-pub-3940256099942544/2247696110", ((TextView) natives.get(0).getBodyView()).getText().toString());
        server.stop();
    }

    private static JSONArray oneShowEach(JSONObject data) throws Exception {
        JSONArray channels = data.getJSONArray("channels");
        for (int i = 0; i < channels.length(); i++) {
            channels.getJSONObject(i).put("max_times", 1);
        }
        return channels;
    }
}
