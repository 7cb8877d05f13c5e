/*
 * Shows an AdMob banner through the game-facing API, destroys it, and shows it again, checking
 * each time that exactly one visible view is in the window. Facebook's manager then gets the same
 * show, destroy and show cycle. The config's first ad_control entry loses its bannerWidth pair
 * before the server starts, so the test depends on the default banner width. Each wait after a
 * show or destroy gives the view time to appear in the window or leave it.
 */
package com.ad.goply.letag.ad.channeltype;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.ad.goply.letag.ad.OnlineSDKAdApi;
import com.ad.goply.letag.ad.channeltype.adfacebook.OnlineFacebookManager;
import com.facebook.ads.AdView;
import com.google.android.gms.ads.doubleclick.PublisherAdView;
import com.sdk.AdApi;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

import server.SdkServer;
import testsupport.AdConfigs;
import testsupport.GameHost;

/** The banner, through AdMob and Facebook: shown, destroyed, and shown again. */
@RunWith(RobolectricTestRunner.class)
public class BannerAgainTest {

    @Test
    public void aDestroyedBannerComesBackOnTheNextShow() throws Exception {
        Activity game = GameHost.startGame();
        JSONObject config = AdConfigs.bundled();
        // No bannerWidth: AdMob's banner takes AdSize.BANNER's width.
        JSONArray control = config.getJSONArray("ad_control");
        // put(0, …) overwrites the first entry in place. If that entry has no "|bannerWidth=320",
        // the config is unchanged.
        control.put(0, control.getString(0).replace("|bannerWidth=320", ""));
        SdkServer server = AdConfigs.start(game, config, false, true);
        GameHost.run(3000);

        AdApi.showBanner(game, "20");
        GameHost.run(1200);
        assertShown(AdConfigs.inWindow(game, PublisherAdView.class));
        OnlineSDKAdApi.DestroyBanner();
        GameHost.run(300);
        // The list is empty, not just hidden, so destroying the banner takes the AdMob view out of
        // the window.
        assertTrue(AdConfigs.inWindow(game, PublisherAdView.class).isEmpty());
        AdApi.showBanner(game, "20");
        GameHost.run(1200);
        // The count is exactly one, so a second show after a destroy does not leave two banner
        // views behind.
        assertShown(AdConfigs.inWindow(game, PublisherAdView.class));

        // Facebook takes the banner slot, as for the next network in the Banner list.
        OnlineFacebookManager facebook = OnlineFacebookManager.getInstance();
        facebook.ShowBanner(20);
        // Facebook's first show gets 2300 ms, longer than AdMob's 1200, before it is destroyed.
        GameHost.run(2300);
        OnlineSDKAdApi.DestroyBanner();
        GameHost.run(300);
        facebook.ShowBanner(20);
        GameHost.run(500);
        assertShown(AdConfigs.inWindow(game, AdView.class));
        server.stop();
    }

    /**
     * This helper needs exactly one view of the class, and isShown() is true only if that view and
     * all its parents are visible.
     */
    private static void assertShown(List<? extends android.view.View> banners) {
        assertEquals(1, banners.size());
        assertTrue(banners.get(0).isShown());
    }
}
