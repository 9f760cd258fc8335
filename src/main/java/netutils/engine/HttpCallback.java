package netutils.engine;

/**
 * Result of a text request: the status code, the response body, and the request url or the
 * server's message.
 */
public abstract class HttpCallback {

    /**
     * 2xx answers.
     */
    public abstract void onSuccess(int statusCode, String response, String message);

    /**
     * Other answers, and code 0 with the error text as body when no answer came.
     */
    public void onFailure(int statusCode, String response, String message) {
    }
}
