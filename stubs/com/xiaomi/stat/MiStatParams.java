/*
 * Stand-in for the MiStat analytics SDK's event parameters (com.xiaomi.stat): only the members
 * the app calls.
 */
package com.xiaomi.stat;

import java.util.LinkedHashMap;
import java.util.Map;

public final class MiStatParams {
    private final Map<String, String> values = new LinkedHashMap<>();

    public void putString(String key, String value) {
        values.put(key, value);
    }

    @Override
    public String toString() {
        return values.toString();
    }
}
