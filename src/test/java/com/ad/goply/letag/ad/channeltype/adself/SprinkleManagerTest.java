/*
 * Builds a config whose interstitials come only from a single "sprinkle" channel and stores it as
 * the game's cached config. It then initialises the SDK against a local stub server. initOurAd is
 * called twice to check that the server's ad list and its image are each fetched only once more.
 * Showing position 1 should open a dialog and log show events. Clicking the dialog's image should
 * log a click and open the store page for the advertised package. Each Facebook event log check
 * reads only the lines added after a recorded index.
 */
package com.ad.goply.letag.ad.channeltype.adself;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.ad.goply.letag.ad.channeltype.OnlineChannelManager;

import obey.quiet.ShowApi;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.List;

import server.SdkServer;
import testsupport.GameHost;
import testsupport.PlaceholderHosts;

@RunWith(RobolectricTestRunner.class)
public class SprinkleManagerTest {

    @Test
    public void initOurAdLoadsTheServersAdsAndShowsOneAsTheSprinkleChannel() throws Exception {
        SdkServer server = SdkServer.start();
        try {
            // Routing is set up before the game starts, so every request made from then on reaches
            // this server.
            PlaceholderHosts.routeTo(server);
            // A config whose interstitials come only from the SDK's own ads.
            JSONObject config = new JSONObject(new String(Files.readAllBytes(Paths.get("stubs/server/ad_config.json")), "UTF-8"));
            JSONArray data = config.getJSONArray("data");
            // Only the entry of type "AD" gets its channels replaced. Video, Banner and any other
            // types keep what the stub file lists.
            for (int i = 0; i < data.length(); i++) {
                if ("AD".equals(data.getJSONObject(i).getString("type"))) {
                    data.getJSONObject(i).put("channels", new JSONArray().put(new JSONObject()
                            .put("name", "sprinkle").put("max_times", 1000).put("order_or_rate", 50).put("weight", 1)));
                }
            }
            Activity game = GameHost.startGame();
            // commit() writes synchronously, so the edited config is stored before init runs on
            // the next lines.
            game.getSharedPreferences("net_data_file", Context.MODE_PRIVATE).edit().putString("net_data_key", config.toString()).commit();
            game.getSharedPreferences("type_Evaluate", Context.MODE_PRIVATE).edit().putBoolean("isSubmit", true).commit();
            ShowApi.init(game);
            // The SDK is pointed at the server only after init, yet the wait below still lets its
            // requests reach the server.
            server.pointSdkAtServer();
            GameHost.run(3000);

            // The config's init chain already loaded the channel once. initOurAd asks the server
            // again, once however often it is called; the image is downloaded once, then read
            // from its cached file.
            int asked = server.received("/api/Advert/gmgADIssue2").size();
            OnlineChannelManager.initOurAd();
            OnlineChannelManager.initOurAd();
            GameHost.run(2000);
            // Two calls give one extra request. If each call asked on its own, the count would be
            // asked + 2.
            assertEquals(asked + 1, server.received("/api/Advert/gmgADIssue2").size());
            // Counting across the whole test, one image request means the sprinkle channel's loads
            // all reuse the cached file.
            assertEquals(1, server.received("/img/sprinkle_ad.png").size());

            // Logs are cumulative, so only the lines added from this index onward belong to the
            // show.
            int fbFrom = GameHost.logs("AppEventsLogger").size();
            ShowApi.showAd(1);
            GameHost.run(500);
            Dialog shown = ShadowDialog.getLatestDialog();
            assertTrue(shown.isShowing());
            List<String> fb = GameHost.logs("AppEventsLogger");
            List<String> onShow = fb.subList(fbFrom, fb.size());
            assertTrue(onShow.contains("show_full_ad {ad_name=sprinkle, position=1, times=1}"));
            assertTrue(onShow.contains("show_sprinkle {ad_type=full, package_name=com.example.sprinkle.game}"));

            ViewGroup content = shown.findViewById(android.R.id.content);
            // This assumes the dialog's layout puts the ad image as the first child of the content
            // view's first child. A change to that layout breaks the cast.
            ImageView image = (ImageView) ((ViewGroup) content.getChildAt(0)).getChildAt(0);
            assertNotNull(image.getDrawable());
            // The index moves to the current end of the log, so the click check ignores the show
            // events above.
            fbFrom = fb.size();
            image.performClick();
            fb = GameHost.logs("AppEventsLogger");
            assertTrue(fb.subList(fbFrom, fb.size()).contains("click_sprinkle {ad_type=full, package_name=com.example.sprinkle.game}"));
            // The click starts its activity through the game activity, where Robolectric records
            // it as the next started intent.
            Intent started = shadowOf(game).getNextStartedActivity();
            assertEquals(Intent.ACTION_VIEW, started.getAction());
            assertEquals("market://details?id=com.example.sprinkle.game", started.getDataString());
        } finally {
            // The server is stopped even when an assertion fails, so a failure does not leave it
            // running for later tests.
            server.stop();
        }
    }
}
