// Stand-in for the analytics SDK's log builders, which can't be had here: each builds the map of fields it was given.
package com.samsung.context.sdk.samsunganalytics;

import java.util.HashMap;
import java.util.Map;

public class LogBuilders {
    public static class ScreenViewBuilder {
        final Map<String, String> log = new HashMap<>();

        public ScreenViewBuilder setScreenView(String screenView) {
            log.put("pn", screenView);
            return this;
        }

        public ScreenViewBuilder setDimension(Map<String, String> dimension) {
            log.put("cd", String.valueOf(dimension));
            return this;
        }

        public Map<String, String> build() {
            return log;
        }
    }

    public static class EventBuilder {
        final Map<String, String> log = new HashMap<>();

        public EventBuilder setScreenView(String screenView) {
            log.put("pn", screenView);
            return this;
        }

        public EventBuilder setEventName(String eventName) {
            log.put("en", eventName);
            return this;
        }

        public EventBuilder setEventValue(long eventValue) {
            log.put("ev", String.valueOf(eventValue));
            return this;
        }

        public EventBuilder setDimension(Map<String, String> dimension) {
            log.put("cd", String.valueOf(dimension));
            return this;
        }

        public Map<String, String> build() {
            return log;
        }
    }
}
