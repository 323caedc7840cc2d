package unnamed;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Stand-in for the analytics service's tracker (no network): each hit it is sent is kept, together
 * with the fields set on the tracker at that time, in {@link #hits}.
 */
public final class AnalyticsTracker {
    private final AnalyticsService analytics;
    private final Map<String, String> fields = new HashMap<>();
    public final List<Map<String, String>> hits = new ArrayList<>();

    AnalyticsTracker(AnalyticsService analytics) {
        this.analytics = analytics;
    }

    /** Sets a field sent with every later hit; a null value clears it. */
    public void set(String key, String value) {
        if (value == null) {
            fields.remove(key);
        } else {
            fields.put(key, value);
        }
    }

    public void send(Map<String, String> hit) {
        if (analytics.dryRun) {
            return;
        }
        Map<String, String> sent = new HashMap<>(fields);
        sent.putAll(hit);
        hits.add(sent);
    }
}
