/* Stand-in for the Firebase Realtime Database client, which no registry here serves: it reads the
 * database over its REST form (<database url>/<path>.json) from the server that the system property
 * firebase.database.url names (by default the stand-in server in stubs/ on this machine). */
package com.google.firebase.database;

import org.json.JSONArray;
import org.json.JSONObject;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/** One node of a read, as the parsed JSON value. */
public class DataSnapshot {
    private final Object json;

    DataSnapshot(Object json) {
        this.json = json;
    }

    /** An object's values in key order, or an array's items; nothing for a leaf. */
    public Iterable<DataSnapshot> getChildren() {
        List<DataSnapshot> children = new ArrayList<>();
        if (json instanceof JSONObject) {
            JSONObject object = (JSONObject) json;
            for (Iterator<String> keys = object.keys(); keys.hasNext(); ) {
                children.add(new DataSnapshot(object.opt(keys.next())));
            }
        } else if (json instanceof JSONArray) {
            JSONArray array = (JSONArray) json;
            for (int i = 0; i < array.length(); i++) {
                children.add(new DataSnapshot(array.opt(i)));
            }
        }
        return children;
    }

    /**
     * A new object of the class, its public fields filled from the node's keys of the same names;
     * null for a null node.
     */
    public <T> T getValue(Class<T> valueType) {
        if (json == null || json == JSONObject.NULL) {
            return null;
        }
        if (!(json instanceof JSONObject)) {
            throw new IllegalArgumentException("Can't convert " + json.getClass().getName() + " to " + valueType.getName());
        }
        JSONObject object = (JSONObject) json;
        try {
            T value = valueType.getConstructor().newInstance();
            for (Iterator<String> keys = object.keys(); keys.hasNext(); ) {
                String key = keys.next();
                Field field;
                try {
                    field = valueType.getField(key);
                } catch (NoSuchFieldException unknownKey) {
                    continue;
                }
                Object fieldValue = object.opt(key);
                field.set(value, fieldValue == JSONObject.NULL ? null : fieldValue);
            }
            return value;
        } catch (ReflectiveOperationException e) {
            throw new IllegalArgumentException("Can't convert to " + valueType.getName(), e);
        }
    }
}
