import android.widget.Button;

import com.mpexternal.ultimate.ocean.predator.baidu.R;

import demo.jc.com.mytestapplication.JCDEMOActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowLooper;

/**
 * Starts the JC demo under Robolectric and clicks the buttons named in -Dbuttons (ids, comma
 * separated, in order), printing what the demo's listener logs.
 */
@RunWith(RobolectricTestRunner.class)
public class JCDemoExample {

    @Test
    public void run() throws Exception {
        ShadowLog.stream = System.out;
        JCDEMOActivity activity = Robolectric.buildActivity(JCDEMOActivity.class).setup().get();
        ShadowLooper.idleMainLooper();
        for (String name : System.getProperty("buttons", "").split(",")) {
            if (name.trim().isEmpty()) {
                continue;
            }
            Button button = activity.findViewById(R.id.class.getField(name.trim()).getInt(null));
            System.out.println("click: " + button.getText());
            button.performClick();
            ShadowLooper.idleMainLooper();
        }
    }
}
