package com.google.firebase.messaging;

import android.os.Bundle;

import java.util.HashMap;
import java.util.Map;

/**
 * Stand-in for a Firebase Cloud Messaging message (Firebase is not served here), read from the
 * extras of the delivering intent: "from" is the sender, "google.priority" and
 * "google.original_priority" are "high" or "normal", and every other string extra is data.
 */
public class RemoteMessage {

    public static final int PRIORITY_UNKNOWN = 0;
    public static final int PRIORITY_HIGH = 1;
    public static final int PRIORITY_NORMAL = 2;

    private final Bundle bundle;

    public RemoteMessage(Bundle bundle) {
        this.bundle = bundle;
    }

    public String getFrom() {
        return bundle.getString("from");
    }

    public Map<String, String> getData() {
        Map<String, String> data = new HashMap<>();
        for (String key : bundle.keySet()) {
            Object value = bundle.get(key);
            if (value instanceof String && !key.equals("from") && !key.startsWith("google.")) {
                data.put(key, (String) value);
            }
        }
        return data;
    }

    public int getPriority() {
        return priority(bundle.getString("google.priority"));
    }

    public int getOriginalPriority() {
        String original = bundle.getString("google.original_priority");
        return original != null ? priority(original) : getPriority();
    }

    private static int priority(String value) {
        if ("high".equals(value)) {
            return PRIORITY_HIGH;
        }
        return "normal".equals(value) ? PRIORITY_NORMAL : PRIORITY_UNKNOWN;
    }
}
