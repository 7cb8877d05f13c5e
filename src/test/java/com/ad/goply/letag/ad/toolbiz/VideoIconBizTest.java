package com.ad.goply.letag.ad.toolbiz;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.AnimationSet;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.PopupWindow;

import com.ad.goply.letag.ad.dialog.RewardDialog;

import obey.quiet.ShowApi;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import java.util.ArrayList;
import java.util.List;

import server.SdkServer;
import testsupport.GameHost;

/**
 * On a 1080x1920 portrait screen with the bundled config (design size 1280x720, swapped in
 * portrait): a 144x256 icon becomes 216x384 px.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xxhdpi")
public class VideoIconBizTest {

    @Test
    public void iconsShowWhereAskedAnswerClicksAndPlayTheirVideos() throws Exception {
        SdkServer server = SdkServer.start();
        try {
            iconsOn(server);
        } finally {
            server.stop();
        }
    }

    private void iconsOn(SdkServer server) throws Exception {
        Activity game = GameHost.startGame();
        ShowApi.init(game);
        server.pointSdkAtServer();
        GameHost.run(3000);
        // obb is 0 in the bundled config: no storage permission is asked.
        assertNull(shadowOf(game).getLastRequestedPermission());

        // A name whose digits name a position with no config entry shows nothing.
        ShowApi.showVideoIcon("x99", "10", 50, 20, 144, 256, true);
        GameHost.run(100);
        assertTrue(iconsIn(game).isEmpty());
        assertFalse(ShowApi.checkVideoIconClick(532, 1420));

        // Video icon: x = (1080-216)*50% = 432, y = (1920-384)*20% = 307 from the top.
        ShowApi.showVideoIcon("video_icon", "10", 50, 20, 144, 256, true);
        GameHost.run(100);
        List<ImageView> icons = iconsIn(game);
        assertEquals(1, icons.size());
        ImageView icon = icons.get(0);
        assertNotNull(icon.getDrawable());
        FrameLayout.LayoutParams at = (FrameLayout.LayoutParams) ((View) icon.getParent()).getLayoutParams();
        assertEquals(216, at.width);
        assertEquals(384, at.height);
        assertEquals(432, at.leftMargin);
        assertEquals(307, at.topMargin);
        assertTrue(((View) icon.getParent()).getAnimation() instanceof AnimationSet);
        // Unity gives y from the bottom: 1420 from the bottom is 500 from the top.
        assertTrue(ShowApi.checkVideoIconClick(532, 1420));
        assertFalse(ShowApi.checkVideoIconClick(532, 500));
        assertFalse(ShowApi.checkVideoIconClick(300, 1420));
        assertTrue(ShowApi.checkVideoIconClickAttention(532, 1420, "video_icon"));
        assertFalse(ShowApi.checkVideoIconClickAttention(532, 500, "video_icon"));
        ShowApi.hiddenVideoIcon();
        GameHost.run(100);
        assertEquals(View.GONE, icon.getVisibility());
        // Hidden, it takes no clicks.
        assertFalse(ShowApi.checkVideoIconClick(532, 1420));

        // Pop icon: a popup at the same place; its tap plays the video at its position.
        ShowApi.showVideoIconPop("video_icon", "11", 50, 20, 144, 256, true);
        GameHost.run(100);
        PopupWindow pop = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertNotNull(pop);
        assertTrue(pop.isShowing());
        assertEquals(216, pop.getWidth());
        assertEquals(384, pop.getHeight());
        assertNotNull(((ImageView) pop.getContentView()).getDrawable());
        pop.getContentView().performClick();
        GameHost.run(1500);
        assertTrue(GameHost.unityMessages().contains("UnitySendMessage(AdVedioCallBack, handleResult, 1_11)"));
        ShowApi.hiddenVideoIcon();
        GameHost.run(100);
        assertFalse(pop.isShowing());

        // Large icon: a dialog of 400x300 design units, its tap plays the video at its position.
        GameHost.run(1000);
        ShowApi.showLargeIcon("video_icon", "12", 50, 50, 400, 300);
        GameHost.run(100);
        Dialog large = ShadowDialog.getLatestDialog();
        assertTrue(large instanceof RewardDialog);
        assertTrue(large.isShowing());
        WindowManager.LayoutParams size = large.getWindow().getAttributes();
        assertEquals(400 * 1080 / 720, size.width);
        assertEquals(300 * 1920 / 1280, size.height);
        ImageView largeImage = iconsIn(large.getWindow().getDecorView()).get(0);
        assertNotNull(largeImage.getDrawable());
        int before = GameHost.unityMessages().size();
        largeImage.performClick();
        GameHost.run(1500);
        List<String> after = GameHost.unityMessages();
        assertTrue(after.subList(before, after.size()).contains("UnitySendMessage(AdVedioCallBack, handleResult, 1)"));
        ShowApi.hiddenLargeIcon();
        GameHost.run(100);
        assertFalse(large.isShowing());

        // Shown again: a new icon.
        ShowApi.showVideoIcon("video_icon", "10", 50, 20, 144, 256, true);
        GameHost.run(100);
        ImageView again = iconsIn(game).get(1);
        assertEquals(View.VISIBLE, again.getVisibility());
        assertNotNull(again.getDrawable());
        assertTrue(ShowApi.checkVideoIconClick(532, 1420));

        // The class's other forms, which ShowApi does not reach: double icons (one whose image is
        // missing, made twice, and one at the video icon's place that takes the click until
        // hidden) and an image put in the game's window.
        VideoIconBiz biz = VideoIconBiz.getInstance(game);
        biz.createToucherDouble("no_such_icon", "10", 0, 0, 144, 256, false);
        biz.createToucherDouble("no_such_icon", "10", 0, 0, 144, 256, false);
        biz.createToucherDouble("video_icon", "10", 50, 20, 144, 256, false);
        assertTrue(biz.checkVideoIconClickDouble(532, 1420));
        ShowApi.hiddenVideoIcon();
        GameHost.run(100);
        assertFalse(biz.checkVideoIconClickDouble(532, 1420));
        biz.show("video_icon", "10", new WindowManager.LayoutParams(216, 384, WindowManager.LayoutParams.TYPE_APPLICATION, 0, 0));
        List<View> windowViews = ((ShadowWindowManagerImpl) Shadow.extract(game.getWindowManager())).getViews();
        assertTrue(windowViews.get(windowViews.size() - 1) instanceof ImageView);
    }

    private static List<ImageView> iconsIn(Activity game) {
        return iconsIn(game.findViewById(android.R.id.content));
    }

    private static List<ImageView> iconsIn(View view) {
        List<ImageView> found = new ArrayList<>();
        if (view instanceof ImageView) {
            found.add((ImageView) view);
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                found.addAll(iconsIn(((ViewGroup) view).getChildAt(i)));
            }
        }
        return found;
    }
}
