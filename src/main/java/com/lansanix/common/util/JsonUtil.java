/*
 * Adapters that take the JSON object first and forward to Util.getString and Util.getInt.
 */
package com.lansanix.common.util;

import org.json.JSONObject;

public class JsonUtil {
    public static String getString(JSONObject json, String key, String def) {
        return Util.getString(key, def, json);
    }

    public static int getInt(JSONObject json, String key, int def) {
        return Util.getInt(key, def, json);
    }
}
