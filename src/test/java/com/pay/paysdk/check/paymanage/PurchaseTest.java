package com.pay.paysdk.check.paymanage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;

import com.ad.goply.letag.ad.toolbiz.PayBiz;
import com.ui.gputil.IabHelper;

import obey.quiet.PayApi;
import obey.quiet.ShowApi;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import server.SdkServer;
import testsupport.GameHost;
import testsupport.PlaceholderHosts;

/**
 * A bought item is consumed, rewarded and reported, and with is_pay_free_ad the paid user then
 * sees no interstitials or banners.
 */
@RunWith(RobolectricTestRunner.class)
public class PurchaseTest {

    @Test
    public void aBoughtItemIsRewardedReportedAndEndsInterstitialsAndBanners() throws Exception {
        Activity game = GameHost.startGame();
        // A previous start: the server said "not paid", and the player has rated the game.
        game.getSharedPreferences("pay_status_file", Context.MODE_PRIVATE).edit()
                .putString("pay_status_key", "false").commit();
        game.getSharedPreferences("type_Evaluate", Context.MODE_PRIVATE).edit()
                .putBoolean("isSubmit", true).commit();
        SdkServer server = SdkServer.start();
        try {
            PlaceholderHosts.routeTo(server);
            ShowApi.init(game);
            server.pointSdkAtServer();
            PayApi.onCreate(game);
            GameHost.run(3000);

            // Not paid: both show.
            ShowApi.showAd(1);
            ShowApi.showAd(20);
            GameHost.run(1000);
            assertEquals(2, interstitialsDisplayed());
            View banner = ((ViewGroup) game.findViewById(android.R.id.content)).getChildAt(0);
            assertEquals(View.VISIBLE, banner.getVisibility());
            ShowApi.closeBannerAd(game);
            GameHost.run(1200);   // past the ad locks (2 s since the show)
            assertEquals(View.GONE, banner.getVisibility());

            // Bought on the store: the purchases-updated broadcast delivers it.
            IabHelper.addTestPurchase("remove_ads");
            game.sendBroadcast(new Intent("com.android.vending.billing.PURCHASES_UPDATED"));
            GameHost.run(1000);
            assertTrue(GameHost.unityMessages().contains("UnitySendMessage(PayCallback, handleResult, 1,2,)"));
            assertEquals(1, server.received("/Api/Pay/report_pay_result").size());
            assertTrue(PayBiz.getInstance(game).isPay);
            assertEquals("true", game.getSharedPreferences("pay_status_file", Context.MODE_PRIVATE)
                    .getString("pay_status_key", ""));

            // Paid, and the config frees paid users of ads: neither shows.
            ShowApi.showAd(1);
            ShowApi.showAd(20);
            GameHost.run(1000);
            assertEquals(2, interstitialsDisplayed());
            assertEquals(View.GONE, banner.getVisibility());
        } finally {
            server.stop();
        }
    }

    private static int interstitialsDisplayed() {
        int n = 0;
        for (String message : GameHost.unityMessages()) {
            if (message.contains("ForwardEvent, name=OnInterstitialDisplayedEvent")) {
                n++;
            }
        }
        return n;
    }
}
