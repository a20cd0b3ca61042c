package com.dalterio.framework.utils;

import org.json.JSONObject;

public class JsonUtils {

    /** The value as text, "" when the key is missing. */
    public static String getString(JSONObject obj, String key) {
        return obj.optString(key, "");
    }

    /** The value as a number ("200" counts as 200), 0 when missing or not a number. */
    public static int getInt(JSONObject obj, String key) {
        return obj.optInt(key, 0);
    }

    /** The value as an object, null when missing or not an object. */
    public static JSONObject getJSONObject(JSONObject obj, String key) {
        return obj.optJSONObject(key);
    }
}
