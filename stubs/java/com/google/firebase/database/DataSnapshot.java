/* Stand-in for the Firebase Realtime Database client, which no registry here serves: it reads the
 * database over its REST form (<database url>/<path>.json) from the server that the system property
 * firebase.database.url names (by default the stand-in server in stubs/ on this machine). */
package com.google.firebase.database;

import com.google.firebase.database.snapshot.IndexedNode;

/** One node of a read. It holds no anonymous class: DataSnapshot$1 is its children's class. */
public class DataSnapshot {
    public final IndexedNode a;

    public DataSnapshot(IndexedNode node) {
        this.a = node;
    }

    /** The children, in the order that the JSON gives them. */
    public Iterable<DataSnapshot> a() {
        return new DataSnapshot$1(a.children());
    }
}
