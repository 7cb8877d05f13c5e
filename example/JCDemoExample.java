import android.widget.Button;

import com.bralavo.jc.JCWrapper;
import com.bralavo.jc.JCWrapperAction;
import com.mpexternal.ultimate.ocean.predator.baidu.R;

import demo.jc.com.mytestapplication.JCDEMOActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowLooper;

import java.lang.reflect.Method;

/**
 * Starts the JC demo under Robolectric and clicks the buttons named in -Dbuttons (ids, comma
 * separated, in order), printing what the demo's listener logs. Then, as a Unity game does for the
 * JC channel, calls JCWrapper.initSDK and the wrapper methods named in -Dwrapper (comma separated;
 * a JCWrapperAction parameter gets an action that prints its callback), printing what each returns.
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
        JCWrapper.initSDK();
        for (String name : System.getProperty("wrapper", "").split(",")) {
            for (Method method : JCWrapper.class.getMethods()) {
                if (method.getName().equals(name.trim())) {
                    System.out.println("wrapper: " + name.trim());
                    Object[] args = new Object[method.getParameterCount()];
                    if (args.length == 1) {
                        args[0] = new JCWrapperAction() {
                            @Override
                            public void callback(boolean isOk) {
                                System.out.println("  action callback: " + isOk);
                            }
                        };
                    }
                    Object result = method.invoke(null, args);
                    ShadowLooper.idleMainLooper();
                    if (method.getReturnType() != void.class) {
                        System.out.println("  returns: " + result);
                    }
                }
            }
        }
    }
}
