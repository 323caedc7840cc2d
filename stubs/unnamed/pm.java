package unnamed;

import android.content.Context;
import android.content.res.XmlResourceParser;

import org.xmlpull.v1.XmlPullParser;

/**
 * Stand-in for the analytics service's entry point (no network): makes the trackers that keep
 * the hits they are sent.
 */
public final class pm {
    private static pm sInstance;

    private final Context context;
    /** Dry run: while set, trackers drop the hits they are sent. */
    public boolean d;
    public final Service f = new Service();

    public static final class Service {
        private final Dispatcher dispatcher = new Dispatcher();

        public Dispatcher c() {
            return dispatcher;
        }
    }

    public static final class Dispatcher {
        /** Sends the kept hits on: with no network there is nowhere to send them, so they stay with their tracker. */
        public void b() {
        }
    }

    private pm(Context context) {
        this.context = context.getApplicationContext();
    }

    public static synchronized pm a(Context context) {
        if (sInstance == null) {
            sInstance = new pm(context);
        }
        return sInstance;
    }

    /** A new tracker whose fields start from the named entries of the given xml configuration. */
    public pq a(int configResId) {
        pq tracker = new pq(this);
        try (XmlResourceParser parser = context.getResources().getXml(configResId)) {
            for (int event = parser.getEventType(); event != XmlPullParser.END_DOCUMENT; event = parser.next()) {
                String name = event == XmlPullParser.START_TAG ? parser.getAttributeValue(null, "name") : null;
                if (name != null) {
                    tracker.a(name, parser.nextText());
                }
            }
        } catch (Exception e) {
            throw new IllegalArgumentException("Bad tracker configuration " + configResId, e);
        }
        return tracker;
    }
}
