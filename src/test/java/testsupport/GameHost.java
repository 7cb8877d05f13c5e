package testsupport;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.os.Environment;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/** Does Unity's part in tests: a plain game activity, and time for the SDK's looper and threads. */
public final class GameHost {
    private GameHost() {
    }

    /**
     * Starts the game's activity, with external storage mounted (Robolectric's own folder) and
     * the SDK's debug-log marker file in place. Robolectric's choreographer is paused: with it
     * running, the looper never idles past the icons' endless pulse.
     */
    public static Activity startGame() throws Exception {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        File marker = new File(Environment.getExternalStorageDirectory(), ".aa/aa/aa/aaa.txt");
        marker.getParentFile().mkdirs();
        marker.createNewFile();
        ShadowChoreographer.setPaused(true);
        return Robolectric.buildActivity(Activity.class).setup().get();
    }

    /** Installs a Facebook app: Facebook ads and shares are only asked for when one is there. */
    public static void installFacebookApp(Activity game) {
        PackageInfo facebookApp = new PackageInfo();
        facebookApp.packageName = "com.facebook.katana";
        facebookApp.applicationInfo = new ApplicationInfo();
        facebookApp.applicationInfo.packageName = facebookApp.packageName;
        shadowOf(game.getPackageManager()).installPackage(facebookApp);
    }

    /** Runs the main looper (its clock too) and lets the SDK's threads work for about ms. */
    public static void run(long ms) throws InterruptedException {
        long end = System.currentTimeMillis() + ms;
        do {
            ShadowLooper.idleMainLooper(50, java.util.concurrent.TimeUnit.MILLISECONDS);
            Thread.sleep(20);
        } while (System.currentTimeMillis() < end);
    }

    /** What was logged under tag, in order. */
    public static List<String> logs(String tag) {
        List<String> messages = new ArrayList<>();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(tag)) {
            messages.add(item.msg);
        }
        return messages;
    }

    /** The lines that begin with prefix, in order. */
    public static List<String> startingWith(List<String> lines, String prefix) {
        List<String> found = new ArrayList<>();
        for (String line : lines) {
            if (line.startsWith(prefix)) {
                found.add(line);
            }
        }
        return found;
    }

    /** The messages the SDK sent to the game through UnityPlayer.UnitySendMessage. */
    public static List<String> unityMessages() {
        return logs("UnityPlayer");
    }
}
