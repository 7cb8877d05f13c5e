/*
 * With ad_type forced to "03", checks that init asks the stub server's get_ipmcc endpoint once and
 * logs only reflow_user to Flurry. Each ShowApi game call then logs one Flurry event with its
 * parameters, and newShowAd logs show_ad with its level. sendAdCallBack sends "2" or "0" to the
 * handle name. Log sizes are taken before each step, so each check sees only the events that step
 * adds.
 */
package com.log.channel.flurry;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.content.Context;

import com.ad.goply.letag.ad.OnlineSDKAdApi;

import obey.quiet.ShowApi;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;
import java.util.TreeMap;

import server.SdkServer;
import testsupport.GameHost;
import testsupport.PlaceholderHosts;

@RunWith(RobolectricTestRunner.class)
public class FlurryLogTest {

    /** The Flurry events since index from, each as "<id> {k=v, ...}" with its keys sorted. */
    private static List<String> flurrySince(int from) {
        List<String> all = GameHost.logs("FlurryAgent");
        List<String> events = new ArrayList<>();
        for (String line : all.subList(from, all.size())) {
            // Each line is "<id> {k=v, ...}". The body skips the first space and the brace after
            // it, and drops the closing brace. For example, "button_click {position=3, name=shop}"
            // has its space at 12, giving the body "position=3, name=shop".
            int space = line.indexOf(' ');
            TreeMap<String, String> params = new TreeMap<>();
            String body = line.substring(space + 2, line.length() - 1);
            if (!body.isEmpty()) {
                for (String pair : body.split(", ")) {
                    // A limit of 2 keeps any "=" inside a value as part of that value.
                    String[] kv = pair.split("=", 2);
                    params.put(kv[0], kv[1]);
                }
            }
            // TreeMap prints its keys sorted, so the example becomes "button_click {name=shop,
            // position=3}" whatever order was logged. An empty body gives "reflow_user {}".
            events.add(line.substring(0, space) + " " + params);
        }
        return events;
    }

    /** A build of channel "03": init switches Flurry on and asks the server about the country. */
    @Test
    public void channel03SendsGameAndAdEventsToFlurryAndReportsAdCallBacks() throws Exception {
        SdkServer server = SdkServer.start();
        try {
            PlaceholderHosts.routeTo(server);
            // Set before init, so init runs as a channel "03" build.
            OnlineSDKAdApi.ad_type = "03";
            Activity game = GameHost.startGame();
            game.getSharedPreferences("type_Evaluate", Context.MODE_PRIVATE).edit().putBoolean("isSubmit", true).commit();
            ShowApi.init(game);
            server.pointSdkAtServer();
            ShowApi.setHandleName(game, "GameManager");
            GameHost.run(3000);

            assertEquals(1, server.received("/Log/get_ipmcc").size());
            // Counting from 0 shows that reflow_user is the only Flurry event from startup.
            assertEquals(List.of("reflow_user {}"), flurrySince(0));

            int from = GameHost.logs("FlurryAgent").size();
            ShowApi.gotoGameLevels("car_7", 3, 2, 4);
            ShowApi.getGoods("coin", 10, 2, 4);
            ShowApi.consumeGoods("coin", 5, 2, 4);
            ShowApi.buttonClick("shop", 3);
            ShowApi.userCar("car_7", 6);
            ShowApi.userControl(4, "60", "40");
            assertEquals(List.of(
                    "goto_game_levels {carinfo=car_7, extra=2, level=4, point=3}",
                    "get_goods {amount=10, level=4, name=coin, position=2}",
                    "consume_goods {amount=5, level=4, name=coin, position=2}",
                    "button_click {name=shop, position=3}",
                    "user_car {carinfo=car_7, user_level=6}",
                    "user_control {gesture_percent=40, gravite_percent=60, level=4}"), flurrySince(from));

            // An interstitial asked for at a game level is logged with that level.
            from = GameHost.logs("FlurryAgent").size();
            ShowApi.newShowAd(1, 4);
            GameHost.run(1000);
            assertEquals(List.of("show_ad {ad_type=full, channel_name=admob, level=4, position=1}"), flurrySince(from));

            // sendAdCallBack: "2" for status 2, "0" for any other, to the handle name.
            int unityFrom = GameHost.unityMessages().size();
            ShowApi.sendAdCallBack(2);
            ShowApi.sendAdCallBack(1);
            List<String> unity = GameHost.unityMessages();
            // Only the handle name's messages are compared, so other Unity messages sent meanwhile
            // don't matter.
            assertEquals(List.of("UnitySendMessage(GameManager, handleResult, 2)", "UnitySendMessage(GameManager, handleResult, 0)"),
                    GameHost.startingWith(unity.subList(unityFrom, unity.size()), "UnitySendMessage(GameManager"));
        } finally {
            server.stop();
        }
    }
}
