/*
 * Checks the shake service: a shake locks an unlocked screen or wakes an off one, and screen,
 * battery and premium state switch sensor listening on and off. Each test writes boolean
 * preferences and starts the service with them, then feeds accelerometer events and system
 * broadcasts. Results are read from the sensor listeners, the keyguard, the wake lock and counters
 * in preferences. Listening is seen as the listeners registered with the sensor manager shadow: an
 * empty list means detection is off.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.os.PowerManager;

import com.weldenix.softlock.free.R;
import com.weldenix.softlock.shake.ShakeDetectorService;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowPowerManager;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.ShadowSensorManager;

@RunWith(RobolectricTestRunner.class)
public class ShakeTest {
    private Application app;
    private ShadowSensorManager sensors;
    private Sensor accelerometer;

    @Before
    public void setUp() throws Exception {
        TestSupport.reset();
        app = RuntimeEnvironment.getApplication();
        sensors = shadowOf(app.getSystemService(SensorManager.class));
        // Robolectric's sensor manager has no accelerometer until one is added; this same sensor
        // object is used for every event.
        accelerometer = ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER);
        sensors.addSensor(accelerometer);
        // Made active for every test, ahead of any shake.
        TestSupport.activateAdmin();
    }

    /**
     * Each named key is stored as true before create, so the service has it when it starts; keys
     * not named keep their defaults.
     */
    private ServiceController<ShakeDetectorService> start(String... settings) {
        for (String key : settings) {
            AppUtils.putBoolPref(app, key, true);
        }
        ServiceController<ShakeDetectorService> controller = Robolectric.buildService(ShakeDetectorService.class).create();
        // Flags 0, start id 1; a later startCommand with id 2 makes the service read the settings
        // again.
        controller.startCommand(0, 1);
        return controller;
    }

    /** A shake whose acceleration squared is z * z. */
    private void shake(float z) {
        sensors.sendSensorEventToListeners(SensorEventBuilder.newBuilder()
                .setSensor(accelerometer).setValues(new float[] {0, 0, z}).build());
    }

    private void broadcast(Intent intent) {
        app.sendBroadcast(intent);
        // Robolectric queues the broadcast on the main looper; idling delivers it before the next
        // assertion.
        TestSupport.idle();
    }

    @Test
    public void aShakeLocksAnUnlockedScreen() {
        ShakeDetectorService service = start("shakeToLock").get();
        // 1002 is the shake service's foreground notification id.
        assertEquals(1002, shadowOf(service).getLastForegroundNotificationId());
        // 20 (400 squared) stays below the default threshold and 30 (900) passes it, so the
        // threshold lies between them.
        shake(20);
        assertFalse(TestSupport.locked());
        shake(30);
        assertTrue(TestSupport.locked());
        // The lock is counted in preferences and logged with the shake-to-lock label.
        assertEquals(1, AppUtils.getIntPref(app, "lockCount", 0));
        assertEquals(app.getString(R.string.ga_el_shake_to_lock), TestSupport.lastHit().get("label"));
    }

    @Test
    public void aShakeWakesAnOffScreenAndScreenStateSwitchesDetection() {
        // A non-interactive screen makes the shake wake it instead of locking.
        shadowOf(app.getSystemService(PowerManager.class)).setIsInteractive(false);
        start("shakeToWake");
        shake(30);
        assertFalse(TestSupport.locked());
        assertEquals(1, AppUtils.getIntPref(app, "wakeCount", 0));
        // The wake lock taken to turn the screen on is still held right after.
        assertTrue(ShadowPowerManager.getLatestWakeLock().isHeld());

        // Screen on removes the listener, and screen off then adds exactly one back.
        broadcast(new Intent(Intent.ACTION_SCREEN_ON));
        assertTrue(sensors.getListeners().isEmpty());
        broadcast(new Intent(Intent.ACTION_SCREEN_OFF));
        assertEquals(1, sensors.getListeners().size());
    }

    @Test
    public void sensitivityAppliesOnlyWithPremium() {
        // Sensitivity 0 is stored before the service starts, yet without premium 22 (484 squared)
        // does not lock, just as 20 did not.
        AppUtils.putIntPref(app, "sensitivity", 0);
        ServiceController<ShakeDetectorService> controller = start("shakeToLock");
        shake(22);
        assertFalse(TestSupport.locked());

        TestSupport.startPremium();
        // A second start command after premium begins makes the service read sensitivity again,
        // and now 22 locks.
        controller.startCommand(0, 2);
        shake(22);
        assertTrue(TestSupport.locked());
    }

    @Test
    public void batterySaverStopsDetectionOnLowBatteryWithPremium() {
        TestSupport.startPremium();
        // With battery saver and premium, nothing listens until a battery level has arrived.
        start("shakeToLock", "batterySaver");
        assertTrue(sensors.getListeners().isEmpty());
        // Level 50 of scale 100 turns listening on; battery low turns it off, power connected
        // turns it back on, and after unplugging, level 10 of 100 turns it off again.
        broadcast(new Intent(Intent.ACTION_BATTERY_CHANGED).putExtra("level", 50).putExtra("scale", 100));
        assertEquals(1, sensors.getListeners().size());
        broadcast(new Intent(Intent.ACTION_BATTERY_LOW));
        assertTrue(sensors.getListeners().isEmpty());
        broadcast(new Intent(Intent.ACTION_POWER_CONNECTED));
        assertEquals(1, sensors.getListeners().size());
        broadcast(new Intent(Intent.ACTION_POWER_DISCONNECTED));
        broadcast(new Intent(Intent.ACTION_BATTERY_CHANGED).putExtra("level", 10).putExtra("scale", 100));
        assertTrue(sensors.getListeners().isEmpty());
    }

    @Test
    public void keepAwakeHoldsAWakeLockUntilTheServiceStops() {
        shadowOf(app.getSystemService(PowerManager.class)).setIsInteractive(false);
        // Keep-awake takes a wake lock at start; the latest wake lock is taken to be that one.
        ServiceController<ShakeDetectorService> controller = start("shakeToWake", "keepAwake");
        PowerManager.WakeLock wakeLock = ShadowPowerManager.getLatestWakeLock();
        assertTrue(wakeLock.isHeld());
        // Destroying the service releases the lock and unregisters the sensor listener.
        controller.destroy();
        assertFalse(wakeLock.isHeld());
        assertTrue(sensors.getListeners().isEmpty());
    }
}
