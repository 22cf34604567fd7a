// Stands in for the analytics SDK's AppLog: records each event in memory (the last 100) instead of sending it.
package com.bytedance.applog;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public final class AppLog {
    public static final class Event {
        public final String name;
        public final JSONObject params;

        Event(String name, JSONObject params) {
            this.name = name;
            this.params = params;
        }
    }

    public static final List<Event> events = Collections.synchronizedList(new ArrayList<>());

    private AppLog() {}

    public static void onEventV3(String name, JSONObject params) {
        events.add(new Event(name, params));
        if (events.size() > 100) events.remove(0);
    }
}
