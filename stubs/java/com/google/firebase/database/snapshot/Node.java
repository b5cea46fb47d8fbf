/* Stand-in for the Firebase Realtime Database client, which no registry here serves: it reads the
 * database over its REST form (<database url>/<path>.json) from the server that the system property
 * firebase.database.url names (by default the stand-in server in stubs/ on this machine). */
package com.google.firebase.database.snapshot;

/** A node's value as plain Java: a Map (keys in JSON order), a List, a String, Number, Boolean or null. */
public class Node {
    private final Object value;

    Node(Object value) {
        this.value = value;
    }

    public Object getValue() {
        return value;
    }
}
