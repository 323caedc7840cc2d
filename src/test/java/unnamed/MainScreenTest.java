/*
 * Cover MainActivity's settings and status: the default preference values after a lock and a
 * reward, the shake service following the shake switches and sensitivity, the lock notification
 * switch, and the status line and admin box following locks and admin changes.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.NotificationManager;
import android.app.admin.DevicePolicyManager;
import android.content.ComponentName;
import android.content.Intent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.weldenix.softlock.deviceadmin.LockDeviceAdminReceiver;
import com.weldenix.softlock.free.R;
import com.weldenix.softlock.shake.ShakeDetectorService;
import com.weldenix.softlock.ui.MainActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowApplication;

@RunWith(RobolectricTestRunner.class)
public class MainScreenTest {
    /**
     * The keys expected to be false on a fresh start; "analytics" is left out because it defaults
     * to true.
     */
    private static final String[] BOOLEAN_KEYS = {"shakeToLock", "shakeToWake", "keepAwake", "batterySaver",
            "lockNotification", "notificationDefaultStyle", "floatingButton", "fingerprintLock", "adminHintAccepted", "rated"};

    private Application app;

    @Before
    public void setUp() throws Exception {
        TestSupport.reset();
        app = RuntimeEnvironment.getApplication();
    }

    /**
     * Builds a fresh activity through create, start and resume, so onCreate reads the current
     * preferences.
     */
    private static MainActivity start() {
        return Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    private static String status(MainActivity activity) {
        return ((TextView) activity.findViewById(R.id.statusText)).getText().toString();
    }

    @Test
    public void aLockAndARewardLeaveEverySwitchAsItWas() {
        TestSupport.activateAdmin();
        // Locks from the first activity, then turns premium on before a second activity is built.
        start().findViewById(R.id.lockNowBtn).performClick();
        assertTrue(TestSupport.locked());
        TestSupport.startPremium();

        MainActivity activity = start();
        // Neither the lock nor the reward may have turned any switch on.
        for (String key : BOOLEAN_KEYS) {
            assertFalse(key, AppUtils.getBoolPref(app, key, false));
        }
        assertTrue(AppUtils.getBoolPref(app, "analytics", true));
        assertFalse(((CheckBox) activity.findViewById(R.id.shakeToLockCheck)).isChecked());
        assertTrue(((CheckBox) activity.findViewById(R.id.priorityMaxCheck)).isChecked());
        // The status counts the one lock and shows premium as on.
        assertEquals("Locks: 1, wakes: 0, premium: on", status(activity));
    }

    @Test
    public void shakeServiceRunsWhileAShakeSettingIsOn() {
        MainActivity activity = start();
        ShadowApplication shadowApp = shadowOf(app);
        // Turning on two shake options starts the service, and the first queued start is checked
        // below.
        activity.findViewById(R.id.shakeToLockCheck).performClick();
        activity.findViewById(R.id.shakeToWakeCheck).performClick();
        assertTrue(AppUtils.getBoolPref(app, "shakeToLock", false));
        assertEquals(ShakeDetectorService.class.getName(), shadowApp.getNextStartedService().getComponent().getClassName());

        activity.findViewById(R.id.shakeToLockCheck).performClick();
        // Shake-to-wake is still on, so turning off shake-to-lock stops nothing.
        assertNull(shadowApp.getNextStoppedService());
        activity.findViewById(R.id.shakeToWakeCheck).performClick();
        // With both options off, the service is stopped.
        assertEquals(ShakeDetectorService.class.getName(), shadowApp.getNextStoppedService().getComponent().getClassName());

        ((RadioGroup) activity.findViewById(R.id.sensitivityGroup)).getChildAt(0).performClick();
        // Picking the first sensitivity button stores index 0.
        assertEquals(0, AppUtils.getIntPref(app, "sensitivity", 1));
    }

    @Test
    public void lockNotificationComesAndGoes() {
        View box = start().findViewById(R.id.lockNotificationCheck);
        NotificationManager manager = app.getSystemService(NotificationManager.class);
        box.performClick();
        // 1000 is the id the lock notification is posted under, and the second click cancels it.
        assertNotNull(shadowOf(manager).getNotification(1000));
        box.performClick();
        assertNull(shadowOf(manager).getNotification(1000));
    }

    @Test
    public void statusFollowsLocksAndTheAdminState() {
        TestSupport.activateAdmin();
        MainActivity activity = start();
        CheckBox adminBox = activity.findViewById(R.id.adminCheck);
        // The box starts checked because admin was active before the activity was built.
        assertTrue(adminBox.isChecked());

        DeviceLockManager lockManager = new DeviceLockManager(app);
        lockManager.initAdmin();
        lockManager.lockScreen("test");
        // The open activity's status shows the lock at once, without a resume.
        assertEquals("Locks: 1, wakes: 0, premium: off", status(activity));

        app.getSystemService(DevicePolicyManager.class).removeActiveAdmin(new ComponentName(app, LockDeviceAdminReceiver.class));
        new LockDeviceAdminReceiver().onDisabled(app, new Intent());
        // After the receiver's onDisabled, the open box reads unchecked.
        assertFalse(adminBox.isChecked());
        // Tapping the unchecked box checks it, and onClick then starts the system admin request.
        adminBox.performClick();
        assertEquals(DevicePolicyManager.ACTION_ADD_DEVICE_ADMIN, shadowOf(activity).getNextStartedActivity().getAction());
    }
}
