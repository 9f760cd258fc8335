/*
 * Static shortcut to the one HttpClient; this class is never instantiated.
 */
package netutils.http;

/**
 * The form-request client under the name the player's heartbeat uses.
 */
public class HttpEngine {
    private HttpEngine() {
    }

    public static HttpClient getInstance() {
        return HttpClient.getInstance();
    }
}
