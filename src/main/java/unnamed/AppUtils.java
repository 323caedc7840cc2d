/*
 * Static helpers shared across the app: typed get and put wrappers over the private "SoftLockSP"
 * preferences file, service starters, device state queries, a confirm dialog and store links. A
 * trial window is also kept here. trialStart holds a doubled timestamp, and isTrialActive checks
 * whether the current time lies within 432000000 ms (five days) of the halved value.
 * scheduleTrialExpiry arms or cancels an alarm to RTimeOutReceiver at the window's end. Shake and
 * bubble services are started as foreground services from API 26 on.
 */
package unnamed;

import android.app.ActivityManager;
import android.app.AlarmManager;
import android.app.AlertDialog;
import android.app.PendingIntent;
import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.PowerManager;
import android.provider.Settings;
import android.text.TextUtils;

import com.weldenix.softlock.RTimeOutReceiver;
import com.weldenix.softlock.bubble.BubbleService;
import com.weldenix.softlock.free.R;
import com.weldenix.softlock.shake.ShakeDetectorService;

import java.util.Calendar;
import java.util.Locale;

public final class AppUtils {
    /**
     * Called once with the battery state at registration time: low means at or below 15 percent
     * while unplugged, and every other state counts as restored.
     */
    public interface BatteryCallback {
        void onLowBattery();
        void onBatteryRestored();
    }
    public static int getIntPref(Context context, String key, int defaultValue) {
        return context.getSharedPreferences("SoftLockSP", Context.MODE_PRIVATE).getInt(key, defaultValue);
    }

