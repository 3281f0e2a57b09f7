/*
 * Robolectric tests of the agreement panel that ImportFileActivity shows until the user accepts.
 * The first test checks that accepting stores "isAgree" and removes the panel, and that a new
 * import screen shows none. The second checks that refusing twice stores the refusal and finishes
 * both the import screen and MainActivity. The third checks the panel's clickable phrases: the
 * first opens WebActivity with its URL and title, and the third sends a mailto Intent.
 */
package ltd.onestep.learn;

import android.content.Intent;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowLooper;


import coustom.unity.SharedPreferenceUtils;
import ltd.onestep.learn.Set.ImportFileActivity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/**
 * Job 3: the import screen asks for the agreement until it is accepted.
 */
public class AgreementTest extends AppTestBase {

    /**
     * Each call builds a new, fully set-up import screen, so a test can check what a second visit
     * shows.
     */
    private static ImportFileActivity importScreen() {
        return Robolectric.buildActivity(ImportFileActivity.class, new Intent().putExtra("fileType", 5)).setup().get();
    }

    /**
     * Looks the panel up from the decor view, so null means it has been taken out of the window.
     */
    private static ViewGroup panel(ImportFileActivity activity) {
        return activity.getWindow().getDecorView().findViewById(R.id.pop_view);
    }

    @Test
    public void yesStoresTheAgreementAndSlidesThePanelAway() {
        ImportFileActivity activity = importScreen();
        assertNotNull(panel(activity));
        panel(activity).findViewById(R.id.btnYES).performClick();
        assertTrue(SharedPreferenceUtils.getBoolean("isAgree", false));
        // Moves the main looper one second forward so the delayed removal of the panel runs before
        // the next check.
        ShadowLooper.idleMainLooper(1, java.util.concurrent.TimeUnit.SECONDS);
        assertNull(panel(activity));
        assertNull(panel(importScreen()));
    }

    @Test
    public void noTwiceStoresRefusalAndClosesTheScreens() {
        // MainActivity is built first so the test can see the final refusal finish it as well.
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        ImportFileActivity activity = importScreen();
        panel(activity).findViewById(R.id.btnNO).performClick();
        // A first refusal only swaps the panel title and keeps the screen open.
        assertEquals(activity.getString(R.string.agreetitle2),
                ((TextView) panel(activity).findViewById(R.id.txtTitle)).getText().toString());
        assertFalse(activity.isFinishing());

        panel(activity).findViewById(R.id.btnNO).performClick();
        assertFalse(SharedPreferenceUtils.getBoolean("isAgree", true));
        assertTrue(activity.isFinishing());
        assertTrue(main.isFinishing());
    }

    @Test
    public void markedPhrasesOpenThePagesAndTheMail() {
        ImportFileActivity activity = importScreen();
        TextView info = panel(activity).findViewById(R.id.txtInfo);
        Spanned text = (Spanned) info.getText();
        ClickableSpan[] spans = text.getSpans(0, text.length(), ClickableSpan.class);
        assertEquals(3, spans.length);

        spans[0].onClick(info);
        Intent terms = Shadows.shadowOf(activity).getNextStartedActivity();
        assertEquals(WebActivity.class.getName(), terms.getComponent().getClassName());
        assertEquals("https://site.example/terms", terms.getStringExtra("url"));
        assertEquals(activity.getString(R.string.use_agreement), terms.getStringExtra("title"));

        spans[2].onClick(info);
        // The mail Intent is recorded on the application's shadow rather than the activity's.
        Intent mail = Shadows.shadowOf(activity.getApplication()).getNextStartedActivity();
        assertEquals(Intent.ACTION_SENDTO, mail.getAction());
        assertEquals("mailto:contact@mail.example", mail.getDataString());
        // From here, starting an activity that nothing resolves throws, standing in for a device
        // with no mail app; the next click must not finish the screen.
        Shadows.shadowOf(activity.getApplication()).checkActivities(true);
        spans[2].onClick(info);
        assertFalse("with no mail app the screen stays", activity.isFinishing());

        // The Intent recorded for the terms link is fed straight into WebActivity to check that it
        // loads the same URL.
        WebActivity web = Robolectric.buildActivity(WebActivity.class, terms).setup().get();
        // Walks content, then the root layout, then its child at index 1, the WebView placed after
        // the top bar.
        assertEquals("https://site.example/terms", Shadows.shadowOf(
                (android.webkit.WebView) ((ViewGroup) ((ViewGroup) web.findViewById(android.R.id.content)).getChildAt(0)).getChildAt(1))
                .getLastLoadedUrl());
    }
}
