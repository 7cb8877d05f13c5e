/*
 * Writes a cached config whose ad_control and other_params hold deliberately uneven key=value
 * text, then runs init. The test checks which values win, where parsing stops, and that a failed
 * parse leaves no positions or ad data and shows a toast. ad_control pairs are read before
 * other_params, and the first value given for a key is the one kept.
 */
package com.ad.goply.letag.ad.toolbiz;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Context;

import com.ad.goply.letag.ad.util.OnlineDataCenter;

import obey.quiet.ShowApi;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.HashMap;

import testsupport.GameHost;

@RunWith(RobolectricTestRunner.class)
public class ConfigRulesTest {

    @Test
    public void adControlAndOtherParamsFillTheConfigAndAMalformedPairDropsTheRest() throws Exception {
        JSONObject config = new JSONObject(new String(Files.readAllBytes(Paths.get("stubs/server/ad_config.json")), "UTF-8"));
        // The first entry has spaces around its "=" and "|" separators, which shows that keys and
        // values are trimmed.
        config.put("ad_control", new JSONArray()
                .put("Admob@admobAd = unit_a | admobVideo=unit_v")
                .put("Again@admobAd=unit_b"));
        // Traced left to right: admobAd=unit_c loses to unit_a from ad_control, ad_break=on is
        // kept, and parsing stops by "broken=", so after=1 is never stored.
        config.put("other_params", "admobAd=unit_c;ad_break=on;no pair;broken=;after=1");
        Activity game = GameHost.startGame();
        // Stored before init, so init reads this config as its cache.
        game.getSharedPreferences("net_data_file", Context.MODE_PRIVATE).edit()
                .putString("net_data_key", config.toString()).commit();

        ShowApi.init(game);
        GameHost.run(3000);

        // Trimmed pairs; the first value of a key wins, ad_control before other_params.
        assertEquals("unit_a", OnlineDataCenter.GetStringFromConfig("admobAd", ""));
        assertEquals("unit_v", OnlineDataCenter.GetStringFromConfig("admobVideo", ""));
        assertEquals("on", OnlineDataCenter.GetStringFromConfig("ad_break", "off"));
        // "broken=" aborts the parse: later pairs, the positions and the ad data are lost.
        assertEquals("none", OnlineDataCenter.GetStringFromConfig("after", "none"));
        assertNull(OnlineAdController.getInstance().CheckTypeOfPosition(1));
        HashMap<?, ?> datas = OnlineAdController.getInstance().GetDatas();
        // The assertion accepts either a null map or an empty one as "no data".
        assertTrue(datas == null || datas.isEmpty());
        // A failed parse shows this toast text to the player.
        assertEquals("广告数据异常!", ShadowToast.getTextOfLatestToast());
    }
}
