/*
 * Calls the WebView's clients directly through Robolectric shadows. Ordinary links load in the
 * view, while .apk links go out as an ACTION_VIEW intent. In mode 2, a finished page is handed on
 * as ACTION_VIEW once after the display time and not on a later finish. With no mode set nothing
 * is started. A JavaScript alert is confirmed, while confirm and prompt are cancelled.
 */
package com.melravia.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.webkit.JsPromptResult;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebViewClient;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class InterstitialH5ViewTest {

    private static final String PAGE = "http://127.0.0.1/h5/index.html";

    /**
     * JUnit makes a new instance per test, so each test gets a fresh, fully set-up host activity.
     */
    private final Activity host = Robolectric.buildActivity(Activity.class).setup().get();
    private final Application app = RuntimeEnvironment.getApplication();

    private InterstitialH5View loadPage() {
        InterstitialH5View view = new InterstitialH5View(host);
        // The field and the loaded URL are both PAGE, so the intent checked in the mode-2 test
        // carries PAGE whichever of them the view reads.
        view.mUrl = PAGE;
        view.loadUrl(PAGE);
        assertEquals(PAGE, shadowOf(view).getLastLoadedUrl());
        return view;
    }

    private static void assertViewIntentFor(Intent started, String url) {
        assertEquals(Intent.ACTION_VIEW, started.getAction());
        assertEquals(url, started.getDataString());
    }

    @Test
    public void apkLinksGoToTheSystemAndOtherLinksLoadInPlace() {
        InterstitialH5View view = loadPage();
        WebViewClient client = shadowOf(view).getWebViewClient();

        // True means the client handled the link itself. The shadow's last loaded URL shows it
        // loaded in place, and no activity is started.
        assertTrue(client.shouldOverrideUrlLoading(view, "http://127.0.0.1/h5/next.html"));
        assertEquals("http://127.0.0.1/h5/next.html", shadowOf(view).getLastLoadedUrl());
        assertNull(shadowOf(app).getNextStartedActivity());

        assertTrue(client.shouldOverrideUrlLoading(view, "http://127.0.0.1/dl/game.apk"));
        assertViewIntentFor(shadowOf(app).getNextStartedActivity(), "http://127.0.0.1/dl/game.apk");
        // The .apk link leaves the view's page unchanged: the last load is still next.html.
        assertEquals("http://127.0.0.1/h5/next.html", shadowOf(view).getLastLoadedUrl());
    }

    @Test
    public void modeTwoHandsThePageOnOnceAfterTheDisplayTime() {
        InterstitialH5View view = loadPage();
        view.setMode(2);
        view.setDisplayTime(3000);
        WebViewClient client = shadowOf(view).getWebViewClient();

        client.onPageFinished(view, PAGE);
        // 2900 ms is just short of the 3000 ms display time, and 200 more reaches 3100, past it.
        ShadowLooper.idleMainLooper(2900, java.util.concurrent.TimeUnit.MILLISECONDS);
        assertNull(shadowOf(app).getNextStartedActivity());
        ShadowLooper.idleMainLooper(200, java.util.concurrent.TimeUnit.MILLISECONDS);
        assertViewIntentFor(shadowOf(app).getNextStartedActivity(), PAGE);

        // A second finish starts nothing even 5000 ms later, so the handoff happens once per view.
        client.onPageFinished(view, PAGE);
        ShadowLooper.idleMainLooper(5000, java.util.concurrent.TimeUnit.MILLISECONDS);
        assertNull(shadowOf(app).getNextStartedActivity());
    }

    @Test
    public void thePagesDialogsAreAnsweredSoItsScriptGoesOn() {
        InterstitialH5View view = loadPage();
        WebChromeClient chrome = shadowOf(view).getWebChromeClient();
        final List<Boolean> alertAnswers = new ArrayList<>();
        JsResult alert = new JsResult(new JsResult.ResultReceiver() {
            @Override
            public void onJsResultComplete(JsResult result) {
                alertAnswers.add(result.getResult());
            }
        });
        // Confirm and prompt need no receiver: their shadows record whether cancel was called.
        JsResult confirm = new JsResult(null);
        JsPromptResult prompt = new JsPromptResult(null);
        assertTrue(chrome.onJsAlert(view, PAGE, "Welcome", alert));
        assertTrue(chrome.onJsConfirm(view, PAGE, "Install?", confirm));
        assertTrue(chrome.onJsPrompt(view, PAGE, "Name?", "", prompt));
        // The alert's receiver ran once with true, so the alert was confirmed rather than
        // cancelled.
        assertEquals(Collections.singletonList(true), alertAnswers);
        assertTrue(shadowOf(confirm).wasCancelled());
        assertTrue(shadowOf(prompt).wasCancelled());
    }

    @Test
    public void modeOneKeepsThePageInTheView() {
        InterstitialH5View view = loadPage();
        // Without a setMode call, a finished page starts no activity even 5000 ms later.
        shadowOf(view).getWebViewClient().onPageFinished(view, PAGE);
        ShadowLooper.idleMainLooper(5000, java.util.concurrent.TimeUnit.MILLISECONDS);
        assertNull(shadowOf(app).getNextStartedActivity());
    }
}
