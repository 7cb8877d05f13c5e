/*
 * Seeds a cached copy of the stub's ad_config.json with obb set to 1, then runs init against the
 * stub server. It walks calls that reach the player: the storage permission request, closeApp and
 * charges doing nothing before their setup, a toast, a one-item list dialog closed by tapping its
 * item, and an exit dialog whose negative button closes it and leaves the game running.
 */
package com.sdk;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.ViewGroup;
import android.widget.ListView;

import obey.quiet.ShowApi;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;

import server.SdkServer;
import testsupport.GameHost;

@RunWith(RobolectricTestRunner.class)
public class AdApiMessagesTest {

    @Test
    public void messagesReachThePlayerAndObbAsksForStorage() throws Exception {
        SdkServer server = SdkServer.start();
        try {
            Activity game = GameHost.startGame();
            JSONObject config = new JSONObject(new String(
                    Files.readAllBytes(Paths.get("stubs", "server", "ad_config.json")), StandardCharsets.UTF_8));
            // Only this copy changes; the file on disk stays as the stub server serves it.
            config.put("obb", 1);
            // This is the cache init reads from the previous start, so obb 1 is already in force
            // when init runs.
            game.getSharedPreferences("net_data_file", Context.MODE_PRIVATE).edit()
                    .putString("net_data_key", config.toString()).commit();
            ShowApi.init(game);
            server.pointSdkAtServer();
            GameHost.run(1000);

            // obb 1: the storage permissions are asked.
            ShadowActivity.PermissionsRequest asked = shadowOf(game).getLastRequestedPermission();
            // Both storage permissions go out in one request, in this order, with request code
            // 100.
            assertArrayEquals(new String[]{"android.permission.READ_EXTERNAL_STORAGE",
                    "android.permission.WRITE_EXTERNAL_STORAGE"}, asked.requestedPermissions);
            assertEquals(100, asked.requestCode);

            // closeApp before any exit dialog leaves the game running.
            ShowApi.closeApp();
            GameHost.run(100);
            assertFalse(game.isFinishing());

            // A charge before PayApi.onCreate has set up payment does nothing.
            AdApi.doCharge(0);
            AdApi.offerCharge("vip_month");
            GameHost.run(100);
            // The whole message list is searched, so a callback from either charge would fail the
            // test.
            assertFalse(GameHost.unityMessages().toString().contains("handleResult"));

            ShowApi.toast("Level saved");
            GameHost.run(100);
            assertEquals("Level saved", ShadowToast.getTextOfLatestToast());

            ShowApi.showAlertDialog("Not enough coins");
            GameHost.run(100);
            Dialog options = ShadowDialog.getLatestDialog();
            assertTrue(options.isShowing());
            // The dialog's content holds the ListView as its first child. Its one item is the
            // message text.
            ListView items = (ListView) ((ViewGroup) options.findViewById(android.R.id.content)).getChildAt(0);
            assertEquals("Not enough coins", items.getAdapter().getItem(0));
            assertEquals(1, items.getAdapter().getCount());
            // Tapping the only item is enough to dismiss the dialog.
            shadowOf(items).performItemClick(0);
            assertFalse(options.isShowing());

            ShowApi.showExitDialog(game, "Quit the game?");
            GameHost.run(100);
            AlertDialog exit = ShadowAlertDialog.getLatestAlertDialog();
            assertTrue(exit.isShowing());
            assertEquals("Quit the game?", shadowOf(exit).getMessage().toString());
            assertEquals("ok", exit.getButton(DialogInterface.BUTTON_POSITIVE).getText().toString());
            // The positive button reads "ok". The negative one closes the dialog without finishing
            // the game.
            exit.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
            GameHost.run(100);
            assertFalse(exit.isShowing());
            assertFalse(game.isFinishing());
        } finally {
            server.stop();
        }
    }
}
