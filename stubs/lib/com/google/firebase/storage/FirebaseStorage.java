/*
 * Stand-in for Firebase Storage (com.google.firebase:firebase-storage is not served): a bucket is
 * a local folder, named by the system property firebase.storage.dir (the README points it at
 * stubs/).
 */
package com.google.firebase.storage;

import java.io.File;

public class FirebaseStorage {
    private final File root;

    private FirebaseStorage(File root) {
        this.root = root;
    }

    public static FirebaseStorage getInstance(String bucketUrl) {
        return new FirebaseStorage(new File(System.getProperty("firebase.storage.dir", "stubs")));
    }

    public StorageReference getReference() {
        return new StorageReference(root);
    }
}
