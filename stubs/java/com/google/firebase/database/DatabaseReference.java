/* Stand-in for the Firebase Realtime Database client, which no registry here serves: it reads the
 * database over its REST form (<database url>/<path>.json) from the server that the system property
 * firebase.database.url names (by default the stand-in server in stubs/ on this machine). */
package com.google.firebase.database;

import android.net.Uri;
import android.os.Handler;
import android.os.Looper;

import org.json.JSONTokener;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class DatabaseReference {
    private final String url;
    private final List<ValueEventListener> listeners = new ArrayList<>();

    DatabaseReference(String databaseUrl, String path) {
        StringBuilder node = new StringBuilder(databaseUrl);
        for (String segment : path.split("/")) {
            node.append('/').append(Uri.encode(segment));
        }
        this.url = node.append(".json").toString();
    }

    /**
     * Reads the node once, off the main thread, and answers on the main thread: onDataChange with
     * the node, or onCancelled when the read fails; a listener removed by then gets no answer.
     */
    public ValueEventListener addValueEventListener(final ValueEventListener listener) {
        listeners.add(listener);
        final Handler main = new Handler(Looper.getMainLooper());
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    final DataSnapshot snapshot = new DataSnapshot(new JSONTokener(read()).nextValue());
                    main.post(new Runnable() {
                        @Override
                        public void run() {
                            if (listeners.remove(listener)) {
                                listener.onDataChange(snapshot);
                            }
                        }
                    });
                } catch (final Exception e) {
                    main.post(new Runnable() {
                        @Override
                        public void run() {
                            if (listeners.remove(listener)) {
                                listener.onCancelled(new DatabaseError(e.toString()));
                            }
                        }
                    });
                }
            }
        }).start();
        return listener;
    }

    public void removeEventListener(ValueEventListener listener) {
        listeners.removeAll(Collections.singleton(listener));
    }

    private String read() throws IOException {
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        try {
            if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
                throw new IOException(url + ": HTTP " + connection.getResponseCode());
            }
            InputStream in = connection.getInputStream();
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            for (int n; (n = in.read(buffer)) != -1; ) {
                out.write(buffer, 0, n);
            }
            return out.toString("UTF-8");
        } finally {
            connection.disconnect();
        }
    }
}
