/* Stand-in for the Firebase Realtime Database client, which no registry here serves: it reads the
 * database over its REST form (<database url>/<path>.json) from the server that the system property
 * firebase.database.url names (by default the stand-in server in stubs/ on this machine). */
package com.google.firebase.database;

import com.google.firebase.database.snapshot.IndexedNode;

import java.util.Iterator;
import java.util.List;

/** The children of a DataSnapshot. */
public class DataSnapshot$1 implements Iterable<DataSnapshot> {
    final List<IndexedNode> children;

    DataSnapshot$1(List<IndexedNode> children) {
        this.children = children;
    }

    @Override
    public Iterator<DataSnapshot> iterator() {
        return new DataSnapshot$1$1(this);
    }
}
