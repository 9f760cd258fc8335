/*
 * Turns a map into JSON text through org.json's JSONObject.
 */
package gallanix.utils;

import java.util.Map;

import org.json.JSONObject;

public class JsonUtils {
    /**
     * Nested maps and lists become JSON objects and arrays; null values are written as null.
     */
    public static String toJson(Map<String, Object> map) {
        return new JSONObject(map).toString();
    }
}
