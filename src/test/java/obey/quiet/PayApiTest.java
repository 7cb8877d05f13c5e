/*
 * One test walks PayApi through its charge entry points against a local SdkServer. At start, a
 * pending purchase is delivered. Charges fail at once with no network or within two seconds of the
 * previous charge. Every other charge starts PayUI, whose intent extras purchaseScreen checks
 * before running the screen until it finishes unpaid. Results are read back from the logged
 * UnitySendMessage lines, whose third argument here has the form "result,point,payStr" (1 paid, 2
 * not), or "result_productId" for string charges. After setHandleName, they go to the "Shop"
 * object.
 */
package obey.quiet;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.ViewGroup;
import android.widget.ListView;

import com.ui.gputil.IabHelper;
import com.ui.pay.PayUI;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

import server.SdkServer;
import testsupport.GameHost;
import testsupport.PlaceholderHosts;

/** The charges open the purchase screen and their results reach Unity's handleResult. */
@RunWith(RobolectricTestRunner.class)
public class PayApiTest {

    private Activity game;

    @Test
    public void chargesOpenThePurchaseScreenAndResultsReachUnity() throws Exception {
        game = GameHost.startGame();
        // A previous start stored the server's "not paid" answer.
        game.getSharedPreferences("pay_status_file", Context.MODE_PRIVATE).edit()
                .putString("pay_status_key", "false").commit();
        SdkServer server = SdkServer.start();
        try {
            // The proxy must be set before init, because threads started by init may request the
            // placeholder hosts at once.
            PlaceholderHosts.routeTo(server);
            ShowApi.init(game);
            // This points the SDK's hosts at the server again now that init has run; routeTo only
            // used them to read the port.
            server.pointSdkAtServer();
            // Bought in an earlier session and not yet delivered: consumed and rewarded at start.
            IabHelper.addTestPurchase("coins_500");
            PayApi.onCreate(game);
            GameHost.run(2000);
            assertNotNull(PayApi.getPaymentCb());
            // coins_500 is point 1 (see the charge of point 1 below). So the delivered purchase
            // reports result 1 for point 1 with an empty payStr to the default PayCallback object.
            assertEquals("UnitySendMessage(PayCallback, handleResult, 1,1,)", lastResult());

            try {
                // An empty name must throw NullPointerException; any other outcome fails the test.
                PayApi.setHandleName("");
                fail("an empty handle name is refused");
            } catch (NullPointerException expected) {
            }
            PayApi.setHandleName("Shop");

            // No network: failure at once and a toast.
            ConnectivityManager cm = (ConnectivityManager) game.getSystemService(Context.CONNECTIVITY_SERVICE);
            // The real active network is saved here so it can be restored once the offline case is
            // checked.
            NetworkInfo active = cm.getActiveNetworkInfo();
            shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.DISCONNECTED,
                    ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.DISCONNECTED));
            PayApi.doCharge(2);
            assertEquals("请检查网络后重试！", ShadowToast.getTextOfLatestToast());
            assertEquals("UnitySendMessage(Shop, handleResult, 2,2,)", lastResult());
            // Without a network, no purchase screen may have been started.
            assertNull(shadowOf(game).getNextStartedActivity());
            shadowOf(cm).setActiveNetworkInfo(active);

            PayApi.doCharge(0, "gold", "shop");
            Intent screen = purchaseScreen("inapp", 0, "coins_100", "gold", "0.99");
            assertEquals("", screen.getStringExtra("payPosition"));
            assertEquals("UnitySendMessage(Shop, handleResult, 2,0,gold)", lastResult());
            // The same result is also sent to the JavaInterface object. lastResult skips those
            // lines, so it is checked here directly.
            assertTrue(GameHost.unityMessages().contains("UnitySendMessage(JavaInterface, handleResult, 2,0,gold)"));

            // The 2-s pay lock: a second charge at once fails without a purchase screen.
            PayApi.doCharge(1);
            assertEquals("UnitySendMessage(Shop, handleResult, 2,1,gold)", lastResult());
            assertNull(shadowOf(game).getNextStartedActivity());

            // 2100 ms is just past the two-second pay lock, so the next charge is accepted.
            GameHost.run(2100);
            PayApi.doCharge(1, "gems");
            purchaseScreen("inapp", 1, "coins_500", "gems", "4.99");
            assertEquals("UnitySendMessage(Shop, handleResult, 2,1,gems)", lastResult());

