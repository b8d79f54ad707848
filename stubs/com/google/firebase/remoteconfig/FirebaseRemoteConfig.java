// Stand-in for Firebase Remote Config: answers the in-app defaults (no server fetch).
package com.google.firebase.remoteconfig;

import android.content.res.XmlResourceParser;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;
import com.google.firebase.FirebaseApp;

import java.util.HashMap;
import java.util.Map;

public class FirebaseRemoteConfig {
    private static final Map<String, FirebaseRemoteConfig> INSTANCES = new HashMap<>();
    private final FirebaseApp app;
    private final Map<String, String> values = new HashMap<>();

    private FirebaseRemoteConfig(FirebaseApp app) {
        this.app = app;
    }

    public static FirebaseRemoteConfig getInstance() {
        return getInstance(FirebaseApp.getInstance());
    }

    public static synchronized FirebaseRemoteConfig getInstance(FirebaseApp app) {
        FirebaseRemoteConfig rc = INSTANCES.get(app.getName());
        if (rc == null) {
            rc = new FirebaseRemoteConfig(app);
            INSTANCES.put(app.getName(), rc);
        }
        return rc;
    }

    public synchronized Task<Void> setDefaultsAsync(Map<String, Object> defaults) {
        for (Map.Entry<String, Object> e : defaults.entrySet()) values.put(e.getKey(), String.valueOf(e.getValue()));
        return Tasks.forResult(null);
    }

    /** Reads an XML defaults resource: {@code <defaultsMap><entry><key/><value/></entry>...}. */
    public synchronized Task<Void> setDefaultsAsync(int resourceId) {
        try (XmlResourceParser p = app.getApplicationContext().getResources().getXml(resourceId)) {
            String tag = null, key = null, value = null;
            for (int ev = p.getEventType(); ev != XmlResourceParser.END_DOCUMENT; ev = p.next()) {
                if (ev == XmlResourceParser.START_TAG) tag = p.getName();
                else if (ev == XmlResourceParser.TEXT && "key".equals(tag)) key = p.getText();
                else if (ev == XmlResourceParser.TEXT && "value".equals(tag)) value = p.getText();
                else if (ev == XmlResourceParser.END_TAG) {
                    if ("entry".equals(p.getName()) && key != null) values.put(key, value == null ? "" : value);
                    if ("entry".equals(p.getName())) { key = null; value = null; }
                    tag = null;
                }
            }
        } catch (Exception e) {
            return Tasks.forException(new FirebaseRemoteConfigClientException("Could not read the defaults: " + e));
        }
        return Tasks.forResult(null);
    }

    /**
     * The settings are ignored here; the real client stores them and applies them to later
     * fetches.
     */
    public Task<Void> setConfigSettingsAsync(FirebaseRemoteConfigSettings settings) {
        return Tasks.forResult(null);
    }

    /** Nothing is fetched: the defaults stay the active values. */
    public Task<Boolean> fetchAndActivate() {
        return Tasks.forResult(false);
    }

    public Task<Void> fetch() {
        return Tasks.forResult(null);
    }

    public Task<Void> fetch(long minimumFetchIntervalInSeconds) {
        return Tasks.forResult(null);
    }

    public Task<Boolean> activate() {
        return Tasks.forResult(false);
    }

    public synchronized String getString(String key) {
        String v = values.get(key);
        return v == null ? "" : v;
    }

    /**
     * Unlike the real client, "t" is not read as true here.
     */
    public boolean getBoolean(String key) {
        String v = getString(key).trim().toLowerCase(java.util.Locale.ROOT);
        return v.equals("true") || v.equals("1") || v.equals("yes") || v.equals("on") || v.equals("y");
    }

    public long getLong(String key) {
        try {
            return Long.parseLong(getString(key).trim());
        } catch (NumberFormatException e) {
            return 0L;
        }
    }

    public double getDouble(String key) {
        try {
            return Double.parseDouble(getString(key).trim());
        } catch (NumberFormatException e) {
            return 0.0;
        }
    }
}
