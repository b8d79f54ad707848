package unnamed;

import android.util.Log;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Crash-report stand-in: collects the keys of one error report and writes the report to the log
 * (no report leaves the device).
 */
public final class ErrorReport {
    private final String userId;
    private final Map<String, String> keys = new LinkedHashMap<>();

    public ErrorReport(String userId) {
        this.userId = userId;
    }

    public void putString(String key, String value) {
        keys.put(key, value);
    }

    /** The value comes first, as at every caller. */
    public void putInt(int value, String key) {
        keys.put(key, String.valueOf(value));
    }

    public void putBoolean(String key, boolean value) {
        keys.put(key, String.valueOf(value));
    }

    /** Logs the exception with the keys and the user id collected so far. */
    public void record(Throwable throwable) {
        Log.e("ErrorReport", "user=" + userId + " keys=" + keys, throwable);
    }
}