            GameHost.run(2100);
            PayApi.doCharge(2);   // payStr carries over
            purchaseScreen("inapp", 2, "remove_ads", "gems", "2.99");
            assertEquals("UnitySendMessage(Shop, handleResult, 2,2,gems)", lastResult());

            GameHost.run(2100);
            // Only point 3 and product vip_month appear in the screen's extras; payStr is still
            // "gems" from the earlier charge.
            PayApi.newDoCharge("vip_month", 5, 3);
            purchaseScreen("inapp", 3, "vip_month", "gems", "9.99");
            assertEquals("UnitySendMessage(Shop, handleResult, 2,3,gems)", lastResult());

            GameHost.run(2100);
            // An unknown product id opens an alert with a list instead of a purchase screen.
            PayApi.doChargeForString("gold_bar");
            Dialog alert = ShadowDialog.getLatestDialog();
            assertTrue(alert.isShowing());
            // The alert's list is the first child of its content view.
            ListView list = (ListView) ((ViewGroup) alert.findViewById(android.R.id.content)).getChildAt(0);
            assertEquals("计费点不存在", list.getAdapter().getItem(0));
            assertNull(shadowOf(game).getNextStartedActivity());
            PayApi.doChargeForString("coins_100");
            purchaseScreen("inapp", 0, "coins_100", "gems", "0.99");
            // Charges by product id report "2_productId" rather than the comma form.
            assertEquals("UnitySendMessage(Shop, handleResult, 2_coins_100)", lastResult());

            GameHost.run(2100);
            PayApi.offerCharge("vip_month");
            // offerCharge starts the same screen with item type "subs" instead of "inapp".
            purchaseScreen("subs", 3, "vip_month", "gems", "9.99");
            assertEquals("UnitySendMessage(Shop, handleResult, 2_vip_month)", lastResult());

            // The subscription state goes to Unity's SubscribeManager.
            PayApi.checkOffer("vip_month");
            // The state is -1 while no vip_month purchase exists. After addTestPurchase it becomes
            // 0.
            assertEquals("UnitySendMessage(SubscribeManager, OnGetSubscribeState, -1)", lastUnityMessage());
            IabHelper.addTestPurchase("vip_month");
            PayApi.checkOffer("vip_month");
            assertEquals("UnitySendMessage(SubscribeManager, OnGetSubscribeState, 0)", lastUnityMessage());
        } finally {
            // The server is stopped in finally, so it closes even when an assertion above throws.
            server.stop();
        }
    }

    /** The started purchase screen, checked, then run as the system would; it answers unpaid. */
    private Intent purchaseScreen(String itemType, int point, String productId, String payStr, String price)
            throws InterruptedException {
        // getNextStartedActivity takes the intent off the queue, so each call checks one newly
        // started activity. The later assertNull checks rely on this.
        Intent intent = shadowOf(game).getNextStartedActivity();
        assertNotNull("purchase screen started", intent);
        assertEquals(PayUI.class.getName(), intent.getComponent().getClassName());
        assertEquals(itemType, intent.getStringExtra("ItemType"));
        assertEquals(point, intent.getIntExtra("point", -1));
        assertEquals(productId, intent.getStringExtra("productId"));
        assertEquals(payStr, intent.getStringExtra("payStr"));
        assertEquals(price, intent.getStringExtra("price"));
        // PayUI is built from the exact intent the SDK sent. The short run lets it answer and
        // finish.
        PayUI screen = Robolectric.buildActivity(PayUI.class, intent).setup().get();
        GameHost.run(100);
        assertTrue(screen.isFinishing());
        return intent;
    }

    /**
     * This scans every Unity message and keeps the last handleResult not addressed to
     * JavaInterface. It returns null if there is none.
     */
    private static String lastResult() {
        String last = null;
        for (String message : GameHost.unityMessages()) {
            if (message.contains(", handleResult, ") && !message.startsWith("UnitySendMessage(JavaInterface")) {
                last = message;
            }
        }
        return last;
    }

    private static String lastUnityMessage() {
        List<String> messages = GameHost.unityMessages();
        // This throws on an empty message list.
        return messages.get(messages.size() - 1);
    }
}
