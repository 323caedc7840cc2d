/*
 * Cover the lock paths: TransparentActivity with and without device admin, the admin hint and the
 * result of the admin request, LockDeviceAdminReceiver's messages, and the fingerprint screen that
 * replaces the system lock when its preference is on.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.DialogFragment;
import android.app.admin.DevicePolicyManager;
import android.content.Intent;
import android.hardware.fingerprint.FingerprintManager;
import android.view.ViewGroup;
import android.widget.TextView;

import com.weldenix.softlock.deviceadmin.LockDeviceAdminReceiver;
import com.weldenix.softlock.free.R;
import com.weldenix.softlock.ui.FingerprintLockScreenActivity;
import com.weldenix.softlock.ui.TransparentActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowFingerprintManager;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class LockingTest {
    private Application app;

    @Before
    public void setUp() throws Exception {
        TestSupport.reset();
        app = RuntimeEnvironment.getApplication();
    }

    /**
     * The "launchedFrom" extra becomes the analytics label; idling lets the posted hint dialog
     * appear before the test looks for it.
     */
    private Activity startTransparent() {
        Intent intent = new Intent(app, TransparentActivity.class).putExtra("launchedFrom", "notification");
        Activity activity = Robolectric.buildActivity(TransparentActivity.class, intent).setup().get();
        TestSupport.idle();
        return activity;
    }

    /**
     * Null when no hint was shown.
     */
    private static DialogFragment hint(Activity activity) {
        return (DialogFragment) activity.getFragmentManager().findFragmentByTag("ActivationHintDialog");
    }

    @Test
    public void withAdminTheTransparentActivityLocksAndCloses() {
        TestSupport.activateAdmin();
        Activity activity = startTransparent();
        // With admin already active no dialog is needed, and the result is one lock, a finishing
        // activity, lockCount 1 and the label "notification" on the last hit.
        assertTrue(TestSupport.locked());
        assertTrue(activity.isFinishing());
        assertEquals(1, AppUtils.getIntPref(app, "lockCount", 0));
        assertEquals("notification", TestSupport.lastHit().get("label"));
    }

    @Test
    public void withoutAdminTheHintLeadsToTheRequestAndALock() {
        Activity activity = startTransparent();
        // Accepting stores "adminHintAccepted" and logs a hit labelled with the launch source,
        // then asks the system for admin with a request for a result.
        hint(activity).getDialog().findViewById(R.id.acceptButton).performClick();
        TestSupport.idle();
        assertTrue(AppUtils.getBoolPref(app, "adminHintAccepted", false));
        assertEquals("notification", TestSupport.hits().get(0).get("label"));
        ShadowActivity.IntentForResult request = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(DevicePolicyManager.ACTION_ADD_DEVICE_ADMIN, request.intent.getAction());

        // Admin is made active before the result arrives, so the RESULT_OK path finds it and
        // locks.
        TestSupport.activateAdmin();
        shadowOf(activity).receiveResult(request.intent, Activity.RESULT_OK, null);
        assertTrue(TestSupport.locked());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void aDismissedHintClosesAndARefusedRequestSaysWhy() {
        Activity activity = startTransparent();
        // Dismissing the hint closes the activity because finishOnDismiss is set.
        hint(activity).dismiss();
        TestSupport.idle();
        assertTrue(activity.isFinishing());

        AppUtils.putBoolPref(app, "adminHintAccepted", true);
        activity = startTransparent();
        // Once the hint has been accepted it isn't shown again, and the admin request starts at
        // once.
        assertNull(hint(activity));
        ShadowActivity.IntentForResult request = shadowOf(activity).getNextStartedActivityForResult();
        shadowOf(activity).receiveResult(request.intent, Activity.RESULT_CANCELED, null);
        // A refused request shows the no-admin toast with the app name, and no lock happens.
        assertEquals(app.getString(R.string.no_device_admin_message, "Screen Lock"), ShadowToast.getTextOfLatestToast());
        assertFalse(TestSupport.locked());
    }

    @Test
    public void adminReceiverToastsAndWarns() {
        LockDeviceAdminReceiver receiver = new LockDeviceAdminReceiver();
        receiver.onEnabled(app, new Intent());
        // Enabling shows a toast and records the admin-enabled action, and a request to disable
        // returns a warning text.
        assertEquals("Screen Lock device admin: enabled. Screen Lock can now lock the screen.", ShadowToast.getTextOfLatestToast());
        assertEquals(app.getString(R.string.ga_ea_device_admin_enabled), TestSupport.lastHit().get("action"));
        assertTrue(receiver.onDisableRequested(app, new Intent()).toString().startsWith("Without device admin Screen Lock"));
    }

    @Test
    public void fingerprintLockScreenClosesOnlyOnARecognisedFinger() {
        TestSupport.activateAdmin();
        // With "fingerprintLock" on, lockScreen starts FingerprintLockScreenActivity instead of
        // locking the device.
        AppUtils.putBoolPref(app, "fingerprintLock", true);
        DeviceLockManager lockManager = new DeviceLockManager(app);
        lockManager.initAdmin();
        lockManager.lockScreen("test");
        Intent started = shadowOf(app).getNextStartedActivity();
        assertEquals(FingerprintLockScreenActivity.class.getName(), started.getComponent().getClassName());
        assertFalse(TestSupport.locked());

        Activity screen = Robolectric.buildActivity(FingerprintLockScreenActivity.class, started).setup().get();
        ShadowFingerprintManager fingerprints = Shadow.extract(app.getSystemService(FingerprintManager.class));
        // A failed match and a back press both leave the screen open; only the message changes.
        fingerprints.authenticationFails();
        screen.onBackPressed();
        assertFalse(screen.isFinishing());
        // The screen's only view is the TextView it set as content.
        TextView message = (TextView) ((ViewGroup) screen.findViewById(android.R.id.content)).getChildAt(0);
        assertEquals(app.getString(R.string.fingerprint_not_recognised), message.getText().toString());
        // A recognised finger finishes the screen.
        fingerprints.authenticationSucceeds();
        assertTrue(screen.isFinishing());
    }
}
