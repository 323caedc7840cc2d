package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.DialogFragment;
import android.app.KeyguardManager;
import android.app.admin.DevicePolicyManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.hardware.fingerprint.FingerprintManager;
import android.os.Looper;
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
    private DevicePolicyManager dpm;
    private ComponentName admin;

    @Before
    public void setUp() throws Exception {
        Singletons.reset();
        app = RuntimeEnvironment.getApplication();
        dpm = (DevicePolicyManager) app.getSystemService(Context.DEVICE_POLICY_SERVICE);
        admin = new ComponentName(app, LockDeviceAdminReceiver.class);
    }

    private boolean locked() {
        return ((KeyguardManager) app.getSystemService(Context.KEYGUARD_SERVICE)).isKeyguardLocked();
    }

    private Activity startTransparent() {
        Intent intent = new Intent(app, TransparentActivity.class).putExtra("launchedFrom", "notification");
        Activity activity = Robolectric.buildActivity(TransparentActivity.class, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    @Test
    public void withAdminTheTransparentActivityLocksAndCloses() {
        shadowOf(dpm).setActiveAdmin(admin);
        Activity activity = startTransparent();
        assertTrue(locked());
        assertTrue(activity.isFinishing());
        assertEquals(1, AppUtils.getIntPref(app, "lockCount", 0));
        assertEquals("notification", Singletons.hits().get(0).get("label"));
    }

    @Test
    public void withoutAdminTheHintLeadsToTheRequestAndALock() {
        Activity activity = startTransparent();
        DialogFragment hint = (DialogFragment) activity.getFragmentManager().findFragmentByTag("ActivationHintDialog");
        hint.getDialog().findViewById(R.id.acceptButton).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(AppUtils.getBoolPref(app, "adminHintAccepted", false));
        ShadowActivity.IntentForResult request = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(DevicePolicyManager.ACTION_ADD_DEVICE_ADMIN, request.intent.getAction());
        assertEquals(admin, request.intent.getParcelableExtra(DevicePolicyManager.EXTRA_DEVICE_ADMIN));
        assertEquals("notification", Singletons.hits().get(0).get("label"));

        shadowOf(dpm).setActiveAdmin(admin);
        shadowOf(activity).receiveResult(request.intent, Activity.RESULT_OK, null);
        assertTrue(locked());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void aDismissedHintClosesAndARefusedRequestSaysWhy() {
        Activity activity = startTransparent();
        ((DialogFragment) activity.getFragmentManager().findFragmentByTag("ActivationHintDialog")).dismiss();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(activity.isFinishing());

        AppUtils.putBoolPref(app, "adminHintAccepted", true);
        activity = startTransparent();
        ShadowActivity.IntentForResult request = shadowOf(activity).getNextStartedActivityForResult();
        shadowOf(activity).receiveResult(request.intent, Activity.RESULT_CANCELED, null);
        assertEquals(app.getString(R.string.no_device_admin_message, "Screen Lock"), ShadowToast.getTextOfLatestToast());
        assertFalse(locked());
    }

    @Test
    public void adminReceiverToastsAndWarns() {
        LockDeviceAdminReceiver receiver = new LockDeviceAdminReceiver();
        receiver.onEnabled(app, new Intent());
        assertEquals("Screen Lock device admin: enabled. Screen Lock can now lock the screen.", ShadowToast.getTextOfLatestToast());
        assertEquals(app.getString(R.string.ga_ea_device_admin_enabled), Singletons.hits().get(0).get("action"));
        assertTrue(receiver.onDisableRequested(app, new Intent()).toString().startsWith("Without device admin Screen Lock"));
    }

    @Test
    public void fingerprintLockScreenClosesOnlyOnARecognisedFinger() {
        shadowOf(dpm).setActiveAdmin(admin);
        AppUtils.putBoolPref(app, "fingerprintLock", true);
        DeviceLockManager lockManager = new DeviceLockManager(app);
        lockManager.initAdmin();
        lockManager.lockScreen("test");
        Intent started = shadowOf(app).getNextStartedActivity();
        assertEquals(FingerprintLockScreenActivity.class.getName(), started.getComponent().getClassName());
        assertFalse(locked());

        Activity screen = Robolectric.buildActivity(FingerprintLockScreenActivity.class, started).setup().get();
        ShadowFingerprintManager fingerprints = Shadow.extract(app.getSystemService(FingerprintManager.class));
        fingerprints.authenticationFails();
        screen.onBackPressed();
        assertFalse(screen.isFinishing());
        TextView message = (TextView) ((ViewGroup) screen.findViewById(android.R.id.content)).getChildAt(0);
        assertEquals(app.getString(R.string.fingerprint_not_recognised), message.getText().toString());
        fingerprints.authenticationSucceeds();
        assertTrue(screen.isFinishing());
        assertNull(shadowOf(app).getNextStartedActivity());
    }
}
