/*
 * Checks that when initJava is given an HtmlCallback, a finished video reward reaches that
 * callback's onVideoSuccess exactly once and no handleResult message is sent to Unity.
 */
package obey.quiet;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.app.Activity;
import android.content.Context;

import com.ad.goply.letag.ad.listener.HtmlCallback;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import testsupport.GameHost;

@RunWith(RobolectricTestRunner.class)
public class InitJavaTest {

    /**
     * This is a field so the anonymous callback can increment it. It counts onVideoSuccess calls.
     */
    private int rewards;

    @Test
    public void aVideoRewardGoesToTheHtmlCallbackInsteadOfUnity() throws Exception {
        Activity game = GameHost.startGame();
        // This writes the same "not paid" answer that AdConfigs.cache writes, as left by an
        // earlier start.
        game.getSharedPreferences("pay_status_file", Context.MODE_PRIVATE).edit()
                .putString("pay_status_key", "false").commit();
        ShowApi.initJava(game, new HtmlCallback() {
            @Override
            public void onVideoSuccess() {
                rewards++;
            }
        });
        // Init starts work on other threads and the looper, so the test waits about three seconds
        // before showing a video.
        GameHost.run(3000);

        ShowApi.showVideo(game, "10");
        GameHost.run(2000);

        assertEquals(1, rewards);
        // The reward must not also go to Unity's handleResult.
        assertFalse(GameHost.unityMessages().stream().anyMatch(line -> line.contains("handleResult")));
    }
}
