package com.google.firebase.database;

/** Stand-in for Firebase's DatabaseReference: a path in the JSON tree. */
public class DatabaseReference extends Query {
    DatabaseReference(String path) {
        super(path);
    }

    public DatabaseReference child(String path) {
        // No path validation here, unlike Firebase.
        String joined = (this.path + "/" + path).replaceAll("/+", "/").replaceAll("^/|/$", "");
        return new DatabaseReference(joined);
    }
}
