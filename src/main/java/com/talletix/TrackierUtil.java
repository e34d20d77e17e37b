/*
 * Converts React Native bridge maps into plain Java maps. toMap walks every key, toObject picks a
 * Java value by the entry's ReadableType, and toMap then stores only that value's string form, so
 * nested maps and arrays end up as their toString text rather than as structures.
 */
package com.talletix;

import android.util.Log;

import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.ReadableMap;
import com.facebook.react.bridge.ReadableMapKeySetIterator;
import com.facebook.react.bridge.ReadableType;

import java.util.HashMap;
import java.util.Map;

import javax.annotation.Nullable;

public class TrackierUtil {
    // Converts a ReadableMap to a Map whose values are stringified; returns null for null or empty input
    public static Map<String, Object> toMap(@Nullable ReadableMap readableMap) {
        if (readableMap == null) return null;
        ReadableMapKeySetIterator iterator = readableMap.keySetIterator();
        if (!iterator.hasNextKey()) {
            return null;
        }
        Map<String, Object> map = new HashMap<>();
        // An exception stops the loop, but the entries already put are still returned instead of
        // null.
        try {
            while (iterator.hasNextKey()) {
                String key = iterator.nextKey();
                Object value = toObject(readableMap, key);
                // Entries whose value resolves to null, such as a nested empty map or an unhandled
                // type, are left out rather than stored.
                if (value == null) continue;
                map.put(key, value.toString());
            }
        } catch (Exception ex) {
            Log.e("trackiersdk","Error converting ReadableMap to Map: " + ex.getMessage(),ex);
        }
        return map;
    }

    @Nullable
    private static Object toObject(@Nullable ReadableMap map, String key) {
        if (map == null) return null;
        ReadableType type = map.getType(key);
        Object value = null;
        switch (type) {
            case Boolean: value = map.getBoolean(key); break;
            case Number:
                double valDouble = map.getDouble(key);
                int valInt = (int) valDouble;
                // Whole numbers become Integer so they print without a fraction: 3.0 gives "3",
                // while 3.5 stays a Double and gives "3.5"; a value past the int range, like 1e10,
                // fails the comparison after the cast and stays "1.0E10".
                value = valDouble == valInt ? (Object) valInt : valDouble;
                break;
            case String: value = map.getString(key); break;
            case Map: value = toMap(map.getMap(key)); break;
            case Array: value = Arguments.toList(map.getArray(key)); break;
            default: break;
        }
        return value;
    }
}
