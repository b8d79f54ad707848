// Stand-in for Firebase Storage: the bucket is a folder on this machine (firebase.stub.dir or the temp dir, /storage).
package com.google.firebase.storage;

import java.io.File;

public class FirebaseStorage {
    private static FirebaseStorage instance;
    private long maxUploadRetryTimeMillis = 600000L;

    public static synchronized FirebaseStorage getInstance() {
        if (instance == null) {
            instance = new FirebaseStorage();
        }
        return instance;
    }

    /** The folder that holds the bucket's objects, one file per object path. */
    File root() {
        String dir = System.getProperty("firebase.stub.dir");
        File base = dir != null ? new File(dir) : new File(System.getProperty("java.io.tmpdir"), "firebase-stub");
        return new File(base, "storage");
    }

    public StorageReference getReference() {
        return new StorageReference(this, "");
    }

    public void setMaxUploadRetryTimeMillis(long millis) {
        maxUploadRetryTimeMillis = millis;
    }
}
