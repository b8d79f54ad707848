// Stand-in for Firebase Realtime Database's FirebaseDatabase: one instance per app and URL, backed by a JSON tree file on this machine.
package com.google.firebase.database;

import com.google.firebase.FirebaseApp;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class FirebaseDatabase {
    static volatile boolean online = true;
    private static final Map<String, FirebaseDatabase> INSTANCES = new HashMap<>();

    final String url;
    final File file;
    private final FirebaseApp app;

    private FirebaseDatabase(FirebaseApp app, String url) {
        this.app = app;
        this.url = url;
        this.file = LocalTree.fileFor(url);
    }

    public static FirebaseDatabase getInstance() {
        return getInstance(FirebaseApp.getInstance());
    }

    public static FirebaseDatabase getInstance(String url) {
        return getInstance(FirebaseApp.getInstance(), url);
    }

    public static FirebaseDatabase getInstance(FirebaseApp app) {
        String url = app.getOptions().getDatabaseUrl();
        return getInstance(app, url != null ? url : "https://" + app.getOptions().getProjectId() + ".firebaseio.com");
    }

    public static synchronized FirebaseDatabase getInstance(FirebaseApp app, String url) {
        String key = app.getName() + "|" + url + "|" + LocalTree.folder();
        FirebaseDatabase db = INSTANCES.get(key);
        if (db == null) {
            db = new FirebaseDatabase(app, url);
            INSTANCES.put(key, db);
        }
        return db;
    }

    public FirebaseApp getApp() {
        return app;
    }

    public DatabaseReference getReference() {
        return new DatabaseReference(this, new ArrayList<>());
    }

    public DatabaseReference getReference(String path) {
        return getReference().child(path);
    }

    public void goOnline() {
        online = true;
    }

    public void goOffline() {
        online = false;
    }

    /**
     * The flag is ignored in this stub, unlike Firebase, which turns on disk caching and throws if
     * called after the database is first used.
     */
    public void setPersistenceEnabled(boolean enabled) {
    }
}
