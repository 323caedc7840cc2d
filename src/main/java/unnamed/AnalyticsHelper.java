/*
 * Wraps an analytics tracker behind a process-wide singleton that the "analytics" preference can
 * switch off. The first getInstance call runs the constructor, which initializes TrackerManager,
 * creates the app tracker, turns off dry run and starts watching preferences; later calls reuse
 * that instance. Each send method checks loggingEnabled first, so flipping the preference silences
 * logging without recreating anything.
 */
package unnamed;

import android.content.Context;
import android.content.SharedPreferences;

import com.weldenix.softlock.free.R;

public final class AnalyticsHelper {
    private static AnalyticsHelper sInstance;
    private static Context appContext;

    /**
     * Only the context from the first call is kept; contexts passed later are ignored.
     */
    public static synchronized AnalyticsHelper getInstance(Context context) {
        if (sInstance == null) {
            sInstance = new AnalyticsHelper(context);
        }
        return sInstance;
    }

    private static boolean loggingEnabled = true;
    /**
     * Joins three resource strings with underscores; with both preferences unset this gives the
     * ongoing-notification label, then the custom-style label, then the max-priority label.
     */
    public static String buildNotificationTag(Context context) {
        StringBuilder builder = new StringBuilder(context.getString(R.string.ga_el_ongoing_notification));
        builder.append("_").append(AppUtils.getBoolPref(context, "notificationDefaultStyle", false) ?
                context.getString(R.string.ga_el_notification_default_style) : context.getString(R.string.ga_el_notification_custom_style));
        builder.append("_").append(AppUtils.getBoolPref(context, "notificationPriorityMax", true) ?
                context.getString(R.string.ga_el_notification_priority_max) : context.getString(R.string.ga_el_notification_priority_min));
        return builder.toString();
    }

    private AnalyticsHelper(Context context) {
        appContext = context;
        // Must come before getAppTracker, since TrackerManager.getInstance throws
        // IllegalStateException until initialize has run.
        TrackerManager.initialize(context);
        getAppTracker();
        AnalyticsService.getInstance(appContext).dryRun = false;
        loggingEnabled = AppUtils.getBoolPref(context, "analytics", true);
        // prefsListener is a field initializer, so it is already assigned when the constructor
        // body registers it; keeping it in a field also holds a strong reference, as
        // SharedPreferences holds listeners weakly.
        context.getSharedPreferences("SoftLockSP", Context.MODE_PRIVATE)
                .registerOnSharedPreferenceChangeListener(prefsListener);
    }
    private synchronized AnalyticsTracker getAppTracker() {
        return TrackerManager.getInstance()
                .getTracker(TrackerManager.TrackerTarget.APP);
    }

    /**
     * Reacts only to the "analytics" key and re-reads it, falling back to true when the key is
     * removed.
     */
    private SharedPreferences.OnSharedPreferenceChangeListener prefsListener =
            (sharedPreferences, key) -> {
                if ("analytics".equals(key)) {
                    if (appContext != null) {
                        loggingEnabled = AppUtils.getBoolPref(appContext, "analytics", true);
                    }
                }

            };

    public void logException(Exception e) {
        if (loggingEnabled) {
            AnalyticsTracker appTracker = getAppTracker();
            appTracker.send(new HitBuilders.ExceptionBuilder()
                    .setDescription(new ExceptionParser(appContext, null)
                            .getDescription(Thread.currentThread().getName(), e))
                    .setFatal(false)
                    .build());
        }
    }
    public void trackScreen(String screenName) {
        if (loggingEnabled) {
            AnalyticsTracker appTracker = getAppTracker();
            // The screen name is cleared after the hit so later event hits are not tagged with it;
            // local hits are then dispatched at once instead of waiting for the dispatcher.
            appTracker.set("screen", screenName);
            appTracker.send(new HitBuilders.ScreenViewBuilder().build());
            appTracker.set("screen", null);
            AnalyticsService.getInstance(appContext).store.getDispatcher().dispatchLocalHits();
        }
    }
    public void logEvent(String category, String action, String label) {
        if (loggingEnabled) {
            AnalyticsTracker appTracker = getAppTracker();
            HitBuilders.EventBuilder eventBuilder = new HitBuilders.EventBuilder();
            eventBuilder.set("category", category);
            eventBuilder.set("action", action);
            eventBuilder.set("label", label);
            appTracker.send(eventBuilder.build());
        }
    }
}
