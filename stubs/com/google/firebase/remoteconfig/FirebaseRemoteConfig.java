package com.google.firebase.remoteconfig;

import java.util.HashMap;
import java.util.Map;

/**
 * Stand-in for Firebase Remote Config (a server, not served here): no values are fetched, so each
 * key answers its default.
 */
public class FirebaseRemoteConfig {
    private static final FirebaseRemoteConfig INSTANCE = new FirebaseRemoteConfig();
    private final Map<String, Object> defaults = new HashMap<>();

    public static FirebaseRemoteConfig getInstance() {
        return INSTANCE;
    }

    public void setDefaultsAsync(Map<String, Object> values) {
        defaults.putAll(values);
    }

    public boolean getBoolean(String key) {
        // Only Boolean.TRUE counts here; Firebase also reads strings like "true" as true.
        return Boolean.TRUE.equals(defaults.get(key));
    }
}
