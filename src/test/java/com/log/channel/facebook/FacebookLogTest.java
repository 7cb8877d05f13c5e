package com.log.channel.facebook;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Context;

import com.sdk.AdApi;

import obey.quiet.ShowApi;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

import server.SdkServer;
import testsupport.GameHost;
import testsupport.PlaceholderHosts;

@RunWith(RobolectricTestRunner.class)
public class FacebookLogTest {

    private static List<String> since(String tag, int from) {
        List<String> all = GameHost.logs(tag);
        return new ArrayList<>(all.subList(from, all.size()));
    }

    /** The default build (ad_type "08"): game events reach Facebook; Flurry and sendAdCallBack stay quiet. */
    @Test
    public void gameAndAdEventsReachFacebookAfterInit() throws Exception {
        SdkServer server = SdkServer.start();
        try {
            PlaceholderHosts.routeTo(server);
            Activity game = GameHost.startGame();
            // A player who already rated: showAd goes straight to the interstitial.
            game.getSharedPreferences("type_Evaluate", Context.MODE_PRIVATE).edit().putBoolean("isSubmit", true).commit();
            ShowApi.init(game);
            server.pointSdkAtServer();
            ShowApi.setHandleName(game, "GameManager");
            GameHost.run(3000);

            // Init ran on the main looper; the first loaded interstitial closed the game's loading
            // screen once, although several networks loaded one.
            List<String> fb = GameHost.logs("AppEventsLogger");
            assertEquals(1, GameHost.startingWith(fb, "start_init {avail_memory=").size());
            assertEquals(1, GameHost.startingWith(fb, "ad_ready_close_time_log {time=").size());
            assertEquals(List.of("UnitySendMessage(GameManager, CloseLoading, )"),
                    GameHost.startingWith(GameHost.unityMessages(), "UnitySendMessage(GameManager"));

            int fbFrom = fb.size();
            int unityFrom = GameHost.unityMessages().size();
            // Whole seconds since init (Robolectric's clock stands still between these calls).
            String seconds = String.valueOf((System.currentTimeMillis() - AdApi.game_startTimeStamp) / 1000);
            ShowApi.sendGameLoadCallBack();
            ShowApi.sendAdComplCallBack("loading_complete"); // already sent once on this install
            ShowApi.sendGameMenuCallBack();
            AdApi.userCarInfos("car_7");
            AdApi.gotoGameLevels("car_7", 1, 3, 2, 1);
            AdApi.consume("car_7", 4, 3);
            assertEquals(List.of(
                    "game_loading_time {load_time=" + seconds + "}",
                    "game_menu_time {menu_time=" + seconds + "}",
                    "user_log {car_id=car_7}",
                    "level_log {car_id=car_7, coin_times=2, level=3, result=1, video_times=1}",
                    "consume_log {car_id=car_7, level=3, position=4}"), since("AppEventsLogger", fbFrom));

            fbFrom = GameHost.logs("AppEventsLogger").size();
            ShowApi.showAd(1);
            GameHost.run(1000);
            assertTrue(since("AppEventsLogger", fbFrom).contains("show_full_ad {ad_name=admob, position=1, times=1}"));

            // Flurry is off in this build, and sendAdCallBack reports only for ad_type "03".
            ShowApi.gotoGameLevels("car_7", 3, 2, 4);
            ShowApi.getGoods("coin", 10, 2, 4);
            ShowApi.buttonClick("shop", 3);
            ShowApi.sendAdCallBack(2);
            ShowApi.sendAdCallBack(0);
            assertEquals(List.of(), GameHost.logs("FlurryAgent"));
            assertEquals(List.of(), GameHost.startingWith(since("UnityPlayer", unityFrom), "UnitySendMessage(GameManager"));
        } finally {
            server.stop();
        }
    }
}
