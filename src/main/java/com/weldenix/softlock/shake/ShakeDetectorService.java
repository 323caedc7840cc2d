/*
 * Runs a foreground, sticky service that watches the accelerometer while a shake feature applies.
 * A shake locks the device when it is unlocked with the screen on, or briefly wakes the screen
 * when it is off. Screen-on/off and power/battery broadcasts all lead into handleScreenState,
 * which registers the detector, tunes its thresholds and holds or drops a partial wake lock, or
 * tears everything down through stopDetection. The sensor fields and wakeLock are shared state: a
 * non-null sensorManager means a listener is registered, and stopDetection clears all of them
 * together. onCreate must run before the receivers or the lock helper are used.
 */
package com.weldenix.softlock.shake;

import android.app.KeyguardManager;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.os.IBinder;
import android.os.PowerManager;

import com.weldenix.softlock.LockApplication;
import com.weldenix.softlock.free.R;

import unnamed.AnalyticsHelper;
import unnamed.AppUtils;
import unnamed.DeviceLockManager;
import unnamed.NotificationHelper;
import unnamed.ShakeDetector;

/**
 * Listens to accelerometer events to lock the device or wake the screen on shake.
 */
public class ShakeDetectorService extends Service {

    static final String TAG = ShakeDetectorService.class.getSimpleName();

    /**
     * Partial wake lock kept only while shake-to-wake and keep-awake are both enabled and
     * detection is active; cleared by releaseWakeLock.
     */
    private PowerManager.WakeLock wakeLock;

    /**
     * Created in onCreate; initAdmin is called each time detection is enabled, and releaseAdmin is
     * called in onDestroy.
     */
    private DeviceLockManager shakeLockHelper;

    /**
     * Non-null exactly while the detector is registered; handleScreenState tests it so the
     * listener is never registered twice.
     */
    private SensorManager sensorManager;
    private Sensor sensor;
    private ShakeDetector shakeSensorListener;

    public ShakeDetectorService() {
    }

    /**
     * Acts only on the first shake of a sequence (shakeCount == 1), so later counts in the same
     * burst neither lock again nor wake again. It is synchronized on the service, so overlapping
     * callbacks run one at a time.
     */
    final synchronized void handleShakeEvent(int shakeCount) {
        if (shakeCount == 1) {
            Context context = getApplicationContext();
            KeyguardManager km = (KeyguardManager)context.getSystemService(Context.KEYGUARD_SERVICE);

            // Locked or dark means a shake can only wake the screen; only an unlocked device with
            // its screen on can be locked.
            if (km.inKeyguardRestrictedInputMode() || !AppUtils.isScreenOn(context)) {
                if (AppUtils.getBoolPref(context, "shakeToWake", false)) {
                    if (!AppUtils.isScreenOn(context)) {
                        /*create a new wakelock to wake up the screen*/
                        PowerManager mgr = (PowerManager) getSystemService(Context.POWER_SERVICE);
                        // This local lock shadows the wakeLock field, so releaseWakeLock never
                        // touches it. ACQUIRE_CAUSES_WAKEUP turns the screen on, and the 500 ms
                        // timeout releases the lock.
                        PowerManager.WakeLock wakeLock = mgr.newWakeLock(PowerManager.SCREEN_BRIGHT_WAKE_LOCK | PowerManager.ACQUIRE_CAUSES_WAKEUP, "My Tag");
                        final int HALF_SECOND_TIMEOUT = 500;
                        wakeLock.acquire(HALF_SECOND_TIMEOUT);

                        AppUtils.incrementAndNotify(getApplicationContext(), false);

                    }
                    // Device is locked and the screen is already on, so don't wake up
                }
            } else {
                if (AppUtils.getBoolPref(context, "shakeToLock", false)) {
                    shakeLockHelper.lockScreen(getString(R.string.ga_el_shake_to_lock));
                }
            }
        }
    }

