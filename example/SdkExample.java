import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Environment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.sdk.AdApi;

import obey.quiet.PayApi;
import obey.quiet.ShowApi;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import server.SdkServer;
import testsupport.PlaceholderHosts;

/**
 * Does Unity's part against the stand-in server (stubs/server): a plain game activity, ShowApi.init,
 * PayApi.onCreate and setHandleName, then the calls in -Dcalls ("ShowApi.method arg arg;PayApi...;
 * AdApi..."; an Activity or Context parameter takes the game, no arg), about 2 s apart. Prints what
 * each call returns and what reaches the game: UnitySendMessage lines, Facebook and Flurry events,
 * toasts, dialog texts, and the activities the SDK starts (which it then starts, as Android would).
 */
@RunWith(RobolectricTestRunner.class)
public class SdkExample {
    private Activity game;
    private final Map<String, Integer> logLines = new HashMap<String, Integer>();
    private int toasts;
    private int dialogs;
    private final List<Activity> running = new ArrayList<Activity>();

    @Test
    public void run() throws Exception {
        SdkServer server = SdkServer.start();
        // Init's threads ask the server before pointSdkAtServer can follow init.
        PlaceholderHosts.routeTo(server);
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        // Paused: with it running, the looper never idles past the icons' endless pulse.
        ShadowChoreographer.setPaused(true);
        game = Robolectric.buildActivity(Activity.class).setup().get();
        running.add(game);
        ShowApi.init(game);
        PayApi.onCreate(game);
        PayApi.setHandleName("PayCallBack");
        server.pointSdkAtServer();
        idle(3000);
        for (String call : System.getProperty("calls", "").split(";")) {
            if (!call.trim().isEmpty()) {
                System.out.println("call: " + call.trim());
                invoke(call.trim().split("\\s+"));
                idle(2000);
            }
        }
        server.stop();
    }

    /** Calls the public static method of ShowApi, PayApi or AdApi that fits, fewest parameters first. */
    private void invoke(String[] words) throws Exception {
        Class<?> api = words[0].startsWith("PayApi.") ? PayApi.class : words[0].startsWith("AdApi.") ? AdApi.class : ShowApi.class;
        String name = words[0].substring(words[0].indexOf('.') + 1);
        for (int count = 0; count < 10; count++) {
            for (Method method : api.getMethods()) {
                Object[] args = method.getName().equals(name) && method.getParameterCount() == count
                        ? parse(method.getParameterTypes(), words) : null;
                if (args != null) {
                    Object result = method.invoke(null, args);
                    if (method.getReturnType() != void.class) {
                        System.out.println("  returns: " + result);
                    }
                    return;
                }
            }
        }
        System.out.println("no method fits: " + String.join(" ", words));
    }

    /** The arguments for types from words[1..] (the game for an Activity or Context), or null. */
    private Object[] parse(Class<?>[] types, String[] words) {
        Object[] args = new Object[types.length];
        int next = 1;
        try {
            for (int i = 0; i < types.length; i++) {
                Class<?> type = types[i];
                if (type == Activity.class || type == Context.class) {
                    args[i] = game;
                    continue;
                }
                String word = next < words.length ? words[next++] : "";
                args[i] = type == int.class ? (Object) Integer.parseInt(word) : type == float.class ? (Object) Float.parseFloat(word)
                        : type == boolean.class ? (Object) Boolean.parseBoolean(word) : type == String.class ? word : null;
                if (args[i] == null || word.isEmpty()) {
                    return null;
                }
            }
        } catch (NumberFormatException e) {
            return null;
        }
        return next == words.length ? args : null;
    }

    /** Runs the main looper for about ms, printing what reaches the game as it appears. */
    private void idle(long ms) throws Exception {
        long end = System.currentTimeMillis() + ms;
        while (System.currentTimeMillis() < end) {
            ShadowLooper.idleMainLooper(50, TimeUnit.MILLISECONDS);
            Thread.sleep(20);
            for (String tag : new String[] {"UnityPlayer", "AppEventsLogger", "FlurryAgent"}) {
                List<ShadowLog.LogItem> lines = ShadowLog.getLogsForTag(tag);
                for (int i = logLines.getOrDefault(tag, 0); i < lines.size(); i++) {
                    System.out.println("  " + tag + ": " + lines.get(i).msg);
                }
                logLines.put(tag, lines.size());
            }
            if (ShadowToast.shownToastCount() > toasts) {
                toasts = ShadowToast.shownToastCount();
                System.out.println("  toast: " + ShadowToast.getTextOfLatestToast());
            }
            for (Activity act : new ArrayList<Activity>(running)) {
                Intent intent = Shadows.shadowOf(act).getNextStartedActivity();
                if (intent == null) {
                    continue;
                }
                System.out.println("  activity: " + (intent.getComponent() == null ? intent : intent.getComponent().getShortClassName()));
                if (intent.getComponent() != null) {
                    running.add(Robolectric.buildActivity(Class.forName(intent.getComponent().getClassName())
                            .asSubclass(Activity.class), intent).setup().get());
                }
            }
            List<Dialog> shown = ShadowDialog.getShownDialogs();
            for (; dialogs < shown.size(); dialogs++) {
                List<String> texts = new ArrayList<String>();
                texts(shown.get(dialogs).getWindow().getDecorView(), texts);
                System.out.println("  dialog (" + shown.get(dialogs).getClass().getSimpleName() + "): " + texts);
            }
        }
    }

    private static void texts(View view, List<String> out) {
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            out.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                texts(((ViewGroup) view).getChildAt(i), out);
            }
        }
    }
}
