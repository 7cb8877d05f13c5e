/*
 * Opens the Facebook share screen through shareFb and checks that a second call the same day opens
 * nothing and shows no toast. It then builds the share screen from the started intent and clicks
 * its first image. That click stores a share time, sends a reward message to Unity, finishes the
 * screen, and logs to the server, with share_type 0 first and 1 last. A final call shows the
 * completion toast instead of opening the screen.
 */
package com.ad.goply.letag.ad.toolbiz;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.ui.ad.FbShareUI;

import obey.quiet.ShowApi;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

import server.SdkServer;
import testsupport.GameHost;

@RunWith(RobolectricTestRunner.class)
public class FbShareBizTest {

    @Test
    public void shareOpensTheScreenRewardsTheGameAndLogsBothSteps() throws Exception {
        SdkServer server = SdkServer.start();
        try {
            Activity game = GameHost.startGame();
            // The Facebook app is installed before init and the first share, because the share
            // screen is expected to open.
            GameHost.installFacebookApp(game);
            ShowApi.init(game);
            server.pointSdkAtServer();
            GameHost.run(500);

            ShowApi.shareFb(game);
            GameHost.run(300);
            // getNextStartedActivity() also consumes the intent, so the later null checks see only
            // activities started after this point.
            Intent started = shadowOf(game).getNextStartedActivity();
            assertEquals(FbShareUI.class.getName(), started.getComponent().getClassName());

            // Once the day's one share screen has opened, a further call (after the 2 s guard)
            // opens nothing and, with no share done yet, says nothing.
            GameHost.run(2000);
            ShowApi.shareFb(game);
            GameHost.run(300);
            assertNull(shadowOf(game).getNextStartedActivity());
            assertNull(ShadowToast.getLatestToast());

            // The share activity is built from the intent the SDK started, with its extras
            // included, and setup() runs its creation and resume.
            FbShareUI share = Robolectric.buildActivity(FbShareUI.class, started).setup().get();
            List<ImageView> images = imagesIn(share.findViewById(android.R.id.content));
            // Exactly two images are expected. The first, by depth-first order, is the one that
            // shares.
            assertEquals(2, images.size());
            assertNotNull(images.get(0).getDrawable());
            assertNotNull(images.get(1).getDrawable());

            images.get(0).performClick(); // the share image
            GameHost.run(1000);

            assertTrue(share.getSharedPreferences("isSharedToday", Context.MODE_PRIVATE)
                    .getLong("share_suctime", 0) > 0);
            assertTrue(GameHost.unityMessages().contains("UnitySendMessage(AdVedioCallBack, handleResult, 1)"));
            assertTrue(share.isFinishing());
            List<String> logs = server.received("/Log/fb_share_log");
            // The full log list is passed as the failure message, so a failed check shows every
            // request the server received.
            assertTrue(logs.toString(), logs.get(0).contains("\"share_type\":0"));
            assertTrue(logs.toString(), logs.get(logs.size() - 1).contains("\"share_type\":1"));

            // The previous shareFb came 300 + 1000 + 1000 = 2300 ms earlier, which is past the 2 s
            // guard.
            GameHost.run(1000);
            ShowApi.shareFb(game);
            GameHost.run(300);
            assertEquals("Completed today’s sharing!", ShadowToast.getTextOfLatestToast());
            // With today's share done, the call only shows the toast and starts no activity.
            assertNull(shadowOf(game).getNextStartedActivity());
        } finally {
            server.stop();
        }
    }

    /**
     * Collects ImageViews depth-first in child order, starting from view itself. A view that is
     * neither an ImageView nor a ViewGroup adds nothing.
     */
    private static List<ImageView> imagesIn(View view) {
        List<ImageView> found = new ArrayList<>();
        if (view instanceof ImageView) {
            found.add((ImageView) view);
        } else if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                found.addAll(imagesIn(group.getChildAt(i)));
            }
        }
        return found;
    }
}
