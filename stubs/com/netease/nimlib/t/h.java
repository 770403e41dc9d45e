// Stand-in for the QiYu SDK's bundled NIM JSON helper (com.netease.nimlib.t.h): reads a value of
// a JSON object by key (or an array of an array by index), with the opt* defaults when absent.
package com.netease.nimlib.t;

import org.json.JSONArray;
import org.json.JSONObject;

public final class h {
    private h() {
    }

    public static int a(JSONObject json, String key) {
        return json.optInt(key);
    }

    public static long b(JSONObject json, String key) {
        return json.optLong(key);
    }

    public static double d(JSONObject json, String key) {
        return json.optDouble(key);
    }

    /** The value as text; null when the key is absent. */
    public static String e(JSONObject json, String key) {
        return json.has(key) ? json.optString(key) : null;
    }

    public static Object f(JSONObject json, String key) {
        return json.opt(key);
    }

    public static JSONObject g(JSONObject json, String key) {
        return json.optJSONObject(key);
    }

    public static JSONArray h(JSONObject json, String key) {
        return json.optJSONArray(key);
    }

    public static JSONArray a(JSONArray array, int index) {
        return array.optJSONArray(index);
    }
}
