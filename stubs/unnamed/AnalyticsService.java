package unnamed;

import android.content.Context;
import android.content.res.XmlResourceParser;

import org.xmlpull.v1.XmlPullParser;

/**
 * Stand-in for the analytics service's entry point (no network): makes the trackers that keep
 * the hits they are sent.
 */
public final class AnalyticsService {
    private static AnalyticsService sInstance;

    private final Context context;
    /** Dry run: while set, trackers drop the hits they are sent. */
    public boolean dryRun;
    public final HitStore store = new HitStore();

    public static final class HitStore {
        private final Dispatcher dispatcher = new Dispatcher();

        public Dispatcher getDispatcher() {
            return dispatcher;
        }
    }

    public static final class Dispatcher {
        /** Sends the kept hits on: with no network there is nowhere to send them, so they stay with their tracker. */
        public void dispatchLocalHits() {
        }
    }

    private AnalyticsService(Context context) {
        this.context = context.getApplicationContext();
    }

    public static synchronized AnalyticsService getInstance(Context context) {
        if (sInstance == null) {
            sInstance = new AnalyticsService(context);
        }
        return sInstance;
    }

    /** A new tracker whose fields start from the named entries of the given xml configuration. */
    public AnalyticsTracker newTracker(int configResId) {
        AnalyticsTracker tracker = new AnalyticsTracker(this);
        try (XmlResourceParser parser = context.getResources().getXml(configResId)) {
            for (int event = parser.getEventType(); event != XmlPullParser.END_DOCUMENT; event = parser.next()) {
                String name = event == XmlPullParser.START_TAG ? parser.getAttributeValue(null, "name") : null;
                if (name != null) {
                    tracker.set(name, parser.nextText());
                }
            }
        } catch (Exception e) {
            throw new IllegalArgumentException("Bad tracker configuration " + configResId, e);
        }
        return tracker;
    }
}
