package unnamed;

import java.util.HashMap;
import java.util.Map;

/**
 * Stand-in for the analytics service's hit builders: each builds the map of fields of one hit.
 */
public final class pn {

    public static class HitBuilder<T extends HitBuilder<T>> {
        private final Map<String, String> fields = new HashMap<>();

        HitBuilder(String hitType) {
            fields.put("hitType", hitType);
        }

        @SuppressWarnings("unchecked")
        public final T a(String key, String value) {
            fields.put(key, value);
            return (T) this;
        }

        public final Map<String, String> a() {
            return new HashMap<>(fields);
        }
    }

    /** An event. */
    public static final class a extends HitBuilder<a> {
        public a() {
            super("event");
        }
    }

    /** An exception, with its description and whether it was fatal. */
    public static final class b extends HitBuilder<b> {
        public b() {
            super("exception");
        }

        public b a(String description) {
            return a("description", description);
        }

        public b a(boolean fatal) {
            return a("fatal", String.valueOf(fatal));
        }
    }

    /** A screen view. */
    public static final class d extends HitBuilder<d> {
        public d() {
            super("screenview");
        }
    }
}
