/*
 * Holds one lazily built analytics tracker per TrackerTarget, created from the APP or GLOBAL
 * tracker configuration and cached in a map for later calls. initialize must run before
 * getInstance, which throws IllegalStateException otherwise; repeated initialize calls keep the
 * first instance.
 */
package unnamed;

import android.content.Context;

import com.weldenix.softlock.free.R;

import java.util.HashMap;
import java.util.Map;

public final class TrackerManager {
    private static TrackerManager sInstance;

    public enum TrackerTarget {
        APP,
        GLOBAL
    }

    private final Map<TrackerTarget, AnalyticsTracker> trackers = new HashMap<>();
    private final Context appContext;

    private TrackerManager(Context context) {
        // Keeps the application context rather than the caller's, since the singleton lives as
        // long as the process.
        this.appContext = context.getApplicationContext();
    }

    public static synchronized TrackerManager getInstance() {
        if (sInstance == null) {
            throw new IllegalStateException("Call initialize() before getInstance()");
        }
        return sInstance;
    }

    public static synchronized void initialize(Context context) {
        if (sInstance == null) {
            sInstance = new TrackerManager(context);
        }
    }

    /**
     * Synchronized so that two threads asking for the same target at once share a single tracker.
     */
    public synchronized AnalyticsTracker getTracker(TrackerTarget target) {
        if (!trackers.containsKey(target)) {
            AnalyticsTracker tracker;
            switch (target) {
                case APP:
                    tracker = AnalyticsService.getInstance(appContext).newTracker(R.xml.app_tracker);
                    break;
                case GLOBAL:
                    tracker = AnalyticsService.getInstance(appContext).newTracker(R.xml.global_tracker);
                    break;
                default:
                    // Thrown only for a target without a case above.
                    throw new IllegalArgumentException("Unhandled analytics target " + target);
            }
            trackers.put(target, tracker);
        }
        return trackers.get(target);
    }
}
