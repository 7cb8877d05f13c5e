import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.webkit.WebViewClient;

import com.melravia.view.InterstitialH5View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

/**
 * A plain activity that holds InterstitialH5View and does the host's part: loads the page in
 * -Durl, follows a link that does not end in .apk and one that does, then, in mode 2 with a
 * display time of 3 s, finishes the page. Prints each URL the view loads and each intent it starts.
 */
@RunWith(RobolectricTestRunner.class)
public class H5ViewExample {
    private InterstitialH5View view;

    @Test
    public void run() {
        String page = System.getProperty("url", "http://localhost/h5/index.html");
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        view = new InterstitialH5View(host);
        host.setContentView(view);
        WebViewClient client = shadowOf(view).getWebViewClient();

        view.mUrl = page;
        view.loadUrl(page);
        print("load " + page);
        client.shouldOverrideUrlLoading(view, page.replaceFirst("[^/]*$", "next.html"));
        print("follow link next.html");
        client.shouldOverrideUrlLoading(view, page.replaceFirst("[^/]*$", "game.apk"));
        print("follow link game.apk");
        view.setMode(2);
        view.setDisplayTime(3000);
        client.onPageFinished(view, page);
        ShadowLooper.idleMainLooper(3000, TimeUnit.MILLISECONDS);
        print("page finished, mode 2, 3 s later");
    }

    private void print(String step) {
        System.out.println(step + ": view shows " + shadowOf(view).getLastLoadedUrl());
        Intent started;
        while ((started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null) {
            System.out.println("  intent: " + started.getAction() + " " + started.getDataString());
        }
    }
}
