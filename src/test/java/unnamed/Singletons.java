package unnamed;

import java.lang.reflect.Field;
import java.util.List;
import java.util.Map;

/** Robolectric makes a new application for each test: the app's singletons start anew with it. */
final class Singletons {

    static void reset() throws Exception {
        for (Class<?> type : new Class<?>[] {AnalyticsHelper.class, TrackerManager.class, pm.class, LocalBroadcastHelper.class}) {
            Field instance = type.getDeclaredField("sInstance");
            instance.setAccessible(true);
            instance.set(null, null);
        }
        InterstitialAd.requested.clear();
    }

    static List<Map<String, String>> hits() {
        return TrackerManager.getInstance2().getTracker(TrackerManager.TrackerTarget.APP).hits;
    }
}