    /**
     * Starts or stops shake detection depending on the screen state and the shake preferences.
     */
    private void handleScreenState(Context context, boolean isScreenOn) {
        boolean isShakeToLockEnabled = AppUtils.getBoolPref(context, "shakeToLock", false);
        boolean isShakeToWakeEnabled = AppUtils.getBoolPref(context, "shakeToWake", false);
        // Detection is needed with the screen on for shake-to-lock and with it off for
        // shake-to-wake. For example, screen off with only shake-to-lock enabled falls through to
        // stopDetection.
        if (isScreenOn && isShakeToLockEnabled || !isScreenOn && isShakeToWakeEnabled) {
            shakeLockHelper.initAdmin();
            // Registration happens once; later calls only reapply the thresholds and the wake-lock
            // state.
            if (sensorManager == null) {
                sensorManager = (SensorManager) getSystemService(Context.SENSOR_SERVICE);
                sensor = sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);

                shakeSensorListener = new ShakeDetector();
                // Forwards every shake count to handleShakeEvent, which ignores all but the first.
                shakeSensorListener.listener = new ShakeDetector.ShakeCallback() {
                    @Override
                    public final void onShake(int shakeCount) {
                        handleShakeEvent(shakeCount);
                    }
                };
                sensorManager.registerListener(shakeSensorListener, sensor, SensorManager.SENSOR_DELAY_UI);
            }
            if (shakeSensorListener != null) {
                // Defaults to the middle setting; the stored sensitivity is read only when b()
                // returns true, otherwise index 1 is forced.
                int accelrationThresholdIndex = 1;
                if (((LockApplication) getApplication()).b()) {
                    accelrationThresholdIndex = AppUtils.getIntPref(getApplicationContext(), "sensitivity", 1);
                }
                // Map the sensitivity preference to detector thresholds
                if (accelrationThresholdIndex == 0) {
                    shakeSensorListener.accelerationThreshold = 400;
                    shakeSensorListener.shakeInterval = 500;
                } else if (accelrationThresholdIndex == 2) {
                    shakeSensorListener.accelerationThreshold = 950;
                    shakeSensorListener.shakeInterval = 1000;
                } else {
                    shakeSensorListener.accelerationThreshold = 625;
                    shakeSensorListener.shakeInterval = 500;
                }
            }

            // With keep-awake on, a partial wake lock keeps the CPU running while detection is
            // active, in either screen state.
            if (AppUtils.getBoolPref(getApplicationContext(), "shakeToWake", false)
                    && AppUtils.getBoolPref(getApplicationContext(), "keepAwake", false)) {
                Context context1 = getApplicationContext();
                try {
                    /*If wake lock is already held then release it*/
                    releaseWakeLock();
                    PowerManager mgr = (PowerManager) context1.getSystemService(Context.POWER_SERVICE);
                    wakeLock = mgr.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, "PARTIAL_WAKE_LOCK");
                    // Acquired with no timeout, so it stays held until releaseWakeLock runs.
                    wakeLock.acquire();
                } catch (Exception e) {
                    // Ignore failures while acquiring the wakelock
                }
            } else {
                releaseWakeLock();
            }
        } else {
            // Neither feature applies to the current screen state, so the listener and any wake
            // lock are dropped.
            stopDetection();
        }
    }

    /**
     * Can be called repeatedly; once sensorManager is null, later calls only retry the wake-lock
     * release.
     */
    private void stopDetection() {
        releaseWakeLock();
        if (sensorManager != null) {
            sensorManager.unregisterListener(shakeSensorListener);
            shakeSensorListener = null;
            sensor = null;
            sensorManager = null;
        }
    }

    private void releaseWakeLock() {
        // The isHeld check avoids releasing an unheld wake lock, which Android rejects with an
        // exception.
        if (wakeLock != null && wakeLock.isHeld()) {
            wakeLock.release();
            wakeLock = null;
        }
    }

    @Override
    public IBinder onBind(Intent intent) {
        // Used only as a started service; binding returns no interface.
        return null;
    }

    /**
     * Re-evaluates detection on each screen transition, because the feature that applies switches
     * between shake-to-lock and shake-to-wake.
     */
    private BroadcastReceiver screenReceiver = new BroadcastReceiver() {
        @Override
        public final void onReceive(Context context, Intent intent) {
            if (intent.getAction().equals(Intent.ACTION_SCREEN_ON)) {
                handleScreenState(context, true);

            } else if (intent.getAction().equals(
                    Intent.ACTION_SCREEN_OFF)) {
                handleScreenState(context, false);
            }
        }
    };

    /**
     * Listener to listen battery level, charger related events
     */
    private BroadcastReceiver batteryReceiver = new BroadcastReceiver() {
        @Override
        public final void onReceive(final Context context, Intent intent) {
            // All power handling is skipped unless b() returns true; the screen receiver keeps
            // working regardless.
            if (intent != null && ((LockApplication) getApplication()).b()) {
                if (intent.getAction().equalsIgnoreCase(Intent.ACTION_POWER_CONNECTED)) {
                    if (AppUtils.getBoolPref(context, "batterySaver", false)) {
                        // Charger connected: detection resumes for the current screen state when
                        // battery saver is on.
                        ShakeDetectorService.this.handleScreenState(context, AppUtils.isScreenOn(context));
                    }
                } else if (intent.getAction().equalsIgnoreCase(Intent.ACTION_POWER_DISCONNECTED)) {
                    // On unplug, a battery callback is registered so that low or restored levels
                    // stop or resume detection. The preference is re-read in each callback, so
                    // turning battery saver off later disables this.
                    AppUtils.registerBatteryCallback(context, new AppUtils.BatteryCallback() {
                        @Override
                        public void onLowBattery() {
                            if (AppUtils.getBoolPref(context, "batterySaver", false)) {
                                ShakeDetectorService.this.stopDetection();
                            }
                        }

                        @Override
                        public void onBatteryRestored() {
                            if (AppUtils.getBoolPref(context, "batterySaver", false)) {
                                ShakeDetectorService.this.handleScreenState(context, AppUtils.isScreenOn(context));
                            }
                        }
                    });
                } else if (intent.getAction().equalsIgnoreCase(Intent.ACTION_BATTERY_LOW)) {
                    // Stops detection until BATTERY_OKAY or a charger resumes it. A screen change
                    // also resumes it, because the screen receiver does not check the battery
                    // state.
                    if (AppUtils.getBoolPref(context, "batterySaver", false)) {
                        ShakeDetectorService.this.stopDetection();
                    }
                } else if (intent.getAction().equalsIgnoreCase(Intent.ACTION_BATTERY_OKAY)) {
                    if (AppUtils.getBoolPref(context, "batterySaver", false)) {
                        ShakeDetectorService.this.handleScreenState(context, AppUtils.isScreenOn(context));
                    }
                }
            }
        }
    };

    @Override
    public void onCreate() {
        super.onCreate();
        // Created before the receivers are registered, because their callbacks reach it through
        // handleScreenState.
        shakeLockHelper = new DeviceLockManager(getApplicationContext());
        try {
            IntentFilter screenFilter = new IntentFilter();
            screenFilter.addAction(Intent.ACTION_SCREEN_OFF);
            screenFilter.addAction(Intent.ACTION_SCREEN_ON);
            // Registration failures are logged instead of thrown, so the service still starts.
            registerReceiver(screenReceiver, screenFilter);
        } catch (Exception ex) {
            AnalyticsHelper.getInstance(getApplicationContext()).logException(ex);
        }

        try {
            IntentFilter batteryLevelFilter = new IntentFilter();
            batteryLevelFilter.addAction(Intent.ACTION_BATTERY_LOW);
            batteryLevelFilter.addAction(Intent.ACTION_BATTERY_OKAY);
            batteryLevelFilter.addAction(Intent.ACTION_POWER_CONNECTED);
            batteryLevelFilter.addAction(Intent.ACTION_POWER_DISCONNECTED);
            registerReceiver(batteryReceiver, batteryLevelFilter);
        } catch (Exception ex) {
            AnalyticsHelper.getInstance(getApplicationContext()).logException(ex);
        }
    }

    @Override
    public void onDestroy() {
        // The admin link is released before detection stops and the receivers are removed.
        shakeLockHelper.releaseAdmin();
        stopDetection();
        try {
            // Both receivers are unregistered inside one try block; any failure is logged and
            // destruction continues.
            unregisterReceiver(screenReceiver);
            unregisterReceiver(batteryReceiver);
            screenReceiver = null;
            batteryReceiver = null;
        } catch (Exception ex) {
            AnalyticsHelper.getInstance(getApplicationContext()).logException(ex);
        }

        super.onDestroy();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startIds) {
        // With b() true and battery saver on, starting detection is left to the battery callback
        // instead of done here. Otherwise the current screen state is applied at once.
        if (((LockApplication) getApplication()).b() && AppUtils.getBoolPref(this, "batterySaver", false)) {
            AppUtils.registerBatteryCallback(this, new AppUtils.BatteryCallback() {
                @Override
                public void onLowBattery() {
                    if (AppUtils.getBoolPref(getApplicationContext(), "batterySaver", false)) {
                        ShakeDetectorService.this.stopDetection();
                    }
                }

                @Override
                public void onBatteryRestored() {
                    if (AppUtils.getBoolPref(getApplicationContext(), "batterySaver", false)) {
                        ShakeDetectorService.this.handleScreenState(getApplicationContext(), AppUtils.isScreenOn(getApplicationContext()));
                    }
                }
            });
        } else {
            handleScreenState(getApplicationContext(), AppUtils.isScreenOn(getApplicationContext()));
        }
        // Runs in the foreground under notification id 1002. START_STICKY asks the system to
        // recreate the service after it is killed, calling onStartCommand again.
        startForeground(1002, NotificationHelper.buildForegroundNotification(this));
        return START_STICKY;
    }
}