    /**
     * ACTION_BATTERY_CHANGED is sticky, so the receiver gets the current state right after
     * registering; it unregisters itself on that first delivery, which makes this a one-shot check
     * rather than ongoing monitoring.
     */
    public static void registerBatteryCallback(Context context, final BatteryCallback callback) {
        BroadcastReceiver callbackReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context ctx, Intent intent) {
                ctx.unregisterReceiver(this);
                int level = intent.getIntExtra("level", -1);
                int scale = intent.getIntExtra("scale", -1);
                // Example: level 12 with scale 100 gives 12.0, which with plugged 0 makes
                // lowBattery true; level 40, or any nonzero plugged value, leads to
                // onBatteryRestored.
                float batteryPct = (level / (float) scale * 100.f);
                int chargePlug = intent.getIntExtra("plugged", 0);
                boolean isCharging = chargePlug > 0;
                boolean lowBattery = batteryPct <= 15.0F && !isCharging;
                if (callback != null) {
                    if (lowBattery) {
                        callback.onLowBattery();
                    } else {
                        callback.onBatteryRestored();
                    }
                }
            }
        };
        IntentFilter intentFilter = new IntentFilter(Intent.ACTION_BATTERY_CHANGED);
        context.getApplicationContext().registerReceiver(callbackReceiver, intentFilter);
    }

    /**
     * Tries the market scheme first; if no installed app handles it, startActivity throws
     * ActivityNotFoundException and the store's web page is opened instead.
     */
    public static void openMarketPage(Context context, String packageName) {
        try {
            context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + packageName)));
        } catch (ActivityNotFoundException anfe) {
            context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("http://play.google.com/store/apps/details?id=" + packageName)));
        }

    }

    /**
     * apply writes to disk asynchronously but updates the in-memory preferences at once, so a
     * following get sees the new value.
     */
    public static void putStringPref(Context context, String key, String defaultValue) {
        SharedPreferences.Editor editor = context.getSharedPreferences("SoftLockSP", Context.MODE_PRIVATE).edit();
        editor.putString(key, defaultValue);
        editor.apply();
    }

    /**
     * cancellable governs both the back button and touches outside the dialog.
     */
    public static void showConfirmDialog(Context context, String title, String message,
            String positiveText, String negativeText, DialogInterface.OnClickListener positiveListener,
            DialogInterface.OnClickListener negativeListener, boolean cancellable) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context, R.style.AppTheme_AlertDialog);
        builder.setTitle(title);
        builder.setCancelable(cancellable);
        builder.setMessage(message);
        builder.setPositiveButton(positiveText, positiveListener);
        builder.setNegativeButton(negativeText, negativeListener);
        AlertDialog dialog = builder.create();
        dialog.setCanceledOnTouchOutside(cancellable);
        dialog.show();
    }

    /**
     * Bumps lockCount or wakeCount by one, starting from 0 when unset, then sends a local
     * "countChanged" broadcast so that listeners can re-read the counts.
     */
    public static void incrementAndNotify(Context context, boolean isLockCount) {
        String prefKey = isLockCount ? "lockCount" : "wakeCount";
        int currentCount = AppUtils.getIntPref(context, prefKey, 0);
        int newCount = currentCount + 1;
        AppUtils.putIntPref(context, prefKey, newCount);
        Intent intent = new Intent();
        intent.setAction("countChanged");
        LocalBroadcastHelper.getInstance(context).sendBroadcast(intent);
    }

    public static boolean isScreenOn(Context context) {
        PowerManager powerManager = (PowerManager)context.getSystemService(Context.POWER_SERVICE);
        // isInteractive exists from API 20; older releases fall back to isScreenOn.
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT_WATCH ? powerManager.isInteractive() : powerManager.isScreenOn();
    }

    /**
     * Matches the fully qualified class name against every service that getRunningServices
     * reports.
     */
    public static boolean isServiceRunning(Context context, Class<?> serviceClass) {
        ActivityManager manager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        for (ActivityManager.RunningServiceInfo service : manager.getRunningServices(Integer.MAX_VALUE)) {
            if (serviceClass.getName().equals(service.service.getClassName())) {
                return true;
            }
        }
        return false;
    }
    public static boolean getBoolPref(Context context, String key, boolean defaultValue) {
        return context.getSharedPreferences("SoftLockSP", Context.MODE_PRIVATE).getBoolean(key, defaultValue);
    }
    /**
     * Any exception from the lookup, including the not-found one, is treated as not installed.
     */
    public static boolean isPackageInstalled(String packagename, Context context) {
        PackageManager pm = context.getPackageManager();
        try {
            pm.getPackageInfo(packagename, PackageManager.GET_ACTIVITIES);
            return true;
        } catch (Exception e) {

        }
        return false;
    }
    public static String getStringPref(Context context, String key, String defaultValue) {
        return context.getSharedPreferences("SoftLockSP", Context.MODE_PRIVATE).getString(key, defaultValue);
    }

    public static void putIntPref(Context context, String key, int defaultValue) {
        SharedPreferences.Editor editor = context.getSharedPreferences("SoftLockSP", Context.MODE_PRIVATE).edit();
        editor.putInt(key, defaultValue);
        editor.apply();
    }

    public static void putBoolPref(Context context, String key, boolean defaultValue) {
        SharedPreferences.Editor editor = context.getSharedPreferences("SoftLockSP", Context.MODE_PRIVATE).edit();
        editor.putBoolean(key, defaultValue);
        editor.apply();
    }

    /**
     * True when either shake-to-lock or shake-to-wake is switched on; startShakeServiceIfEnabled
     * uses this to decide whether the shake service is needed.
     */
    public static boolean isLockEnabled(Context context) {
        return AppUtils.getBoolPref(context, "shakeToLock", false) ||
                AppUtils.getBoolPref(context, "shakeToWake", false);
    }

    /**
     * An empty trialStart makes isTrialActive return false and makes scheduleTrialExpiry cancel
     * its alarm.
     */
    public static void clearStoredValue(Context context) {
        AppUtils.putStringPref(context, "trialStart", "");
    }

    public static boolean isTrialActive(Context context) {
        String startTime = AppUtils.getStringPref(context, "trialStart", "");
        // An empty value means no trial; a non-numeric one makes parseLong throw
        // NumberFormatException.
        if (!TextUtils.isEmpty(startTime)) {
            // The start time is stored doubled
            long firstLaunch = Long.parseLong(startTime)/2;
            long difference = Calendar.getInstance(Locale.getDefault())
                    .getTimeInMillis() - firstLaunch;
            // Example: a stored "2000" gives firstLaunch 1000; at time 1100 the difference is 100,
            // inside the window, so the result is true. A clock earlier than firstLaunch gives a
            // negative difference and false.
            if (difference >= 0 && difference < 432000000L) {
                return true;
            }
        }
        return false;
    }

    public static void startShakeServiceIfEnabled(Context context) {
        if (AppUtils.isLockEnabled(context)) {
            Intent startShakeIntent = new Intent(context, ShakeDetectorService.class);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                context.startForegroundService(startShakeIntent);
            } else {
                context.startService(startShakeIntent);
            }
        }
    }
    public static void startBubbleService(Context context) {
        Intent startBubbleIntent = new Intent(context, BubbleService.class);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            context.startForegroundService(startBubbleIntent);
        } else {
            context.startService(startBubbleIntent);
        }
    }
    public static boolean canWriteSettings(Context context) {
        // Below API 23 there is no runtime write-settings permission, so true is returned.
        return Build.VERSION.SDK_INT < Build.VERSION_CODES.M || Settings.System.canWrite(context);
    }

    public static void scheduleTrialExpiry(Context context) {
        AlarmManager alarmMgr = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);

        // Arming and cancelling use the same request code and component, so cancel matches an
        // alarm set earlier; FLAG_UPDATE_CURRENT reuses the existing PendingIntent.
        PendingIntent pendingIntent = PendingIntent.getBroadcast(context, 17,
                new Intent(context, RTimeOutReceiver.class),
                PendingIntent.FLAG_UPDATE_CURRENT);
        String startTime = AppUtils.getStringPref(context, "trialStart", "");
        if (!TextUtils.isEmpty(startTime)) {
            long firstLaunch = Long.parseLong(startTime)/2;
            long difference = Calendar.getInstance(Locale.getDefault())
                    .getTimeInMillis() - firstLaunch;
            if (difference >= 0 && difference < 432000000L) {
                Calendar calendar = Calendar.getInstance();
                // Fires at firstLaunch plus the same window that isTrialActive uses, so the
                // receiver runs right when the trial stops counting as active.
                calendar.setTimeInMillis(firstLaunch + 432000000L);
                // Before API 19, set already delivers at the exact time; from 19 on, setExact is
                // needed to avoid batching.
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
                    alarmMgr.set(AlarmManager.RTC_WAKEUP, calendar.getTimeInMillis(), pendingIntent);
                } else {
                    alarmMgr.setExact(AlarmManager.RTC_WAKEUP, calendar.getTimeInMillis(), pendingIntent);
                }
            } else {
                // An elapsed or future-dated start is erased and any pending alarm is cancelled.
                AppUtils.clearStoredValue(context);
                alarmMgr.cancel(pendingIntent);
            }
        } else {
            alarmMgr.cancel(pendingIntent);
        }
    }
}
