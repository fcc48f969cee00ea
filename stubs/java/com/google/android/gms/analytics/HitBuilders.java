// Stand-in for Google Play services (analytics): replaces the hit builders, which are not available
// here. Each build() returns a plain map of the fields set; nothing is sent anywhere by them.
package com.google.android.gms.analytics;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Builders of hits for Tracker.send(). Keys: "hitType" ("appview", "event" or "exception"),
 * "category", "action", "label", "description"; Tracker adds "screenName".
 */
public class HitBuilders {

    public static final String HIT_TYPE = "hitType";
    public static final String SCREEN_NAME = "screenName";
    public static final String CATEGORY = "category";
    public static final String ACTION = "action";
    public static final String LABEL = "label";
    public static final String DESCRIPTION = "description";

    /** Common part: a map of the fields set so far. */
    protected static class HitBuilder {
        final Map<String, String> fields = new LinkedHashMap<String, String>();

        HitBuilder(String hitType) {
            fields.put(HIT_TYPE, hitType);
        }

        void put(String key, String value) {
            if (value == null) {
                fields.remove(key);
            } else {
                fields.put(key, value);
            }
        }

        public Map<String, String> build() {
            return new LinkedHashMap<String, String>(fields);
        }
    }

    /** A screen view. */
    public static class AppViewBuilder extends HitBuilder {
        public AppViewBuilder() {
            super("appview");
        }
    }

    /** An event with category, action and label. */
    public static class EventBuilder extends HitBuilder {
        public EventBuilder() {
            super("event");
        }

        public EventBuilder setCategory(String category) {
            put(CATEGORY, category);
            return this;
        }

        public EventBuilder setAction(String action) {
            put(ACTION, action);
            return this;
        }

        public EventBuilder setLabel(String label) {
            put(LABEL, label);
            return this;
        }
    }

    /** An error report with a description. */
    public static class ExceptionBuilder extends HitBuilder {
        public ExceptionBuilder() {
            super("exception");
        }

        public ExceptionBuilder setDescription(String description) {
            put(DESCRIPTION, description);
            return this;
        }
    }
}
