/*
 * Stores half of the served config as the game's cache, so that init starts from text that cannot
 * give a usable config. The test then checks that position 10 has no ad type. A video request at
 * position -1 finds no data, and this makes the SDK read its config again. After that read,
 * position 10 resolves and a video is ready.
 */
package com.ad.goply.letag.ad.toolbiz;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import obey.quiet.ShowApi;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;

import server.SdkServer;
import testsupport.AdConfigs;
import testsupport.GameHost;

@RunWith(RobolectricTestRunner.class)
public class ConfigReloadTest {

    @Test
    public void aRequestWithNoDataReadsTheConfigAgainAfterACutOffCache() throws Exception {
        // This is the same stub file the local server serves, so the truncated cache and the later
        // server copy come from one text.
        String served = new String(Files.readAllBytes(Paths.get("stubs/server/ad_config.json")), StandardCharsets.UTF_8);
        Activity game = GameHost.startGame();
        // The previous start's cache was cut off.
        AdConfigs.cache(game, served.substring(0, served.length() / 2), false);
        SdkServer server = SdkServer.start();
        try {
            ShowApi.init(game);
            server.pointSdkAtServer();
            GameHost.run(3000);
            // With only the truncated cache to read, init resolves nothing for position 10, even
            // though the server is already pointed at.
            assertNull(OnlineAdController.getInstance().CheckTypeOfPosition(10));

            // A video at a negative position finds no data, which reads the config again: the
            // server's, cached meanwhile.
            ShowApi.showVideo(game, "-1");
            // The 3000 ms wait gives the reread time to pick up the copy the server's response
            // cached.
            GameHost.run(3000);
            assertNotNull(OnlineAdController.getInstance().CheckTypeOfPosition(10));
            assertTrue(ShowApi.checkVideoIsReadyToPlay());
        } finally {
            server.stop();
        }
    }
}
