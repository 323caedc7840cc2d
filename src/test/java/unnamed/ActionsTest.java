/*
 * Press MainActivity's action buttons and check what they start or record: the full-version dialog
 * and its cancel callback, both answers of the rate dialog, the share buttons with and without
 * their apps, and analytics hits with the analytics switch on and off. Each test resets
 * TestSupport and then builds a fresh activity.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.DialogFragment;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;

import com.weldenix.softlock.free.R;
import com.weldenix.softlock.ui.MainActivity;

import java.util.List;
import java.util.Map;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class ActionsTest {
    /**
     * Static so the serializable lambda captures no test instance; using an instance field would
     * make it capture this, and the test class isn't Serializable.
     */
    private static int cancels;

    private Application app;
    private MainActivity activity;

    @Before
    public void setUp() throws Exception {
        TestSupport.reset();
        app = RuntimeEnvironment.getApplication();
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    /**
     * Each call takes the next intent off the application's queue of started activities, so two
     * calls return two different starts.
     */
    private Intent nextStarted() {
        return shadowOf(app).getNextStartedActivity();
    }

    /**
     * Makes the package manager resolve intent to an activity in packageName, named packageName +
     * ".Main".
     */
    private void answer(Intent intent, String packageName) {
        ResolveInfo info = new ResolveInfo();
        info.activityInfo = new ActivityInfo();
        info.activityInfo.packageName = packageName;
        info.activityInfo.name = packageName + ".Main";
        shadowOf(app.getPackageManager()).addResolveInfoForIntent(intent, info);
    }

    @Test
    public void fullVersionOpensThePaidAppAndReportsACancel() {
        activity.findViewById(R.id.fullVersionBtn).performClick();
        TestSupport.idle();
        // Shown under its class's simple name, which is the tag MainActivity passes.
        DialogFragment dialog = (DialogFragment) activity.getFragmentManager().findFragmentByTag("FullVersionDialog");
        // The free build hides the restore-purchase button.
        assertEquals(View.GONE, dialog.getDialog().findViewById(R.id.restorePurchaseBtn).getVisibility());
        dialog.getDialog().findViewById(R.id.buyBtn).performClick();
        TestSupport.idle();
        // Buying opens the store page of the paid package and closes the dialog.
        assertEquals(Uri.parse("market://details?id=com.weldenix.softlock.paid"), nextStarted().getData());
        assertNull(activity.getFragmentManager().findFragmentByTag("FullVersionDialog"));

        FullVersionDialog withListener = new FullVersionDialog();
        Bundle arguments = new Bundle();
        arguments.putSerializable("CancelListener", (FullVersionDialog.CancelCallback) () -> cancels++);
        withListener.setArguments(arguments);
        withListener.show(activity.getFragmentManager(), "withListener");
        TestSupport.idle();
        // Zeroed after show() and just before cancel(), so the count of 1 below comes from the
        // cancel alone.
        cancels = 0;
        withListener.getDialog().cancel();
        TestSupport.idle();
        assertEquals(1, cancels);
    }

    @Test
    public void rateNowOpensTheWebPageWithoutAStoreAndRemembersIt() {
        activity.findViewById(R.id.rateBtn).performClick();
        // The negative button is the "later" answer: it records the rate-later action and leaves
        // "rated" false.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        TestSupport.idle();
        assertEquals(app.getString(R.string.ga_ea_rate_later_alert), TestSupport.lastHit().get("action"));
        assertFalse(AppUtils.getBoolPref(app, "rated", false));

        // From here an activity starts only if something resolves it, and the positive answer then
        // ends on the web page that is registered just below, storing "rated".
        shadowOf(app).checkActivities(true);
        Uri web = Uri.parse("http://play.google.com/store/apps/details?id=" + app.getPackageName());
        answer(new Intent(Intent.ACTION_VIEW, web), "browser");
        activity.findViewById(R.id.rateBtn).performClick();
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        TestSupport.idle();
        assertEquals(web, nextStarted().getData());
        assertTrue(AppUtils.getBoolPref(app, "rated", false));
    }

    @Test
    public void shareGoesThroughTheAppsOrTheirWebPages() {
        String text = app.getString(R.string.share_text);
        activity.findViewById(R.id.shareTwitterBtn).performClick();
        // With no share app installed, each button opens a web page that carries the text in a
        // query parameter, "text" for one button and "u" for the other.
        assertEquals(text, nextStarted().getData().getQueryParameter("text"));
        activity.findViewById(R.id.shareFacebookBtn).performClick();
        assertEquals(text, nextStarted().getData().getQueryParameter("u"));
        ShareHelper.shareOnTwitter(activity, "Locked #screen & done");
        // "#" and "&" survive the round trip, so the text is encoded into the URI.
        assertEquals("Locked #screen & done", nextStarted().getData().getQueryParameter("text"));

        // Once the plain-text send intent resolves to both apps, the buttons target them directly:
        // the first with a full component and the text extra, the second by package.
        Intent send = new Intent(Intent.ACTION_SEND).setType("text/plain");
        answer(send, "com.twitter.android");
        answer(send, "com.facebook.katana");
        activity.findViewById(R.id.shareTwitterBtn).performClick();
        Intent tweet = nextStarted();
        assertEquals("com.twitter.android", tweet.getComponent().getPackageName());
        assertEquals(text, tweet.getStringExtra(Intent.EXTRA_TEXT));
        activity.findViewById(R.id.shareFacebookBtn).performClick();
        assertEquals("com.facebook.katana", nextStarted().getPackage());
    }

    @Test
    public void analyticsSendsHitsUntilItIsSwitchedOff() {
        List<Map<String, String>> hits = TestSupport.hits();
        // Building the activity in setUp has already tracked the main screen view.
        assertEquals(app.getString(R.string.ga_sv_main), hits.get(hits.size() - 1).get("screen"));
        AnalyticsHelper analytics = AnalyticsHelper.getInstance(app);
        analytics.logEvent("category", "action", "label");
        Map<String, String> event = hits.get(hits.size() - 1);
        assertEquals("event", event.get("hitType"));
        assertEquals("label", event.get("label"));
        assertEquals("action", event.get("action"));
        // Event hits carry no screen field.
        assertNull(event.get("screen"));
        analytics.logException(new IllegalStateException());
        assertTrue(hits.get(hits.size() - 1).get("description").startsWith("IllegalStateException"));

        int sent = hits.size();
        // The first click turns the analytics preference off and hits stop; the second click turns
        // it back on.
        activity.findViewById(R.id.analyticsCheck).performClick();
        analytics.logEvent("category", "action", "label");
        assertEquals(sent, hits.size());
        activity.findViewById(R.id.analyticsCheck).performClick();
        analytics.logEvent("category", "action", "label");
        assertEquals(sent + 1, hits.size());
    }
}
