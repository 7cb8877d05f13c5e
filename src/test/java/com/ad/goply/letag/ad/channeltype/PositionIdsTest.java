package com.ad.goply.letag.ad.channeltype;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.ad.goply.letag.ad.channeltype.adadmob.AdmobMoreBiz;
import com.ad.goply.letag.ad.channeltype.adfacebook.FacebookMoreBiz;
import com.ad.goply.letag.ad.infos.AdPlayCallback;
import com.ad.goply.letag.ad.models.OnlineShowData.PushType;
import com.google.android.gms.ads.doubleclick.PublisherAdView;
import com.sdk.AdApi;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

import server.SdkServer;
import testsupport.AdConfigs;
import testsupport.GameHost;

/**
 * The AdMob and Facebook channels that keep a manager per position id ("admob" / "facebook" in a
 * coverParam rule) beside their default managers: the readiness each type reports, the banner
 * view, and the default managers' play events.
 */
@RunWith(RobolectricTestRunner.class)
public class PositionIdsTest {

    @Test
    public void eachTypeAsksItsOwnManagerAndDefaultManagersReportTheirShows() throws Exception {
        Activity game = GameHost.startGame();
        GameHost.installFacebookApp(game);

        JSONObject config = AdConfigs.bundled();
        // No bannerWidth: the banner takes AdSize.BANNER's width.
        JSONArray control = config.getJSONArray("ad_control");
        control.put(0, control.getString(0).replace("|bannerWidth=320", ""));
        // Interstitial positions 1-5 have ids of their own; position 2 a Facebook video id too.
        JSONArray rules = config.getJSONArray("coverParam");
        rules.getJSONObject(0).put("admob", "ca-app-pub-3940256099942544/8691691433").put("facebook", "fb_ad_1");
        rules.put(AdConfigs.rule("Video", 0, 1000, "", 2).put("facebook", "fb_video_2"));
        SdkServer server = AdConfigs.start(game, config, false, true);
        GameHost.run(3000);
        int sdkBanners = AdConfigs.inWindow(game, PublisherAdView.class).size();

        List<String> events = new ArrayList<>();
        AdmobMoreBiz admob = AdmobMoreBiz.getInstance();
        admob.SetCallback(new AdPlayCallback() {
            public void onStart(OnlineChannelType channel, PushType type) {
                events.add("start " + type);
            }

            public void onCompletion(OnlineChannelType channel, PushType type, int position) {
                events.add("completion " + type + " " + position);
            }

            public void onClose(OnlineChannelType channel, PushType type) {
                events.add("close " + type);
            }

            public void onError(OnlineChannelType channel, PushType type, String message, int position) {
                events.add("error " + type + " " + message);
            }

            public void onVideoSkip(OnlineChannelType channel, PushType type, int position) {
                events.add("skip " + type);
            }
        });
        admob.InitAd();
        admob.InitVideo();
        admob.InitBanner();
        FacebookMoreBiz facebook = FacebookMoreBiz.getInstance();
        facebook.InitAd();
        facebook.InitVideo();
        facebook.InitBanner();
        GameHost.run(1000);
        // AdMob's banner manager has put its view up beside the SDK's own.
        assertEquals(sdkBanners + 1, AdConfigs.inWindow(game, PublisherAdView.class).size());

        // Video and banner checks at an interstitial position ask the video and banner managers.
        AdApi.positional = "1";
        assertTrue(admob.CanPlay(PushType.Video));
        assertTrue(admob.CanPlay(PushType.Banner));
        AdApi.positional = "2";
        assertTrue(facebook.CanPlay(PushType.Video));
        assertTrue(facebook.CanPlay(PushType.Banner));

        // Position 7 has no ids: the default managers show, and their events reach the callback.
        admob.ShowAd(7);
        GameHost.run(500);
        admob.ShowVideo(7);
        GameHost.run(500);
        assertEquals(List.of("start AD", "completion AD 7", "close AD", "start Video", "completion Video 7", "close Video"), events);
        server.stop();
    }
}
