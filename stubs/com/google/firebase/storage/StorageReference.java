// Stand-in for Firebase Storage's StorageReference: a path in the local bucket folder of FirebaseStorage.
package com.google.firebase.storage;

import android.net.Uri;

import java.io.File;

public class StorageReference {
    private final FirebaseStorage storage;
    private final String path;

    StorageReference(FirebaseStorage storage, String path) {
        this.storage = storage;
        this.path = path;
    }

    public StorageReference child(String pathString) {
        String child = pathString.replaceAll("^/+|/+$", "");
        return new StorageReference(storage, path.isEmpty() ? child : path + "/" + child);
    }

    public String getPath() {
        return "/" + path;
    }

    /** Copies the object into the local file of destinationUri (a file:// uri). */
    public FileDownloadTask getFile(Uri destinationUri) {
        return new FileDownloadTask(new File(storage.root(), path), new File(destinationUri.getPath()));
    }
}
