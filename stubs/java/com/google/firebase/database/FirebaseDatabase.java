/* Stand-in for the Firebase Realtime Database client, which no registry here serves: it reads the
 * database over its REST form (<database url>/<path>.json) from the server that the system property
 * firebase.database.url names (by default the stand-in server in stubs/ on this machine). */
package com.google.firebase.database;

public class FirebaseDatabase {
    public static final String DEFAULT_URL = "http://127.0.0.1:9000";

    public static FirebaseDatabase getInstance() {
        return new FirebaseDatabase();
    }

    /** A reference to the node at path; the database URL is read from the setting now. */
    public DatabaseReference getReference(String path) {
        return new DatabaseReference(System.getProperty("firebase.database.url", DEFAULT_URL), path);
    }
}
