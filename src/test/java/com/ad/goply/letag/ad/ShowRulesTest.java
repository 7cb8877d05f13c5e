package com.ad.goply.letag.ad;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;

import com.ad.goply.letag.ad.dialog.AdBreakeDialog;
import com.facebook.ads.AdView;
import com.sdk.AdApi;
import com.ui.ad.EvaluateUI;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.List;
import java.util.concurrent.TimeUnit;

import server.SdkServer;
import testsupport.AdConfigs;
import testsupport.Answers;
import testsupport.GameHost;

/**
 * The position rules of OnlineSDKAdApi.Show for interstitials, videos and banners, in one run whose
 * steps lean on the clock: first_start_time 10 s, next_show_time 5 s, video_interval_time 4 s, and
 * a 2 s guard against back-to-back requests (hence the gaps). The config turns on ad_loading and
 * ad_break.
 */
@RunWith(RobolectricTestRunner.class)
public class ShowRulesTest {
    private static final int GAP = 2500;

    @Test
    public void positionRulesDecideWhatShows() throws Exception {
        JSONObject config = AdConfigs.bundled()
                .put("first_start_time", 10).put("next_show_time", 5).put("video_interval_time", 4)
                .put("other_params", "ad_loading=on;ad_break=on;screen_width=1280;screen_height=720")
                .put("coverParam", new JSONArray()
                        .put(AdConfigs.rule("AD", 0, 1000, "", 1))
                        .put(AdConfigs.rule("AD", 0, 0, "", 2))
                        .put(AdConfigs.rule("AD", 0, 1000, "vungle", 4))
                        .put(AdConfigs.rule("Video", 0, 1000, "", 10, 12))
                        .put(AdConfigs.rule("Video", 1, 1000, "", 11))
                        .put(AdConfigs.rule("Banner", 0, 1000, "", 20)));
        JSONArray ad = AdConfigs.data(config, "AD").getJSONArray("channels");
        AdConfigs.data(config, "AD").put("channels", new JSONArray().put(ad.get(0)).put(ad.get(3)));
        // Two videos, then no video is ready.
        AdConfigs.data(config, "Video").put("channels", new JSONArray().put(
                AdConfigs.data(config, "Video").getJSONArray("channels").getJSONObject(0).put("max_times", 2)));
        JSONArray banner = AdConfigs.data(config, "Banner").getJSONArray("channels");
        AdConfigs.data(config, "Banner").put("channels", new JSONArray().put(banner.get(1)));

        Activity game = GameHost.startGame();
        SdkServer server = AdConfigs.start(game, config, false, false);
        GameHost.run(3000);
        Answers answers = new Answers();

        // Position 6 has no rule; position 2 has rate 0.
        OnlineSDKAdApi.Show(6, answers);
        OnlineSDKAdApi.Show(2, answers);
        assertEquals(List.of("OnFail 0", "OnFail 0"), answers.got);

        // The first interstitial a player who has not rated asks for opens the rating screen instead.
        AdApi.showFullAd(game, "1");
        GameHost.run(GAP);
        assertEquals(EvaluateUI.class.getName(), shadowOf(game).getNextStartedActivity().getComponent().getClassName());
        // Within first_start_time of the start, no interstitial.
        AdApi.showFullAd(game, "1");
        GameHost.run(GAP);
        assertEquals(List.of(), AdConfigs.playEvents());

        // ad_loading on: a loading dialog until the network has its next video; the reward.
        AdApi.showVideo(game, "10");
        GameHost.run(GAP);
        Dialog loading = ShadowDialog.getLatestDialog();
        assertTrue(loading instanceof ProgressDialog);
        assertFalse(loading.isShowing());
        assertEquals(1, AdConfigs.rewards());
        // Within video_interval_time of that video: a toast, no video.
        AdApi.showVideo(game, "10");
        GameHost.run(GAP);
        assertEquals("please try later!", ShadowToast.getTextOfLatestToast());
        assertEquals(1, AdConfigs.rewards());
        assertEquals(List.of("show_video_ad admob 10"), AdConfigs.shows());

        // ad_break on: the ad-break dialog first, then the interstitial, through vungle, the
        // position's forced channel (admob comes first by order).
        AdApi.showFullAd(game, "4");
        GameHost.run(200);
        assertTrue(ShadowDialog.getLatestDialog() instanceof AdBreakeDialog);
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        assertEquals(List.of("show_video_ad admob 10"), AdConfigs.shows());
        GameHost.run(GAP + 500);
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        assertEquals(List.of("show_video_ad admob 10", "show_full_ad vungle 4"), AdConfigs.shows());
        // Within next_show_time of that interstitial, no interstitial.
        AdApi.showFullAd(game, "1");
        GameHost.run(GAP);
        assertEquals(2, AdConfigs.shows().size());

        // Position 11 allows one show a day.
        OnlineSDKAdApi.Show(11, answers);
        GameHost.run(GAP);
        OnlineSDKAdApi.Show(11, answers);
        assertEquals(List.of("OnFail 0", "OnFail 0", "OnSuccess 1", "OnLimit 1"), answers.got);
        // admob has used its two videos and loads no next one, so the loading dialog stays: after
        // 20 s it can be closed, after 30 s it closes itself.
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        ShadowLooper.idleMainLooper(20, TimeUnit.SECONDS);
        ProgressDialog closable = (ProgressDialog) ShadowDialog.getLatestDialog();
        assertTrue(closable.isShowing());
        assertEquals("close", closable.getButton(DialogInterface.BUTTON_POSITIVE).getText().toString());
        ShadowLooper.idleMainLooper(10, TimeUnit.SECONDS);
        assertFalse(closable.isShowing());
        // Both videos used: an interstitial stands in, so a video is still "ready" ...
        assertTrue(AdApi.checkVideoIsReadyToPlay());
        GameHost.run(3000);
        AdApi.showVideo(game, "12");
        GameHost.run(GAP + 1000);
        // ... and plays (at position 100) and rewards the game.
        assertEquals("show_full_ad admob 100", AdConfigs.shows().get(AdConfigs.shows().size() - 1));
        assertEquals(2, AdConfigs.rewards());
        // Within next_show_time of that, nothing is ready.
        assertFalse(AdApi.checkVideoIsReadyToPlay());

        // Banner through facebook, the config's only banner network.
        assertFalse(OnlineSDKAdApi.HasBannerShow());
        AdApi.showBanner(game, "20");
        GameHost.run(500);
        assertTrue(OnlineSDKAdApi.HasBannerShow());
        List<AdView> banners = AdConfigs.inWindow(game, AdView.class);
        assertEquals(1, banners.size());
        assertTrue(banners.get(0).isShown());
        AdApi.closeBannerAd(game);
        GameHost.run(300);
        assertFalse(banners.get(0).isShown());
        assertFalse(OnlineSDKAdApi.HasBannerShow());
        server.stop();
    }
}
