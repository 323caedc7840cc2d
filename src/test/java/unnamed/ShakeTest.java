package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.KeyguardManager;
import android.app.admin.DevicePolicyManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.os.Looper;
import android.os.PowerManager;

import com.weldenix.softlock.deviceadmin.LockDeviceAdminReceiver;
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
        Singletons.reset();
        app = RuntimeEnvironment.getApplication();
        sensors = shadowOf((SensorManager) app.getSystemService(Context.SENSOR_SERVICE));
        accelerometer = ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER);
        sensors.addSensor(accelerometer);
        shadowOf((DevicePolicyManager) app.getSystemService(Context.DEVICE_POLICY_SERVICE))
                .setActiveAdmin(new ComponentName(app, LockDeviceAdminReceiver.class));
    }

    private ServiceController<ShakeDetectorService> start(String... settings) {
        for (String key : settings) {
            AppUtils.putBoolPref(app, key, true);
        }
        ServiceController<ShakeDetectorService> controller = Robolectric.buildService(ShakeDetectorService.class).create();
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
        shadowOf(Looper.getMainLooper()).idle();
    }

    private boolean locked() {
        return ((KeyguardManager) app.getSystemService(Context.KEYGUARD_SERVICE)).isKeyguardLocked();
    }

    private void setPremium() {
        AppUtils.putStringPref(app, "trialStart", String.valueOf(System.currentTimeMillis() * 2));
    }

    @Test
    public void aShakeLocksAnUnlockedScreen() {
        ShakeDetectorService service = start("shakeToLock").get();
        assertEquals(1002, shadowOf(service).getLastForegroundNotificationId());
        shake(20);
        assertFalse(locked());
        shake(30);
        assertTrue(locked());
        assertEquals(1, AppUtils.getIntPref(app, "lockCount", 0));
        assertEquals(app.getString(com.weldenix.softlock.free.R.string.ga_el_shake_to_lock), Singletons.hits().get(0).get("label"));
    }

    @Test
    public void aShakeWakesAnOffScreenAndScreenStateSwitchesDetection() {
        shadowOf((PowerManager) app.getSystemService(Context.POWER_SERVICE)).setIsInteractive(false);
        start("shakeToWake");
        shake(30);
        assertFalse(locked());
        assertEquals(1, AppUtils.getIntPref(app, "wakeCount", 0));
        assertTrue(ShadowPowerManager.getLatestWakeLock().isHeld());

        broadcast(new Intent(Intent.ACTION_SCREEN_ON));
        assertTrue(sensors.getListeners().isEmpty());
        broadcast(new Intent(Intent.ACTION_SCREEN_OFF));
        assertEquals(1, sensors.getListeners().size());
    }

    @Test
    public void sensitivityAppliesOnlyWithPremium() {
        AppUtils.putIntPref(app, "sensitivity", 0);
        ServiceController<ShakeDetectorService> controller = start("shakeToLock");
        shake(22);
        assertFalse(locked());

        setPremium();
        controller.startCommand(0, 2);
        shake(22);
        assertTrue(locked());
    }

    @Test
    public void batterySaverStopsDetectionOnLowBatteryWithPremium() {
        setPremium();
        start("shakeToLock", "batterySaver");
        assertTrue(sensors.getListeners().isEmpty());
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
        shadowOf((PowerManager) app.getSystemService(Context.POWER_SERVICE)).setIsInteractive(false);
        ServiceController<ShakeDetectorService> controller = start("shakeToWake", "keepAwake");
        PowerManager.WakeLock wakeLock = ShadowPowerManager.getLatestWakeLock();
        assertTrue(wakeLock.isHeld());
        controller.destroy();
        assertFalse(wakeLock.isHeld());
        assertTrue(sensors.getListeners().isEmpty());
    }
}
