/*
 * With no rated flag stored, the first showAd(1) after init starts EvaluateUI instead of an
 * interstitial. The test builds EvaluateUI instances from that intent and drives their views. MORE
 * ADVICE opens AdviceUI, whose SUBMIT turns on once text is typed and posts the trimmed text to
 * game_grade. A star touch sets the score, and SUBMIT logs it to AppEventsLogger. Four stars open
 * the store page, two do not, and five still finish when no store activity resolves. In landscape,
 * SUBMIT starts disabled. Once isSubmit is stored, the next showAd shows the interstitial.
 */
package com.ui.ad;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import obey.quiet.ShowApi;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

import server.SdkServer;
import testsupport.GameHost;

@RunWith(RobolectricTestRunner.class)
public class EvaluateUITest {

    @Test
    public void ratingPromptTakesTheFirstInterstitialThenScoresAndAdviceGoOut() throws Exception {
        SdkServer server = SdkServer.start();
        try {
            Activity game = GameHost.startGame();
            ShowApi.init(game);
            server.pointSdkAtServer();
            GameHost.run(3000);

            ShowApi.showAd(1);
            GameHost.run(500);
            Intent rating = shadowOf(game).getNextStartedActivity();
            assertEquals(EvaluateUI.class.getName(), rating.getComponent().getClassName());
            assertFalse(interstitialShown());

            // Robolectric records started intents without launching them, so each prompt is built
            // from the recorded intent.
            EvaluateUI evaluate = Robolectric.buildActivity(EvaluateUI.class, rating).setup().get();
            View card = evaluate.findViewById(android.R.id.content);

            // MORE ADVICE: the advice screen posts its text to the server.
            one(card, TextView.class, "MORE ADVICE").performClick();
            Intent adviceIntent = shadowOf(evaluate).getNextStartedActivity();
            assertEquals(AdviceUI.class.getName(), adviceIntent.getComponent().getClassName());
            AdviceUI advice = Robolectric.buildActivity(AdviceUI.class, adviceIntent).setup().get();
            View adviceCard = advice.findViewById(android.R.id.content);
            TextView send = one(adviceCard, TextView.class, "SUBMIT");
            assertFalse(send.isEnabled());
            // The spaces around the text are dropped in the posted msg_advice, which the check
            // below shows.
            one(adviceCard, EditText.class, null).setText("  More sharks please ");
            assertTrue(send.isEnabled());
            send.performClick();
            assertTrue(advice.isFinishing());
            GameHost.run(1000);
            List<String> grades = server.received("/Log/game_grade");
            assertEquals(1, grades.size());
            assertTrue(grades.get(0), grades.get(0).contains("\"msg_advice\":\"More sharks please\""));

            // Four stars: the score is logged and the store page opens.
            PointStarIconView stars = one(card, PointStarIconView.class, null);
            // A partial star counts as a whole one: 3.5 widths scores 4, and 1.2 widths scores 2
            // below.
            touch(stars, 3.5f);
            assertEquals(4f, stars.getPointStarMark(), 0f);
            one(card, TextView.class, "SUBMIT").performClick();
            assertTrue(GameHost.logs("AppEventsLogger").contains("game_point_log {point=4.0}"));
            Intent store = shadowOf(evaluate).getNextStartedActivity();
            assertEquals(Intent.ACTION_VIEW, store.getAction());
            assertEquals("market://details?id=" + game.getPackageName(), store.getDataString());
            assertEquals("com.android.vending", store.getPackage());
            assertTrue(evaluate.isFinishing());
            // This stored flag is what keeps the final showAd from prompting again.
            assertTrue(game.getSharedPreferences("type_Evaluate", Context.MODE_PRIVATE).getBoolean("isSubmit", false));

            // Two stars: logged, no store page.
            EvaluateUI again = Robolectric.buildActivity(EvaluateUI.class, rating).setup().get();
            GameHost.run(100);
            View card2 = again.findViewById(android.R.id.content);
            touch(one(card2, PointStarIconView.class, null), 1.2f);
            one(card2, TextView.class, "SUBMIT").performClick();
            assertTrue(GameHost.logs("AppEventsLogger").contains("game_point_log {point=2.0}"));
            assertNull(shadowOf(again).getNextStartedActivity());

            // No store app: five stars still close the prompt.
            shadowOf(game.getApplication()).checkActivities(true);
            EvaluateUI noStore = Robolectric.buildActivity(EvaluateUI.class, rating).setup().get();
            GameHost.run(100);
            View card3 = noStore.findViewById(android.R.id.content);
            touch(one(card3, PointStarIconView.class, null), 4.8f);
            one(card3, TextView.class, "SUBMIT").performClick();
            assertTrue(noStore.isFinishing());
            // Turned off again so that later starts are only recorded.
            shadowOf(game.getApplication()).checkActivities(false);

            // Landscape: submit waits for a star too.
            RuntimeEnvironment.setQualifiers("+land");
            EvaluateUI wide = Robolectric.buildActivity(EvaluateUI.class, rating).setup().get();
            assertFalse(one(wide.findViewById(android.R.id.content), TextView.class, "SUBMIT").isEnabled());
            // Restores portrait so the rest of the test runs as before.
            RuntimeEnvironment.setQualifiers("+port");

            // The prompt is shown once; the next interstitial call shows the ad.
            GameHost.run(2000);
            ShowApi.showAd(1);
            GameHost.run(1000);
            // No started activity means no rating prompt this time.
            assertNull(shadowOf(game).getNextStartedActivity());
            assertTrue(interstitialShown());
        } finally {
            server.stop();
        }
    }

    private static boolean interstitialShown() {
        // The whole message list is searched as one string, so any message with this name counts.
        return GameHost.unityMessages().toString().contains("name=OnInterstitialDisplayedEvent");
    }

    /** A touch at the given number of star widths from the left of the star row. */
    private static void touch(PointStarIconView stars, float starsFromLeft) {
        // The row is taken as five equal stars. For example, a 500 px row touched at 3.5 stars
        // gives x = 350.
        float x = stars.getMeasuredWidth() * starsFromLeft / 5f;
        long now = SystemClock.uptimeMillis();
        // DOWN then UP 50 ms later at the same point makes a single tap.
        stars.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, 1, 0));
        stars.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, 1, 0));
    }

    private static <T extends View> T one(View root, Class<T> type, String text) {
        List<T> found = new ArrayList<>();
        collect(root, type, text, found);
        // Exactly one match is required. The failure message names the type and text, so both a
        // missing view and a duplicate fail here.
        assertEquals(type.getSimpleName() + " " + text, 1, found.size());
        return found.get(0);
    }

    private static <T extends View> void collect(View view, Class<T> type, String text, List<T> found) {
        // A null text matches any view of the type. A non-null text is used only with TextView
        // types, which the cast needs.
        if (type.isInstance(view) && (text == null || text.equals(((TextView) view).getText().toString()))) {
            found.add(type.cast(view));
        }
        // The root is checked before its children, so the search is depth-first over the whole
        // tree.
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), type, text, found);
            }
        }
    }
}
