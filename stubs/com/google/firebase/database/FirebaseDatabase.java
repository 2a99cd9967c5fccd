package com.google.firebase.database;

/**
 * Stand-in for the Firebase Realtime Database (a server, not served here): the tree is read from
 * the JSON file named by the system property "firebase.database.file" (README).
 */
public class FirebaseDatabase {
    private static final FirebaseDatabase INSTANCE = new FirebaseDatabase();

    public static FirebaseDatabase getInstance() {
        return INSTANCE;
    }

    public DatabaseReference getReference() {
        return new DatabaseReference("");
    }

    public DatabaseReference getReference(String path) {
        return getReference().child(path);
    }
}
