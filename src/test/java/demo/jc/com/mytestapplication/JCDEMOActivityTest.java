/*
 * Drives the demo activity under Robolectric and checks which listener messages each button
 * produces. Each click goes through clickAndRead, which clears the log, clicks, runs the main
 * looper and returns only what was logged under the activity's tag. The expected lists are
 * therefore exact sequences for one click each. The test ends by sending the back key and checking
 * that the activity finishes.
 */
package demo.jc.com.mytestapplication;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.KeyEvent;

import com.mpexternal.ultimate.ocean.predator.baidu.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class JCDEMOActivityTest {

    /**
     * Clearing ShadowLog first limits the result to this one click. Idling the main looper lets
     * callbacks posted by the click run before the log is read, so their messages are included.
     */
    private List<String> clickAndRead(JCDEMOActivity activity, int buttonId) {
        ShadowLog.clear();
        activity.findViewById(buttonId).performClick();
        ShadowLooper.idleMainLooper();
        List<String> messages = new ArrayList<>();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("JCDEMOActivity")) {
            messages.add(item.msg);
        }
        return messages;
    }

    @Test
    public void buttonsReachTheListenerAndBackExits() {
        JCDEMOActivity activity = Robolectric.buildActivity(JCDEMOActivity.class).setup().get();

        assertEquals(List.of("channel show banner success."), clickAndRead(activity, R.id.show_banner_btn));
        // A successful request shows the ready interstitial at once.
        assertEquals(List.of("channel request inter success.", "channel show inter success.", "channel inter closed."),
                clickAndRead(activity, R.id.request_inter_btn));
        // After a successful request has already shown and closed the interstitial, this button
        // logs nothing under the tag, so the list must be empty.
        assertEquals(List.of(), clickAndRead(activity, R.id.show_inter_btn));
        assertEquals(List.of("channel request video success.", "channel show video success.",
                "channel rewarded---true", "channel video closed"), clickAndRead(activity, R.id.request_rewardvVideo_btn));
        assertEquals(List.of(), clickAndRead(activity, R.id.show_rewardvVideo_btn));

        // onKeyDown must report the back key as handled (true), and the activity must then be
        // finishing.
        assertTrue(activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
        assertTrue(activity.isFinishing());
    }
}
