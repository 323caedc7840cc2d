package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.AlertDialog;
import android.app.Application;
import android.app.DialogFragment;
import android.content.DialogInterface;
import android.view.ViewGroup;
import android.widget.TextView;

import com.weldenix.softlock.LockApplication;
import com.weldenix.softlock.RTimeOutReceiver;
import com.weldenix.softlock.free.R;
import com.weldenix.softlock.ui.MainActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class PremiumTest {
    /**
     * 5 × 24 × 60 × 60 × 1000 = 432,000,000 ms, the trial's length.
     */
    private static final long FIVE_DAYS = 432000000L;

    private LockApplication app;

    @Before
    public void setUp() throws Exception {
        TestSupport.reset();
        // The cast only holds when the test application is a LockApplication.
        app = (LockApplication) RuntimeEnvironment.getApplication();
    }

    private MainActivity start() {
        return Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    private static String status(MainActivity activity) {
        return ((TextView) activity.findViewById(R.id.statusText)).getText().toString();
    }

    /**
     * Clicks the reward button and accepts the dialog it opens, then idles the main looper so work
     * the click posted has run before the caller asserts.
     */
    private static void watchNow(MainActivity activity) {
        activity.findViewById(R.id.rewardBtn).performClick();
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        TestSupport.idle();
    }

    /**
     * Called with a MainActivity, so MainActivity must be a RewardAdActivity; the field is null
     * when no reward ad was made.
     */
    private static RewardAd rewardAd(RewardAdActivity activity) {
        return activity.rewardAd;
    }

    private ShadowAlarmManager alarms() {
        return shadowOf(app.getSystemService(AlarmManager.class));
    }

    @Test
    public void aWatchedVideoStartsAFiveDayTrialWithoutAds() {
        MainActivity activity = start();
        // Before any trial the ad container holds one child.
        assertEquals(1, ((ViewGroup) activity.findViewById(R.id.adContainer)).getChildCount());
        watchNow(activity);
        // Watching before the video has loaded only shows this toast and leaves the trial off.
        assertEquals("Video is not ready. Try again.", ShadowToast.getTextOfLatestToast());
        assertFalse(app.b());

        // Loading must finish first; only then do accepting the dialog and finishing the video
        // start the trial.
        rewardAd(activity).finishLoading();
        watchNow(activity);
        rewardAd(activity).finishWatching();
        assertTrue(app.b());
        assertTrue(app.isAdFree());
        assertTrue(status(activity).endsWith("premium: on"));
        // Halving the stored value gives the start in ms; the expiry alarm is due exactly
        // FIVE_DAYS after it and goes to RTimeOutReceiver.
        long start = Long.parseLong(AppUtils.getStringPref(app, "trialStart", "")) / 2;
        ShadowAlarmManager.ScheduledAlarm alarm = alarms().getNextScheduledAlarm();
        assertEquals(start + FIVE_DAYS, alarm.getTriggerAtMs());
        assertEquals(RTimeOutReceiver.class.getName(), shadowOf(alarm.operation).getSavedIntent().getComponent().getClassName());

        // A newly started activity sees the trial and builds neither a banner nor a reward ad.
        MainActivity adFree = start();
        assertEquals(0, ((ViewGroup) adFree.findViewById(R.id.adContainer)).getChildCount());
        assertNull(rewardAd(adFree));
    }

    @Test
    public void theTrialEndsWhenItsAlarmGoesOff() {
        // Starts a trial one second old and schedules its expiry, so an alarm exists for the
        // receiver to clear.
        TestSupport.startPremium();
        AppUtils.scheduleTrialExpiry(app);
        assertTrue(app.b());
        MainActivity activity = start();

        // Moves the start back exactly five days, doubled like every stored start, so the trial
        // has run out when the receiver runs.
        AppUtils.putStringPref(app, "trialStart", String.valueOf((System.currentTimeMillis() - FIVE_DAYS) * 2));
        // The intent is null, so the receiver's work must not depend on it.
        new RTimeOutReceiver().onReceive(app, null);
        // The start is left as an empty string rather than removed; had it been removed, the
        // default null would come back.
        assertEquals("", AppUtils.getStringPref(app, "trialStart", null));
        assertFalse(app.isAdFree());
        // The activity already open shows the change without a restart, and no alarm is left
        // scheduled.
        assertTrue(status(activity).endsWith("premium: off"));
        assertTrue(alarms().getScheduledAlarms().isEmpty());
    }

    @Test
    public void widgetInstructionsCloseIntoAnInterstitial() {
        MainActivity activity = start();
        activity.findViewById(R.id.widgetBtn).performClick();
        // Idling lets the dialog fragment's transaction run before the fragment is looked up by
        // its tag.
        TestSupport.idle();
        DialogFragment dialog = (DialogFragment) activity.getFragmentManager().findFragmentByTag("WidgetInstructionDialog");
        TextView hint = dialog.getDialog().findViewById(R.id.hintText);
        assertTrue(hint.getText().toString().contains("Screen Lock"));
        // Opening the dialog logs a screen view under the widget-instructions name.
        assertEquals(app.getString(R.string.ga_sv_widget_instr), TestSupport.lastHit().get("screen"));

        dialog.getDialog().findViewById(R.id.okBtn).performClick();
        TestSupport.idle();
        // TestSupport.reset clears requested, so index 0 is the ad this click asked for.
        InterstitialAd interstitial = InterstitialAd.requested.get(0);
        assertEquals(app.getString(R.string.interstitial_ad_unit_id), interstitial.adUnitId);
        // The interstitial waits for its load and is shown only once loading finishes.
        assertFalse(interstitial.shown);
        interstitial.finishLoading();
        assertTrue(interstitial.shown);
    }
}
