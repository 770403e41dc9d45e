package com.valletro.aphrodite.common.data.share;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Reads and writes single values in a named preferences file. The type of a value is taken from
 * the value written, or from the default when reading: String, Integer, Boolean, Float or Long.
 */
public final class SharedPreferenceUtils {
    /** The file of values stored without a file name. */
    private static final String FILE_NAME = "share_data";
    private SharedPreferenceUtils() {
    }

    /**
     * The first matching type wins: Integer, Boolean, Float, Long, then String. Any other type,
     * such as Double, is stored as its toString() text. A null value is stored as a null String,
     * which removes the key.
     */
    public static void put(Context context, String spName, String key, Object object) {
        SharedPreferences.Editor editor = preferences(context, spName).edit();
        if (object instanceof Integer) {
            editor.putInt(key, (Integer) object);
        } else if (object instanceof Boolean) {
            editor.putBoolean(key, (Boolean) object);
        } else if (object instanceof Float) {
            editor.putFloat(key, (Float) object);
        } else if (object instanceof Long) {
            editor.putLong(key, (Long) object);
        } else {
            editor.putString(key, object == null ? null : object.toString());
        }
        // apply() changes the values in memory at once and writes the file in the background, so a
        // read right after sees the new value.
        editor.apply();
    }

    /**
     * The stored value, or defaultObject when the key is not set.
     */
    public static Object get(Context context, String spName, String key, Object defaultObject) {
        SharedPreferences preferences = preferences(context, spName);
        if (defaultObject instanceof Integer) {
            return preferences.getInt(key, (Integer) defaultObject);
        } else if (defaultObject instanceof Boolean) {
            return preferences.getBoolean(key, (Boolean) defaultObject);
        } else if (defaultObject instanceof Float) {
            return preferences.getFloat(key, (Float) defaultObject);
        } else if (defaultObject instanceof Long) {
            return preferences.getLong(key, (Long) defaultObject);
        }
        // A default of any other type is compared as its text. For example, a Double default of
        // 1.5 comes back as "1.5", not as a Double.
        return preferences.getString(key, defaultObject == null ? null : defaultObject.toString());
    }

    /** Writes to the default preferences file. */
    public static void put(Context context, String key, Object object) {
        put(context, FILE_NAME, key, object);
    }

    /** Reads from the default preferences file. */
    public static Object get(Context context, String key, Object defaultObject) {
        return get(context, FILE_NAME, key, defaultObject);
    }

    /** Clears the default preferences file. */
    public static void clear(Context context) {
        clear(context, FILE_NAME);
    }

    public static void clear(Context context, String spName) {
        preferences(context, spName).edit().clear().apply();
    }

    private static SharedPreferences preferences(Context context, String spName) {
        return context.getSharedPreferences(spName, Context.MODE_PRIVATE);
    }
}
