/* Stand-in for the Firebase Realtime Database client, which no registry here serves: it reads the
 * database over its REST form (<database url>/<path>.json) from the server that the system property
 * firebase.database.url names (by default the stand-in server in stubs/ on this machine). */
package com.google.firebase.database;

import java.util.Iterator;

/** Walks the children of a DataSnapshot$1 as snapshots. */
public class DataSnapshot$1$1 implements Iterator<DataSnapshot> {
    private final DataSnapshot$1 children;
    private int next;

    public DataSnapshot$1$1(DataSnapshot$1 children) {
        this.children = children;
    }

    @Override
    public boolean hasNext() {
        return next < children.children.size();
    }

    @Override
    public DataSnapshot next() {
        return new DataSnapshot(children.children.get(next++));
    }
}
