/*
 * Ordered name-to-value header map; getHeaders returns the live map itself, and null values stay
 * in it until BaseHttpEngine skips them.
 */
package netutils.http;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Headers sent with a request, in the order they were added; a second value for the same name
 * replaces the first.
 */
public class HttpHeader {
    private final Map<String, String> headers = new LinkedHashMap<>();

    public void addHeader(String name, String value) {
        headers.put(name, value);
    }

    public Map<String, String> getHeaders() {
        return headers;
    }
}
