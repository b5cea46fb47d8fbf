/* Stand-in for the Firebase Realtime Database client, which no registry here serves: it reads the
 * database over its REST form (<database url>/<path>.json) from the server that the system property
 * firebase.database.url names (by default the stand-in server in stubs/ on this machine). */
package com.google.firebase.database.snapshot;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/** A node of the read JSON; e holds its value. */
public class IndexedNode {
    public final Node e;
    private final Object json;

    private IndexedNode(Object json) {
        this.json = json;
        this.e = new Node(toJava(json));
    }

    public static IndexedNode parse(String text) throws JSONException {
        return new IndexedNode(new JSONTokener(text).nextValue());
    }

    /** An object's values in key order, or an array's items; nothing for a leaf. */
    public List<IndexedNode> children() {
        List<IndexedNode> children = new ArrayList<>();
        if (json instanceof JSONObject) {
            JSONObject object = (JSONObject) json;
            for (Iterator<String> keys = object.keys(); keys.hasNext(); ) {
                children.add(new IndexedNode(object.opt(keys.next())));
            }
        } else if (json instanceof JSONArray) {
            JSONArray array = (JSONArray) json;
            for (int i = 0; i < array.length(); i++) {
                children.add(new IndexedNode(array.opt(i)));
            }
        }
        return children;
    }

    private static Object toJava(Object json) {
        if (json instanceof JSONObject) {
            JSONObject object = (JSONObject) json;
            Map<String, Object> map = new LinkedHashMap<>();
            for (Iterator<String> keys = object.keys(); keys.hasNext(); ) {
                String key = keys.next();
                map.put(key, toJava(object.opt(key)));
            }
            return map;
        }
        if (json instanceof JSONArray) {
            JSONArray array = (JSONArray) json;
            List<Object> list = new ArrayList<>();
            for (int i = 0; i < array.length(); i++) {
                list.add(toJava(array.opt(i)));
            }
            return list;
        }
        return json == JSONObject.NULL ? null : json;
    }
}
