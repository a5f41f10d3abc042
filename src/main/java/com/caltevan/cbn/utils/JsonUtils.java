/*
 * Null-tolerant readers over org.json. Each getter checks the source object, the key and whether
 * the key is present before it reads. It returns a fixed default rather than throwing when a check
 * fails or the stored value can't be read as the requested type.
 */
package com.caltevan.cbn.utils;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class JsonUtils {
    /**
     * 从JsonArray中获取对应位置的JSONObject对象。
     * @param position 需要返回对应数据的索引位置。
     * @param jsonArray 源JsonArray对象。
     * @return 对应索引位置的JSONObject对象。
     * */
    public static JSONObject getJSONObjectFromArray(int position, JSONArray jsonArray) {
        // Stays null when the array is null or the position falls outside 0 to length minus 1; for
        // example, position 3 on a three-element array returns null.
        JSONObject jsonObject = null;
        if (jsonArray != null && (position > -1)) {
            int arrayLength = jsonArray.length();
            if (position < arrayLength) {
                try {
                    jsonObject = jsonArray.getJSONObject(position);
                } catch (Exception e) {
                    // An element that exists but is not an object yields an empty object rather
                    // than null, so callers can tell a wrong type from an out-of-range index.
                    jsonObject = new JSONObject();

                }
            }
        }

        return jsonObject;
    }

    /**
     * Json 对象中获取值
     */
    public static String getString(JSONObject jsonObject, String key) {
        String result = "";
        if (jsonObject == null) {
            return result;
        }
        // isNull only rejects null, so an empty key still reaches has().
        if (StringUtils.isNull(key)) {
            return result;
        }
        // Checking has() first turns a missing key into the default without going through the
        // exception path.
        if (!jsonObject.has(key)) {
            return result;
        }
        try {
            result = jsonObject.getString(key);
        } catch (JSONException e) {
        }
        return result;
    }

    public static int getInt(JSONObject jsonObject, String key) {
        // A stored 0 and a missing key both return 0, so callers can't tell them apart from the
        // result alone.
        int result = 0;
        if (jsonObject == null) {
            return result;
        }
        if (StringUtils.isNull(key)) {
            return result;
        }
        if (!jsonObject.has(key)) {
            return result;
        }
        try {
            result = jsonObject.getInt(key);
        } catch (JSONException e) {
        }
        return result;
    }

    public static double getDouble(JSONObject jsonObject, String key) {
        // As with getInt, 0.0 is both the default and a possible stored value.
        double result = 0;
        if (jsonObject == null) {
            return result;
        }
        if (StringUtils.isNull(key)) {
            return result;
        }
        if (!jsonObject.has(key)) {
            return result;
        }
        try {
            result = jsonObject.getDouble(key);
        } catch (JSONException e) {
        }
        return result;
    }

    public static boolean getBoolean(JSONObject jsonObject, String key) {
        // false is both the default for a missing or unreadable key and a legitimate stored value.
        boolean result = false;
        if (jsonObject == null) {
            return result;
        }
        if (StringUtils.isNull(key)) {
            return result;
        }
        if (!jsonObject.has(key)) {
            return result;
        }
        try {
            result = jsonObject.getBoolean(key);
        } catch (JSONException e) {
        }
        return result;
    }

    public static JSONArray getJsonArray(JSONObject jsonObject, String key) {
        // Starts as a new empty array, so callers can iterate without a null check. A key that
        // holds something other than an array leaves it empty.
        JSONArray result = new JSONArray();
        if (jsonObject == null) {
            return result;
        }
        if (StringUtils.isNull(key)) {
            return result;
        }
        if (!jsonObject.has(key)) {
            return result;
        }
        try {
            result = jsonObject.getJSONArray(key);
        } catch (JSONException e) {
        }
        return result;
    }

    public static JSONObject getJsonObject(JSONObject jsonObject, String key) {
        // Starts as a new empty object; a key that holds a non-object value leaves it empty.
        JSONObject result = new JSONObject();
        if (jsonObject == null) {
            return result;
        }
        if (StringUtils.isNull(key)) {
            return result;
        }
        if (!jsonObject.has(key)) {
            return result;
        }
        try {
            result = jsonObject.getJSONObject(key);
        } catch (JSONException e) {
        }
        return result;
    }
}
