/*
 * Checks that SDK init, started against the stub server, keeps using the config cached by a
 * previous start while it fetches a fresh one. The cached copy differs from the served one only in
 * its admobAd id, so the id read after init shows which copy is live. The test then checks for one
 * request to the config endpoint that carries the package name, and that the served reply is
 * stored under net_data_key for the next start.
 */
package com.ad.goply.letag.ad.toolbiz;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Context;

import com.ad.goply.letag.ad.util.OnlineDataCenter;

import obey.quiet.ShowApi;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.List;

import server.SdkServer;
import testsupport.AdConfigs;
import testsupport.GameHost;

@RunWith(RobolectricTestRunner.class)
public class ServerConfigTest {

    @Test
    public void startRunsOnTheCachedConfigAndCachesTheServersForTheNextStart() throws Exception {
        String served = new String(Files.readAllBytes(Paths.get("stubs/server/ad_config.json")), StandardCharsets.UTF_8);
        String servedId = "admobAd=ca-app-pub-3940256099942544/1033173712";
        String seededId = "admobAd=ca-app-pub-3940256099942544/0000000001";
        // The seeded copy is made by replacing servedId in the served text. If the served file
        // lacked that id, replace would change nothing, both copies would match, and the admobAd
        // check could not tell them apart.
        assertTrue(served.contains(servedId));
        Activity game = GameHost.startGame();
        // What the previous start cached (the paid state too, or init asks the pay server before
        // pointSdkAtServer can act).
        AdConfigs.cache(game, served.replace(servedId, seededId), false);
        SdkServer server = SdkServer.start();
        try {
            ShowApi.init(game);
            server.pointSdkAtServer();
            GameHost.run(3000);

            assertEquals("ca-app-pub-3940256099942544/0000000001", OnlineDataCenter.GetStringFromConfig("admobAd", ""));
            List<String> requests = server.received("/api/Gp/index");
            assertEquals(1, requests.size());
            assertTrue(requests.get(0), requests.get(0).contains("package_name=" + game.getPackageName()));
            // The decrypted reply, as sent, is what the next start reads.
            assertEquals(served, game.getSharedPreferences("net_data_file", Context.MODE_PRIVATE).getString("net_data_key", ""));
        } finally {
            server.stop();
        }
    }
}
