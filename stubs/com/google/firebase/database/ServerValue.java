// Stand-in for Firebase Realtime Database's ServerValue: placeholders that the database stand-in resolves when it writes.
package com.google.firebase.database;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

public class ServerValue {
    public static final Map<String, String> TIMESTAMP = Collections.singletonMap(".sv", "timestamp");

    public static Object increment(long delta) {
        return incrementOf(delta);
    }

    public static Object increment(double delta) {
        return incrementOf(delta);
    }

    private static Object incrementOf(Number delta) {
        Map<String, Object> inc = new HashMap<>();
        inc.put("increment", delta);
        return Collections.singletonMap(".sv", inc);
    }
}
