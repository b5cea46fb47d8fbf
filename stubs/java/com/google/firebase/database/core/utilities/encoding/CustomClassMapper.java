/* Stand-in for the Firebase Realtime Database client, which no registry here serves: it reads the
 * database over its REST form (<database url>/<path>.json) from the server that the system property
 * firebase.database.url names (by default the stand-in server in stubs/ on this machine). */
package com.google.firebase.database.core.utilities.encoding;

import java.lang.reflect.Field;
import java.util.Map;

public class CustomClassMapper {

    /**
     * A new object of the class, its public fields filled from the map's entries of the same names;
     * null for a null value.
     */
    public static <T> T b(Object value, Class<T> clazz) {
        if (value == null) {
            return null;
        }
        if (!(value instanceof Map)) {
            throw new IllegalArgumentException("Can't convert " + value.getClass().getName() + " to " + clazz.getName());
        }
        try {
            T object = clazz.getConstructor().newInstance();
            for (Map.Entry<?, ?> entry : ((Map<?, ?>) value).entrySet()) {
                Field field;
                try {
                    field = clazz.getField(String.valueOf(entry.getKey()));
                } catch (NoSuchFieldException unknownKey) {
                    continue;
                }
                field.set(object, entry.getValue());
            }
            return object;
        } catch (ReflectiveOperationException e) {
            throw new IllegalArgumentException("Can't convert to " + clazz.getName(), e);
        }
    }
}
